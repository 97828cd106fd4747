package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * Shared helpers: text, bytes and flags, the payload codec, memory and network housekeeping, and
 * the location/SMS values that the location code sets and the request builder reads.
 */
public final class StringUtil {
    public static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Schemes without "//" that the system WebView page engine handles itself; such an address
     * reaches the host test as "scheme" or "scheme:...".
     */
    public static final String[] WEBKIT_SCHEMES = {"about", "javascript", "data", "content", "file", "blob"};
    /** Host suffixes of mobile (WAP) sites, whose pages go to the JUC page engine. */
    public static final String[] JUC_HOST_SUFFIXES = {".wap", ".wml", ".mobi"};

    // ---- location fields, set by the location code and read by the request builder ----
    public static String mcc;
    public static String mnc;
    public static String lac;
    public static String cellId;
    public static String latitude;
    public static String longitude;
    /** BSSID and signal level of the first three Wi-Fi access points the location code saw. */
    public static String neighbor1First;
    public static String neighbor1Second;
    public static String neighbor2First;
    public static String neighbor2Second;
    public static String neighbor3First;
    public static String neighbor3Second;
    public static String encodedCellInfo;
    public static String encodedLocation;
    public static String encodedNeighbors;
    /** Request parameters li (location), gi (cell) and wi (wifi). */
    public static String paramLi;
    public static String paramGi;
    public static String paramWi;

    // ---- operator and statistic values sent with requests ----
    public static String primaryValue;
    public static String secondaryValue;
    public static String primaryCode;
    public static String secondaryCode;
    public static String firstStatValue;
    public static String secondStatValue;

    // ---- pending SMS ----
    public static String smsNumber;
    public static String smsText;

    // ---- images ----
    public static BitmapDecoder emptyBitmap;
    public static BitmapDecoder placeholderImage;
    /** File name of the image being saved. */
    public static String saveFileName;

    private static final Hashtable imageCache = new Hashtable();
    private static boolean networkEnabled = true;

    private StringUtil() {
    }

