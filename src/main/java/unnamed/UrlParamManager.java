/*
 * Manages two-letter URL parameters that the browser fills in when a link asks for them through
 * uc_param_str. Each key in keyNames, stored as three characters such as "dn~", has a String[] in
 * values at the same index, holding the value at slot 0 and host filters after it. initDefaults
 * registers the 23 built-in keys from device, settings and network data, then appends extra keys
 * saved in "paramExt.data"; verifyAndApply adds new extra keys from a checked encoded string, and
 * saveToFile writes only the extra part back. injectParam writes filtered values into a URL's
 * query and removeUcParams strips them again.
 */
package unnamed;

import android.os.Build;

import com.uc.bordcast.StreamUtils;
import com.uc.platform.DeviceInfo;
import com.uc.platform.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class UrlParamManager {
    private static final String UC_PARAM_STR = "uc_param_str";
    private static UrlParamManager instance = null;
    /**
     * Host suffixes used for the $UC filter, for entries registered without filters, and for the
     * URLs verifyAndApply accepts.
     */
    private String[] domains = null;
    /**
     * Hosts for the $CD filter; it is empty here, so a $CD filter matches no host, and $CD also
     * marks a key for collectKeys.
     */
    private String[] whitelist = null;
    private String anyKey = null;
    private String ucKey = null;
    private String cdKey = null;
    private String[] defaultKeys = null;
    /**
     * Built-in keys in the same three-character layout; its length marks where extra key names
     * begin in keyNames, and it is used to refuse built-in codes in verifyAndApply and to trigger
     * a refresh in getValue.
     */
    private String keyOrder = null;
    /**
     * Number of built-in entries at the head of values; saveToFile writes only the entries after
     * them.
     */
    private byte baseCount = 0;
    /**
     * Key names, three characters each, whose position divided by 3 is the index of that key's
     * entry in values.
     */
    private StringBuffer keyNames = null;
    private Vector values = null;
    /**
     * Keys whose filters include $CD, in the same three-character layout; collectKeys reports
     * their values.
     */
    private StringBuffer extKeys = null;
    /**
     * Four ints applied in turn to the decoded bytes in decode.
     */
    private int[] xorKey = null;
    
    /**
     * Lazily creates one shared instance under the class lock.
     */
    public static final synchronized UrlParamManager getInstance() {
        if (instance == null) {
            instance = new UrlParamManager();
        }
        return instance;
    }

    public UrlParamManager() {
        initDefaults();
    }

    public static String removeUcParams(String url) {
        // Removes from the query every parameter named by a two-character code listed after
        // uc_param_str=.
        if (!StringUtil.isEmpty(url)) {
           int paramPos = url.indexOf("uc_param_str=");
           int nextAmp = url.indexOf('&', paramPos);
           int questionPos = url.indexOf('?');
            // Requires a '?' at or before the marker; when the marker is absent paramPos is -1,
            // the test fails and the URL is returned unchanged.
            if (questionPos != -1 && questionPos <= paramPos) {
               String[] params = StringUtil.split(url.substring(questionPos + 1), "&");
                if (params != null && params.length != 0) {
                    // The code list ends at the first '&' after the marker or at the end of the
                    // URL.
                    int endIndex = nextAmp == -1 ? url.length() : nextAmp;
                   String paramStr = url.substring(paramPos + "uc_param_str=".length(), endIndex);
                   int paramStrLen = paramStr.length();
                   int paramCount = params.length;
                    // Each code clears every parameter starting with that code and '=': for
                    // "?uc_param_str=dnfr&dn=1&fr=x&q=2" the codes dn and fr clear "dn=1" and
                    // "fr=x", leaving "?uc_param_str=dnfr&q=2"; the uc_param_str parameter itself
                    // stays, and an odd trailing character is ignored.
                    for (int i = 0; i < paramStr.length() && i + 2 <= paramStrLen; i += 2) {
                       String key = StringUtil.concat(paramStr.substring(i, i + 2), "=");
                        for (int j = 0; j < paramCount; j++) {
                            if (StringUtil.isNotEmpty(params[j]) && params[j].startsWith(key)) {
                                params[j] = null;
                            }
                        }
                    }
                   // The query is rebuilt from the surviving parameters in their original order;
                   // the trailing '&' is dropped, and if none survive the URL ends with the bare
                   // '?'.
                   StringBuffer result = new StringBuffer();
                    result.append(url.substring(0, questionPos + 1));
                   boolean hasParams = false;
                    for (int i = 0; i < paramCount; i++) {
                        if (StringUtil.isNotEmpty(params[i])) {
                            result.append(params[i]).append('&');
                            hasParams = true;
                        }
                    }
                    if (hasParams) {
                        result.deleteCharAt(result.length() - 1);
                    }
                    url = result.toString();
                }
            }
        }
        return url;
    }

    private boolean matchesAny(String value, String[] keys, int startIndex) {
        // A null or empty filter list matches nothing.
        if (keys != null && keys.length != 0) {
            // A one-element list also matches any host in domains regardless of startIndex;
            // getValue relies on this for entries registered without filters, whose only element
            // is the value itself.
            if (keys.length == 1 && matchesAny(value, domains, 0)) {
                return true;
            }
           boolean result = false;
           int length = keys.length;
            // Filters are tried from startIndex: "*" matches anything, $UC defers to domains, $CD
            // to whitelist, and any other filter matches the host itself or a subdomain, so
            // "example.com" matches "example.com" and "m.example.com" but not "badexample.com".
            for (int i = startIndex; i < length; i++) {
               String key = keys[i];
                if (!StringUtil.isEmpty(key)) {
                    if (!key.equals(anyKey)) {
                        if (key.equals(ucKey) && matchesAny(value, domains, 0)) {
                            result = true;
                            break;
                        }
                        if (key.equals(cdKey) && matchesAny(value, whitelist, 0)) {
                            result = true;
                            break;
                        }
                        if (value.equals(key) || value.endsWith(key.startsWith(".") ? key : "." + key)) {
                            result = true;
                            break;
                        }
                    } else {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
        return false;
    }

    private int indexOfKey(String key) {
        return indexInList(key, keyNames.toString());
    }

    public static String[] splitKeys(String input, String delimiter) {
       // Cuts each piece at its first ':', so "a.com:80,b.com" split on "," gives {"a.com",
       // "b.com"}; an empty split result becomes null.
       String[] result = StringUtil.split(input, delimiter);
        if (result.length == 0) {
            result = null;
        }
        if (result != null) {
            for (int i = 0; i < result.length; i++) {
               int idx = result[i].indexOf(":");
                if (idx != -1) {
                    result[i] = result[i].substring(0, idx);
                }
            }
        }
        return result;
    }

    private String decode(String encoded) {
       // Base64-decodes the input, XORs byte i with xorKey[i % 4], and turns the bytes into a
       // string; an IOException from that conversion leaves the result empty.
       byte[] data = StringUtil.decodeBase64(encoded.toCharArray());
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] & 0xff ^ this.xorKey[i % 4]);
        }
        String result = "";
        try {
            if (false) {
                throw (IOException) null;
            }
            result = StringUtil.bytesToString(data);
        } catch (IOException ex) {
        }					
        return result;
    }

    private synchronized void initDefaults() {
        // The null check on domains makes this run once; registerDefaults must precede
        // loadFromFile so the built-in keys fill indexes 0 to 22 and the saved extra keys land
        // after them, the layout saveToFile assumes.
        if (domains == null) {
            domains = new String[]{".host-a.example", ".host-b.example", ".host-c.example", ".host-d.example", ".host-e.example", ".host-f.example", ".host-g.example", ".host-h.example", ".host-i.example", ".host-j.example", ".host-k.example"};
            whitelist = new String[0];
            anyKey = "*";
            ucKey = "$UC";
            cdKey = "$CD";
            defaultKeys = new String[]{anyKey};
            // 23 keys of three characters each, 69 characters in all.
            keyOrder = "dn~fr~pf~bi~ve~ss~cp~li~gi~mi~ch~wi~la~bt~bm~pr~pv~nt~ei~ni~si~nw~cu~";
            keyNames = new StringBuffer(32);
            values = new Vector(12);
            extKeys = new StringBuffer(32);
            xorKey = new int[]{0, 0, 0, 0};
            registerDefaults();
            loadFromFile();
        }
    }

    // Position of "key~" in a list of two-letter keys, or -1 if not on a key boundary
    private static int indexInList(String key, String list) {
       int index = list.indexOf(key + "~");
        // Example: in "dn~fr~pf~" the text "fr~" starts at 3, giving index 1; a first match at an
        // offset not divisible by 3, or no match (-1), gives -1.
        return index % 3 != 0 ? -1 : index / 3;
    }

    private void registerDefaults() {
        // Keys registered with defaultKeys ("*") apply to any host, while those with null filters
        // apply only to hosts in domains through matchesAny's one-element rule; each putKey
        // replaces an existing entry, so running this again refreshes values in place.
        putKey("dn", StringUtil.nullToEmpty(SettingsManager.getSettings().getDn()), defaultKeys);
        putKey("fr", BrowserController.platformName, defaultKeys);
         putKey("pf", BrowserController.productCode, defaultKeys);
        putKey("bi", BrowserController.bid, null);
       putKey("ve", BrowserController.fullVersion, defaultKeys);
       putKey("ss", StringUtil.concat(Integer.toString(StreamUtils.getScreenWidth()), "x", Integer.toString(StreamUtils.getScreenHeight())), defaultKeys);
       
       putKey("cp", SettingsManager.getSettings().getCpParam(), null);
       putKey("li", StringUtil.paramLi, null);
       putKey("gi", StringUtil.paramGi, null);
       putKey("mi", Build.MODEL, defaultKeys);
       
        putKey("ch", BrowserController.channelId, null);
        putKey("wi", StringUtil.paramWi, null);
        putKey("la", LanguageSettings.getLanguage(), defaultKeys);
        
        putKey("bt", BrowserController.clientType, null);
        putKey("bm", BrowserController.brandId, null);
        
        putKey("pr", BrowserController.appName, defaultKeys);
        putKey("pv", BrowserController.appVersion, null);
        putKey("nt", String.valueOf(NetworkInfo2.getNetworkType()), defaultKeys);
        // ni, ei and si are stored encoded; an empty source stores a null value.
        putKey("ni", StringUtil.isEmpty(SettingsManager.getSettings().getNiParam()) ? null : new String(StringUtil.toBytes(StringUtil.encode(StringUtil.toBytes(SettingsManager.getSettings().getNiParam())))), null);
        putKey("ei", StringUtil.isEmpty(DeviceInfo.getInstance().getDeviceId2()) ? null : new String(StringUtil.toBytes(StringUtil.encode(StringUtil.toBytes(DeviceInfo.getInstance().getDeviceId2())))), null);
        putKey("si", StringUtil.isEmpty(DeviceInfo.getInstance().getSubscriberId2()) ? null : new String(StringUtil.toBytes(StringUtil.encode(StringUtil.toBytes(DeviceInfo.getInstance().getSubscriberId2())))), null);
        putKey("nw", NetworkInfo2.getNetworkName(), defaultKeys);
        putKey("cu", DeviceUtils.getHardware() + (" " + DeviceUtils.getCpuFrequency()), defaultKeys);
        // Fixed at the number of keys registered above.
        baseCount = 23;
    }

    private String getValue(String key, String url) {
        // Needs a non-empty value list, a two-character key and a non-empty host.
        if (values != null && !values.isEmpty() && !StringUtil.isEmpty(key) && key.length() == 2 && !StringUtil.isEmpty(url)) {
            int val = indexOfKey(key);
            if (val != -1 && val < values.size()) {
                // A built-in key triggers registerDefaults first, so values such as the network
                // type are read fresh on each lookup.
                if (indexInList(key, keyOrder) != -1) {
                    registerDefaults();
                }
               String[] arr = (String[])values.elementAt(val);
               // Returns slot 0 only when the host passes the filters from slot 1 on; a null or
               // empty entry gives null.
               return arr != null && arr.length != 0 ? (this.matchesAny(url, arr, 1) ? arr[0] : null) : null;
            }
        }
        return null;
    }

    private synchronized void loadFromFile() {
        // A missing file leaves only the built-in keys.
        InputStream input = StreamUtils.openInputStream("paramExt.data");
        if (input != null) {
           byte[] buffer = new byte[512];
          ByteArrayOutputStream output = null;
         DataInputStream dataInput = null;
         ByteArrayInputStream byteInput = null;
            try {
                output = new ByteArrayOutputStream();
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
               byte[] data = output.toByteArray();
                if (data != null) {
                    try {
                        // Decryption errors are ignored and parsing goes on with the bytes as they
                        // are.
                        StringUtil.decrypt(data, true);
                    } catch (Exception ex) {
                    }
                    byteInput = new ByteArrayInputStream(data);
                    dataInput = new DataInputStream(byteInput);
                    // The layout mirrors saveToFile: extra key names, $CD key names, an entry
                    // count, then for each entry a length byte and that many strings; the names
                    // are appended after the built-in ones, and a parse failure keeps whatever was
                    // appended before it.
                    keyNames.append(dataInput.readUTF());
                    extKeys.append(dataInput.readUTF());
                    short count = dataInput.readShort();
                    for (int i = 0; i < count; i++) {
                       byte len = dataInput.readByte();
                        String[] entry = new String[len];
                        for (int j = 0; j < len; j++) {
                            entry[j] = dataInput.readUTF();
                        }
                        values.addElement(entry);
                    }
                }
            } catch (Exception ex) {
            } finally {
                StreamUtils.closeQuietly(dataInput);
                StreamUtils.closeQuietly(byteInput);
                StreamUtils.closeQuietly(input);
                StreamUtils.closeQuietly(output);
            }
        }
    }

    public final void putKey(String key, String value, String[] domainFilters) {
        // Entry layout is the value at slot 0 followed by the filters; with null filters the entry
        // has length 1, which matchesAny treats as domains-only.
        String[] entry = new String[domainFilters != null ? domainFilters.length + 1 : 1];
        entry[0] = value;
        if (domainFilters != null) {
            System.arraycopy(domainFilters, 0, entry, 1, domainFilters.length);
        }
       // A new key is appended to both values and keyNames so their indexes stay paired; an
       // existing key keeps its slot.
       int index = indexOfKey(key);
        if (index == -1) {
            values.addElement(entry);
            keyNames.append(key).append("~");
        } else {
            values.setElementAt(entry, index);
        }
       // extKeys follows the filters: a $CD filter adds the key once, and a later putKey without
       // $CD removes it by deleting its three characters at extIndex * 3.
       int extIndex = indexInList(key, extKeys.toString());
       boolean removeExt = true;
        if (domainFilters != null) {
            for (String str : domainFilters) {
                if (cdKey.equals(str)) {
                    if (extIndex == -1) {
                        extKeys.append(key).append("~");
                    }
                    removeExt = false;
                }
            }
        }
        if (extIndex != -1 && removeExt) {
            extKeys.delete(extIndex * 3, extIndex * 3 + 3);
        }
        // The k2 value is also copied into settings and saved immediately.
        if ("k2".equals(key)) {
            SettingsManager.getSettings().setK2Param(value);
            SettingsManager.getInstance().save();
        }
    }

    public final void collectKeys(Vector target) {
        // Adds a {key, value} pair to target for each $CD key that has an entry; String.valueOf
        // turns a null value into "null".
        if (extKeys == null || extKeys.length() == 0) {
            return;
        }
       String[] keys = StringUtil.split(extKeys.toString(), "~", false);
        for (int i = 0; i < keys.length; i++) {
           int index = indexOfKey(keys[i]);
            if (-1 != index) {
               String[] entry = (String[]) values.elementAt(index);
                if (entry != null && entry.length != 0) {
                    target.addElement(new Object[]{keys[i], String.valueOf(entry[0])});
                }
            }
        }
    }

    public final boolean verifyAndApply(String encoded, String url) {
        if (StringUtil.isEmpty(encoded)) {
            return false;
        }
       // The URL's host must match domains before the decoded text is examined.
       String decoded = decode(encoded);
       String urlHost = StreamUtils.getHost(url);
        if (urlHost == null || !this.matchesAny(urlHost, domains, 0)) {
            return false;
        }
       // The decoded text must be exactly four ';'-separated parts in fixed order, shaped like
       // "code=k2;val=abc;chk=...;doms=a.com,$CD".
       String[] parts = StringUtil.split(decoded, ";");
        if (parts.length != 4) {
            return false;
        }
       String codePart = parts[0];
       String valuePart = parts[1];
       String checkPart = parts[2];
       String domainsPart = parts[3];
        if (!codePart.startsWith("code=") || !valuePart.startsWith("val=") || !checkPart.startsWith("chk=") || !domainsPart.startsWith("doms=")) {
            return false;
        }
       String code = codePart.substring("code=".length());
       // The expected check is a hash chained over the code, the full URL and the literal
       // "uc_param_str", in that order, so a check value fits only this URL and code.
       int expected = StringUtil.hash(UC_PARAM_STR, StringUtil.hash(url, StringUtil.hash(code, 0)));
       int check = StringUtil.parseInt(checkPart.substring("chk=".length()));
        if (check != expected) {
            return false;
        }
       String[] domainFilters = splitKeys(domainsPart.substring("doms=".length()), ",");
       String value = valuePart.substring("val=".length());
        // Only two-character codes outside keyOrder are accepted, so built-in keys cannot be
        // replaced here; doms supplies the filters, with any ':' suffix removed by splitKeys.
        if (code != null && code.length() == 2 && indexInList(code, this.keyOrder) == -1) {
            this.putKey(code, value, domainFilters);
            return true;
        }
        return false;
    }

    public final synchronized void saveToFile() {
       OutputStream output = StreamUtils.openOutputStream("paramExt.data");
       ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        if (output != null) {
           DataOutputStream dataOutput = new DataOutputStream(byteOutput);
            try {
               // Only the part of keyNames past the built-in prefix and the values from baseCount
               // on are written, in the layout loadFromFile reads back.
               int defaultLength = keyOrder.length();
               String allKeys = keyNames.toString();
               String extraKeys = allKeys.substring(defaultLength);
                dataOutput.writeUTF(extraKeys);
                dataOutput.writeUTF(extKeys.toString());
               int size = values.size();
                dataOutput.writeShort(size - baseCount);
                for (int i = baseCount; i < size; i++) {
                   String[] entry = (String[]) values.elementAt(i);
                    // A null entry is written as length 0 and reloads as an empty array, which
                    // getValue treats as no value; null strings inside an entry are written as
                    // empty.
                    if (entry == null) {
                        dataOutput.writeByte(0);
                    } else {
                        dataOutput.writeByte(entry.length);
                        for (int j = 0; j < entry.length; j++) {
                            dataOutput.writeUTF(StringUtil.nullToEmpty(entry[j]));
                        }
                    }
                }
               byte[] plain = byteOutput.toByteArray();
               // The whole buffer is encrypted before writing, matching the decrypt call in
               // loadFromFile; exceptions are swallowed.
               byte[] encrypted = StringUtil.encrypt(plain);
                output.write(encrypted);
            } catch (Exception ex) {
            } finally {
                StreamUtils.closeQuietly(output);
                StreamUtils.closeQuietly(dataOutput);
                StreamUtils.closeQuietly(byteOutput);
            }
        }
    }

    public final String injectParam(String pageUrl, String url) {
        if (!StringUtil.isEmpty(url)) {
          int paramPos = url.indexOf("uc_param_str=");
         int questionPos = url.indexOf('?');
            // Same precondition as removeUcParams: a '?' at or before the uc_param_str marker,
            // otherwise the URL is returned unchanged.
            if (questionPos != -1 && questionPos <= paramPos) {
               StringBuffer result = new StringBuffer(url.length());
               // Filters are checked against the host of pageUrl, not of the URL being rewritten.
               String host = StreamUtils.getHost(pageUrl);
                int length = url.length();
               // The fragment is cut off while parameters are edited and appended back at the end.
               int hashPos = url.indexOf("#");
                if (hashPos == -1) {
                    result.append(url);
                } else {
                    result.append(url.substring(0, hashPos));
                }
                // Returns at once when the defaults are already set.
                this.initDefaults();
                // Codes are read two characters at a time after the marker until a pair contains
                // '&'; a code with no value for the host is skipped.
                for (int i = paramPos + "uc_param_str=".length(); i < length && i + 2 <= length; i += 2) {
                   String code = url.substring(i, i + 2);
                    if (code.indexOf('&') != -1) {
                        break;
                    }
                   String rawValue = getValue(code, host);
                   String value = UrlParser.encode(rawValue, null, "UTF-8");
                    if (!StringUtil.isEmpty(value)) {
                       String prefix = StringUtil.concat(code, "=");
                       String current = result.toString();
                       int currentLength = current.length();
                       boolean replaced = false;
                        int searchFrom = 0;
                        // Every "?code=" or "&code=" parameter gets its value replaced, with
                        // matchPos + 3 skipping the code and '='; e.g.
                        // "?uc_param_str=dn&dn=old#top" with dn value X becomes
                        // "?uc_param_str=dn&dn=X#top", and if dn were absent "&dn=X" would be
                        // appended before the fragment.
                        while (searchFrom < currentLength) {
                            int matchPos = current.indexOf("?" + prefix, searchFrom);
                            if (matchPos == -1) {
                                matchPos = current.indexOf("&" + prefix, searchFrom);
                            }
                            if (matchPos == -1) {
                                break;
                            }
                            matchPos++;
                            searchFrom = current.indexOf('&', matchPos);
                            if (searchFrom == -1) {
                                searchFrom = current.length();
                            }
                            result.delete(matchPos + 3, searchFrom);
                            result.insert(matchPos + 3, value);
                            replaced = true;
                        }
                        if (!replaced) {
                            result.append('&').append(prefix).append(value);
                        }
                    }
                }
                if (hashPos != -1) {
                    result.append(url.substring(hashPos, url.length()));
                }
                url = result.toString();
            }
        }
        return url;
    }
}