    // ======================================================================== strings

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean hasText(String s) {
        return !isBlank(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }


    /** A serial value: non-empty letters and digits only. */
    public static boolean isValidValue(String s) {
        if (isBlank(s)) {
            return false;
        }
        String t = s.trim();
        for (int i = 0; i < t.length(); i++) {
            if (!Character.isLetterOrDigit(t.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The trimmed value, "" for null. Never null: callers write the result with writeUTF (the
     * download and favorite stores).
     */
    public static String normalizeValue(String s) {
        return s == null ? "" : s.trim();
    }


    /** A configuration value other than empty, "null" or "-1". */
    public static boolean isValid(String s) {
        return isNotEmpty(s) && !"null".equalsIgnoreCase(s) && !"-1".equals(s);
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }


    /** Replaces every occurrence of token in text. */
    public static String replace(String text, String token, String value) {
        if (text == null || token == null || token.length() == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int at;
        while ((at = text.indexOf(token, from)) >= 0) {
            sb.append(text, from, at).append(value == null ? "" : value);
            from = at + token.length();
        }
        sb.append(text.substring(from));
        return sb.toString();
    }


    /** Splits on every occurrence of the delimiter; empty fields are kept. */
    public static String[] split(String text, String delimiter) {
        return split(text, delimiter, true);
    }

    /** Splits on every occurrence of the delimiter, keeping or dropping empty fields. */
    public static String[] split(String text, String delimiter, boolean keepEmpty) {
        if (text == null) {
            return new String[0];
        }
        Vector parts = new Vector();
        int from = 0;
        int at;
        while ((at = text.indexOf(delimiter, from)) >= 0) {
            String part = text.substring(from, at);
            if (keepEmpty || part.length() > 0) {
                parts.addElement(part);
            }
            from = at + delimiter.length();
        }
        String last = text.substring(from);
        if (keepEmpty || last.length() > 0) {
            parts.addElement(last);
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }


    /** Splits on the delimiter, dropping empty fields. */
    public static String[] splitByToken(String text, String delimiter) {
        return split(text, delimiter, false);
    }


    /** Splits at the first delimiter into two parts; a text without it gives {text, ""}. */
    public static String[] splitOn(String text, String delimiter) {
        int at = text.indexOf(delimiter);
        if (at < 0) {
            return new String[] {text, ""};
        }
        return new String[] {text.substring(0, at), text.substring(at + delimiter.length())};
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }



    public static long parseLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** "1", "true", "on" and "yes" are set. */
    public static boolean parseFlag(String s) {
        if (s == null) {
            return false;
        }
        String t = s.trim().toLowerCase();
        return t.equals("1") || t.equals("true") || t.equals("on") || t.equals("yes");
    }

    /** The first byte of the stored flags: 1 means set. */
    public static boolean decodeFlag(byte[] data) {
        return data != null && data.length > 0 && data[0] == 1;
    }

    private static final String[] DATE_FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy", "EEE, dd-MMM-yyyy HH:mm:ss zzz"};

    /** Parses an HTTP date (RFC 1123, RFC 850 or asctime); 0 when it does not parse. */
    public static long parseDate(String s) {
        if (s == null) {
            return 0L;
        }
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
                f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                return f.parse(s.trim()).getTime();
            } catch (Exception e) {
            }
        }
        return 0L;
    }

    /** Byte counts as text: "512B", "1.5K", "2.34M", "1.02G". */
    public static String formatSize(long size) {
        if (size < 1024L) {
            return size + "B";
        }
        if (size < 1024L * 1024L) {
            return trimDecimals(size / 1024.0, 1) + "K";
        }
        if (size < 1024L * 1024L * 1024L) {
            return trimDecimals(size / (1024.0 * 1024.0), 2) + "M";
        }
        return trimDecimals(size / (1024.0 * 1024.0 * 1024.0), 2) + "G";
    }

    /** Like {@link #formatSize(long)}; sizes not known (0 or less) give the given text. */
    public static String formatSize(long size, String unknownText) {
        return size <= 0L ? unknownText : formatSize(size);
    }

    private static String trimDecimals(double value, int decimals) {
        String s = String.format(Locale.US, "%." + decimals + "f", value);
        if (s.indexOf('.') >= 0) {
            while (s.endsWith("0")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /** Seconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long seconds) {
        if (seconds < 0L) {
            seconds = 0L;
        }
        long h = seconds / 3600L;
        long m = (seconds % 3600L) / 60L;
        long s = seconds % 60L;
        if (h > 0L) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /** The time of day as "HH:mm". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /** Null-safe text of the chars. */
    public static String asString(char[] chars) {
        return chars == null ? "" : new String(chars);
    }

    /** Text of the chars, null-safe. */
    public static String toText(char[] chars) {
        return asString(chars);
    }

    /** Text of the bytes in the default charset (UTF-8). */
    public static String toText(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /** UTF-8 text of page bytes. */
    public static String decodeString(byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, DEFAULT_CHARSET);
    }

    /** The bytes decoded in the charset; with skipBom a leading byte-order mark is dropped. */
    public static char[] decodeText(byte[] bytes, boolean skipBom, String charset) throws UnsupportedEncodingException {
        if (bytes == null) {
            return new char[0];
        }
        String s = new String(bytes, charset == null ? DEFAULT_CHARSET : charset);
        if (skipBom && s.length() > 0 && s.charAt(0) == '\uFEFF') {
            s = s.substring(1);
        }
        return s.toCharArray();
    }

    public static char[] toChars(byte[] bytes) {
        String s = bytesToString(bytes);
        return s == null ? new char[0] : s.toCharArray();
    }

    public static byte[] toBytes(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.getBytes(DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /** The low bytes of the chars (as for base64 text). */
    public static byte[] toBytes(char[] chars) {
        if (chars == null) {
            return null;
        }
        byte[] out = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            out[i] = (byte) chars[i];
        }
        return out;
    }


    /** The address as shown to the user: without "http://" and the "wap:" marker. */
    public static String toDisplayUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        if (s.startsWith("wap:")) {
            s = s.substring(4);
        }
        if (s.toLowerCase().startsWith("http://")) {
            s = s.substring(7);
        }
        return s;
    }

    /** A short form of an address for lists: the display url, cut at 60 characters. */
    public static String shortenUrl(String url) {
        String s = toDisplayUrl(url);
        if (s != null && s.length() > 60) {
            s = s.substring(0, 57) + "...";
        }
        return s;
    }

    /** A list line: the display url on one line (line breaks become spaces). */
    public static String toDisplayText(String text) {
        if (text == null) {
            return "";
        }
        return toDisplayUrl(text).replace('\r', ' ').replace('\n', ' ');
    }

    /** Normalized url for comparing: lower case, without scheme, "www." and trailing '/'. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = toDisplayUrl(url).toLowerCase();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        if (s.startsWith("www.")) {
            s = s.substring(4);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }


    /** The host of a url, lower case, without www and port. */
    public static String extractHost(String url) {
        String host = normalizeHost(url);
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }

    /** The host part of a url or host string, lower case and without port. */
    public static String normalizeHost(String host) {
        if (host == null) {
            return null;
        }
        String s = host.trim().toLowerCase();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int end = s.length();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '/' || c == '?' || c == '#' || c == ':') {
                end = i;
                break;
            }
        }
        return s.substring(0, end);
    }


    /** A web address: http(s) or wap scheme, or a host with a dot and no spaces. */
    public static boolean isValidUrl(String s) {
        if (isBlank(s)) {
            return false;
        }
        String t = s.trim().toLowerCase();
        if (t.indexOf(' ') >= 0) {
            return false;
        }
        if (t.startsWith("http://") || t.startsWith("https://") || t.startsWith("wap:")) {
            return t.length() > t.indexOf(':') + 3;
        }
        return StreamUtils.looksLikeHost(t);
    }

    /** Urls marked for the wap engine ("wap:") or wml pages. */
    public static boolean isWapUrl(String url) {
        if (url == null) {
            return false;
        }
        String t = url.toLowerCase();
        return t.startsWith("wap:") || t.endsWith(".wml") || t.indexOf(".wml?") >= 0;
    }

    /** Pages that are built locally: ext: pages, files and about pages. */
    public static boolean isLocalUrl(String url) {
        if (url == null) {
            return false;
        }
        String t = url.toLowerCase();
        return t.startsWith("ext:") || t.startsWith("file:") || t.startsWith("about:") || t.startsWith("content:");
    }

    /** The title a page engine gives a page before it has its own: empty or "about:blank". */
    public static boolean isDefaultTitle(String title) {
        return isBlank(title) || "about:blank".equals(title) || "ext:waiting".equals(title);
    }

    /** Result code "0" means success (see StreamUtils.addQuickLink). */
    public static boolean isSuccess(String result) {
        return "0".equals(result);
    }

    /**
     * Checks a file name typed by the user; null when it can be used, else the message to show.
     */
    public static String checkFileName(String name) {
        if (isBlank(name)) {
            return StringResources.getInstance().getString(467);
        }
        String bad = "\\/:*?\"<>|";
        for (int i = 0; i < name.length(); i++) {
            if (bad.indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ') {
                return StringResources.getInstance().getString(468);
            }
        }
        if (name.startsWith(".")) {
            return StringResources.getInstance().getString(468);
        }
        return null;
    }

    /** Lower scores for link text that reads as "next page" (0 best); other text gets 999 and more. */
    public static int score(String text) {
        if (text == null) {
            return 1999;
        }
        String t = text.trim().toLowerCase();
        String[] keys = {"\u4e0b\u4e00\u9875", "\u4e0b\u9875", "next page", "next", "\u7ee7\u7eed", "more", ">>", "\u00bb"};
        for (int i = 0; i < keys.length; i++) {
            if (t.equals(keys[i])) {
                return i;
            }
        }
        for (int i = 0; i < keys.length; i++) {
            if (t.indexOf(keys[i]) >= 0) {
                return keys.length + i + t.length();
            }
        }
        return 999 + t.length();
    }

    /** Breaks the text into lines that fit the width when drawn with the paint. */
    public static char[][] wrapText(String text, int width, Paint paint) {
        if (text == null || text.length() == 0) {
            return new char[0][];
        }
        Vector lines = new Vector();
        char[] chars = text.toCharArray();
        int start = 0;
        while (start < chars.length) {
            int count = width <= 0 ? chars.length - start : paint.breakText(chars, start, chars.length - start, width, null);
            if (count <= 0) {
                count = 1;
            }
            int nl = -1;
            for (int i = start; i < start + count; i++) {
                if (chars[i] == '\n') {
                    nl = i;
                    break;
                }
            }
            int end = nl >= 0 ? nl : start + count;
            char[] line = new char[end - start];
            System.arraycopy(chars, start, line, 0, line.length);
            lines.addElement(line);
            start = nl >= 0 ? nl + 1 : end;
        }
        char[][] result = new char[lines.size()][];
        lines.copyInto(result);
        return result;
    }

    // ======================================================================== flags and bytes

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public static int addFlag(int flags, int flag) {
        return flags | flag;
    }


    public static int clearFlag(int flags, int flag) {
        return flags & ~flag;
    }





    public static int unsignedByte(byte b) {
        return b & 0xff;
    }

    public static void writeInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    public static void writeShort(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >>> 8);
        buf[offset + 1] = (byte) value;
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    /** Copies all of src into dst from offset on. */
    public static void copyBytes(byte[] dst, int offset, byte[] src) {
        System.arraycopy(src, 0, dst, offset, src.length);
    }

    public static byte[] concatBytes(byte[] a, byte[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Gzip-compresses the bytes. */
    public static byte[] compressBytes(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(data);
        gzip.close();
        return bytes.toByteArray();
    }

    /** A copy of the list (so it can be walked while the original changes). */
    public static List copyList(List list) {
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    /**
     * Sorts the columns of a two-row table by the values of row 1, ascending; row 0 (the ids)
     * moves along. The table is sorted in place and returned.
     */
    public static int[][] sortColumns(int[][] table) {
        int[] ids = table[0];
        int[] keys = table[1];
        for (int i = 1; i < keys.length; i++) {
            int k = keys[i];
            int id = ids[i];
            int j = i - 1;
            while (j >= 0 && keys[j] > k) {
                keys[j + 1] = keys[j];
                ids[j + 1] = ids[j];
                j--;
            }
            keys[j + 1] = k;
            ids[j + 1] = id;
        }
        return table;
    }

    /** A string hash folded over an earlier one (31-based, as String.hashCode). */
    public static int hash(String s, int seed) {
        int h = seed;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                h = 31 * h + s.charAt(i);
            }
        }
        return h;
    }

    /** A 64-bit FNV-1a hash of the bytes, the key of cached resources. */
    public static Long hash(byte[] data) {
        long h = 0xcbf29ce484222325L;
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                h ^= data[i] & 0xff;
                h *= 0x100000001b3L;
            }
        }
        return Long.valueOf(h);
    }

    /** The cache key of an image at a given size: its data hash mixed with the size. */
    public static Long imageKey(byte[] data, int width, int height) {
        long h = hash(data).longValue();
        h = h * 31L + width;
        h = h * 31L + height;
        return Long.valueOf(h);
    }

    // ======================================================================== base64 and payload codec

    private static final char[] BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /** Base64 text of the bytes. */
    public static char[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[(data.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            out[o++] = BASE64[b0 >> 2];
            out[o++] = BASE64[((b0 & 3) << 4) | (b1 >> 4)];
            out[o++] = i + 1 < data.length ? BASE64[((b1 & 15) << 2) | (b2 >> 6)] : '=';
            out[o++] = i + 2 < data.length ? BASE64[b2 & 63] : '=';
        }
        return out;
    }

    /** Bytes of base64 text; characters outside the alphabet are skipped. */
    public static byte[] decodeBase64(char[] text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length; i++) {
            char c = text[i];
            int v;
            if (c >= 'A' && c <= 'Z') {
                v = c - 'A';
            } else if (c >= 'a' && c <= 'z') {
                v = c - 'a' + 26;
            } else if (c >= '0' && c <= '9') {
                v = c - '0' + 52;
            } else if (c == '+') {
                v = 62;
            } else if (c == '/') {
                v = 63;
            } else if (c == '=') {
                break;
            } else {
                continue;
            }
            buffer = (buffer << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }


    /**
     * Mixes the bytes before they are encoded into a request: each byte is XORed with the
     * rolling key of the payload codec's cipher (zero key, as shipped).
     */
    public static byte[] scramble(byte[] data) {
        return CipherFactory.create("M8", CipherFactory.DEFAULT_KEY).encode(data);
    }

    /** Encodes a payload in the "m90" format of {@link PayloadCodec}. */
    public static byte[] encodeData(byte[] plain) {
        return PayloadCodec.encode(plain);
    }

    /**
     * Decodes an "m90" payload of {@link PayloadCodec}: the plain bytes without header and check
     * bytes, or null when the data is not such a payload or fails its check (with strict, an
     * IllegalArgumentException instead of null).
     */
    public static byte[] decodeData(byte[] data, boolean strict) {
        byte[] copy = data == null ? null : (byte[]) data.clone();
        int rc = PayloadCodec.decodeInPlace(copy);
        if (rc != 0) {
            if (strict) {
                throw new IllegalArgumentException("payload check failed: " + rc);
            }
            return null;
        }
        byte[] plain = new byte[copy.length - 10];
        System.arraycopy(copy, 8, plain, 0, plain.length);
        return plain;
    }

    /** Bytes outside the body of a stored payload: 10 for an "m90" payload (8 header, 2 check), else 0. */
    public static int getPaddingLength(byte[] data) {
        if (data != null && data.length >= 10 && data[0] == 'm' && data[1] == '9' && data[2] == '0') {
            return 10;
        }
        return 0;
    }

    /** Encrypts with the M8 cipher (two check bytes appended). */
    public static byte[] encrypt(byte[] plain) {
        return CipherFactory.create("M8", CipherFactory.DEFAULT_KEY).encode(plain);
    }

    /**
     * Decrypts M8 data in place: the plain bytes replace the start of the array (the two check
     * bytes stay at the end). A failed check throws when strict is set.
     */
    public static void decrypt(byte[] data, boolean strict) {
        byte[] plain = CipherFactory.create("M8", CipherFactory.DEFAULT_KEY).decode(data);
        if (plain == null) {
            if (strict) {
                throw new IllegalArgumentException("decrypt check failed");
            }
            return;
        }
        System.arraycopy(plain, 0, data, 0, plain.length);
    }

    // ======================================================================== streams and files

    /** Closes a connection, ignoring failures. */
    public static void closeQuietly(BrowserView2 connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }

    public static void closeQuietly(Closeable c) {
        StreamUtils.closeQuietly(c);
    }


    /** Reads a byte string written as an unsigned 16-bit length and the bytes. */
    public static byte[] readBytes(DataInput in) throws IOException {
        int length = in.readUnsignedShort();
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    /** Reads exactly length bytes, chunk bytes at a time. */
    public static byte[] readFully(InputStream in, int length, int chunk) throws IOException {
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            int n = in.read(data, done, Math.min(chunk, length - done));
            if (n < 0) {
                throw new java.io.EOFException();
            }
            done += n;
        }
        return data;
    }

    /** Reads up to maxLength bytes (all when negative), chunk bytes at a time. */
    public static byte[] readStream(InputStream in, int maxLength, int chunk) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[chunk];
        int total = 0;
        int n;
        while ((maxLength < 0 || total < maxLength)
                && (n = in.read(buf, 0, maxLength < 0 ? chunk : Math.min(chunk, maxLength - total))) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        return out.toByteArray();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /** Creates the directory (with parents) and an empty file in it. */
    public static File createFile(String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, fileName);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file.getPath());
        }
        return file;
    }

    private static String extension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    /** Package files that the system installer takes. */
    public static boolean isInstallable(String fileName) {
        String ext = extension(fileName);
        return ext.equals("apk");
    }

    /** Files another app can open: a known MIME type for the extension. */
    public static boolean isOpenable(String fileName) {
        String ext = extension(fileName);
        return ext.length() > 0 && !ext.equals("apk")
                && android.webkit.MimeTypeMap.getSingleton().hasExtension(ext);
    }

    /** True when external storage is mounted and writable. */
    public static boolean isStorageReady(Context ctx) {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** Lets the media scanner add the file to the gallery and music lists. */
    public static void scanFile(File file, Context ctx) {
        if (file != null && ctx != null) {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }



    /**
     * The download message text of a download request {url, [1], [2], name, ...}:
     * "ext:uc_dw:url|name|[2]|[1]", the form the download panel parses (it swaps fields 1 and 3
     * back). Missing fields stay empty.
     */
    public static String toPayload(String[] request) {
        return "ext:uc_dw:" + nullToEmpty(request[0]) + "|" + nullToEmpty(request.length > 3 ? request[3] : null) + "|"
                + nullToEmpty(request.length > 2 ? request[2] : null) + "|" + nullToEmpty(request.length > 1 ? request[1] : null);
    }

    public static void setSaveFileName(String name) {
        saveFileName = name;
    }

    // ======================================================================== images

    public static BitmapDecoder decodeBitmap(byte[] data, int length) {
        return BitmapDecoder.decode(data, length);
    }

    public static BitmapDecoder decodeImage(byte[] data, int length) {
        return BitmapDecoder.decode(data, length);
    }

    /** Width and height of encoded image data without decoding its pixels; {0, 0} if unreadable. */
    public static int[] getImageSize(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return new int[] {Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** A built-in image by name (raw resource or file of the base dir), cached. */
    public static BitmapDecoder loadImage(String name) {
        if (name == null) {
            return null;
        }
        BitmapDecoder image = (BitmapDecoder) imageCache.get(name);
        if (image == null) {
            image = BitmapDecoder.decode(StreamUtils.getAppContext(), name, "raw", StreamUtils.getBaseDir());
            if (image != null) {
                imageCache.put(name, image);
            }
        }
        return image;
    }


    // ======================================================================== memory

    public static long freeMemory() {
        Runtime rt = Runtime.getRuntime();
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    }

    public static long totalMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /** A heap of 32 MB or more. */
    public static boolean hasLargeHeap() {
        return Runtime.getRuntime().maxMemory() >= 32L * 1024L * 1024L;
    }

    /** Less than a tenth of the heap left. */
    public static boolean isLowMemory() {
        return freeMemory() < Runtime.getRuntime().maxMemory() / 10L;
    }

    public static void collectGarbage() {
        System.gc();
    }

    /** Drops the cached built-in images and collects garbage. */
    public static void releaseCaches() {
        imageCache.clear();
        System.gc();
    }

    public static void clearCache() {
        imageCache.clear();
    }

    /** Frees the images of a page that is being dropped. */
    public static void releasePage(PageData page) {
        page.freeImages();
    }

    /** Pages that are built locally (ext: pages) cannot be fetched again, so they are kept. */
    public static boolean isProtected(PageData page) {
        return page.url == null || isLocalUrl(page.url);
    }

    /** A page may be frozen (cleared and reloaded later) when it can be fetched again. */
    public static boolean isFreezable(PageData page) {
        return !isProtected(page);
    }

    /** Breaks the links of a request tree so its parts can be collected. */
    public static void recycle(TaskInfo node) {
        if (node == null) {
            return;
        }
        if (node.payload instanceof Object[]) {
            Object[] children = (Object[]) node.payload;
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof TaskInfo) {
                    recycle((TaskInfo) children[i]);
                }
                children[i] = null;
            }
        }
        node.payload = null;
        node.parent = null;
    }

    /** Sets up the shared images once the page engine is ready. */
    public static void init() {
        if (placeholderImage == null) {
            placeholderImage = BitmapDecoder.create(1, 1);
        }
        networkEnabled = true;
    }

    /** Clears the location values to their defaults ("0"). */
    public static void loadDefaults() {
        mcc = mnc = lac = cellId = "0";
        latitude = longitude = "0";
        neighbor1First = neighbor1Second = neighbor2First = neighbor2Second = neighbor3First = neighbor3Second = "0";
    }

    /** Back to the defaults after the settings were reset: location values and caches. */
    public static void reset() {
        loadDefaults();
        encodedCellInfo = encodedLocation = encodedNeighbors = null;
        releaseCaches();
    }

    /** Releases what the helpers hold when the browser closes. */
    public static void release() {
        imageCache.clear();
        emptyBitmap = null;
        placeholderImage = null;
        smsNumber = null;
        smsText = null;
    }

    // ======================================================================== device and network

    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Downloads resume by themselves on a new connection unless the user turned it off. */
    public static boolean isAutoResumeAllowed(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean("download_auto_resume", true);
    }

    /** True in a process other than the app's main one (e.g. the download service). */
    public static boolean isRemoteProcess(Context ctx) {
        int pid = android.os.Process.myPid();
        android.app.ActivityManager am = (android.app.ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == pid) {
                return !ctx.getPackageName().equals(p.processName);
            }
        }
        return false;
    }

    public static void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    /** Forgets the collected location values and clears the network flag. */
    public static void resetNetwork() {
        networkEnabled = false;
        encodedCellInfo = encodedLocation = encodedNeighbors = null;
    }

    /** Sends a text message. */
    public static void sendSms(String number, String text) {
        if (isEmpty(number)) {
            return;
        }
        SmsManager sms = SmsManager.getDefault();
        ArrayList parts = sms.divideMessage(nullToEmpty(text));
        sms.sendMultipartTextMessage(number, null, parts, null, null);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /** Pauses between upload chunks. */
    public static void sleepBriefly() {
        sleep(50L);
    }

    /** Two touch points close enough (within the system touch slop) to count as a tap. */
    public static boolean isTap(int x, int y, int downX, int downY) {
        int slop = android.view.ViewConfiguration.get(StreamUtils.getAppContext()).getScaledTouchSlop();
        return Math.abs(x - downX) <= slop && Math.abs(y - downY) <= slop;
    }

    /** Slow page animations on large screens. */
    public static boolean useLongAnimation() {
        return StreamUtils.getScreenWidth() >= 720;
    }

    /** Width of the page engine's scrollbar: 4 dp. */
    public static int getScrollbarWidth() {
        return Math.round(4 * StreamUtils.getResources().getDisplayMetrics().density);
    }
    /** Saves the collected statistics to their file. */
    public static void flushStats() {
        StatCollector.saveStats("StatData");
    }

    /** Puts the language chosen in the settings into the app's resources. */
    public static void applyLanguage() {
        String code = LanguageSettings.getLanguageCode();
        if (isEmpty(code)) {
            return;
        }
        String[] parts = split(code.replace('_', '-'), "-", false);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase()) : new Locale(parts[0]);
        android.content.res.Resources res = StreamUtils.getResources();
        android.content.res.Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Logs where it was called from, for tracing page events in debug builds. */
    public static void logDebug() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 1) {
            android.util.Log.d("StringUtil", trace[1].getClassName() + "." + trace[1].getMethodName());
        }
    }

    /** Reads a saved page from a file uri into the page; false if it cannot be read. */
    public static boolean loadFromUri(PageData page, java.net.URI uri) {
        java.io.DataInputStream in = null;
        try {
            File file = "file".equals(uri.getScheme()) ? new File(uri) : new File(uri.getPath());
            if (!file.isFile()) {
                return false;
            }
            in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(file)));
            page.read(in);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }
}
