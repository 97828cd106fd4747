package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Splits, resolves and checks the addresses the engine loads. An instance holds the parts of one
 * address: scheme ("http://"), host (with port), path (with query) and fragment.
 */
public final class UrlParser {
    public String scheme = "http://";
    public String host = "";
    public String path = "/";
    public String fragment = null;

    public UrlParser(String url) {
        this(url, true);
    }

    /** keepFragment false drops the "#..." part of the path. */
    public UrlParser(String url, boolean keepFragment) {
        String[] parts = split(url, "/");
        this.host = parts[0];
        this.path = parts[1];
        this.scheme = parts[2];
        int hash = this.path.indexOf('#');
        if (hash != -1) {
            this.fragment = this.path.substring(hash + 1);
            if (!keepFragment) {
                this.path = this.path.substring(0, hash);
            }
        }
    }

    /** The address again, built from the parts. */
    public static String toUrl(UrlParser parser) {
        return parser.scheme + parser.host + parser.path;
    }

    /**
     * {host (with port), path (with query and fragment), scheme ("http://" when none)}. An
     * address without a path gets defaultPath.
     */
    public static String[] split(String url, String defaultPath) {
        String scheme = "http://";
        String rest = url == null ? "" : url.trim();
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd > 0 && isSchemeName(rest.substring(0, schemeEnd))) {
            scheme = rest.substring(0, schemeEnd + 3);
            rest = rest.substring(schemeEnd + 3);
        }
        int end = rest.length();
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        String host = rest.substring(0, end);
        String path = rest.substring(end);
        if (path.length() == 0) {
            path = defaultPath;
        } else if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        return new String[] {host, path, scheme};
    }

    private static boolean isSchemeName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return false;
            }
        }
        return true;
    }

    public static String[] split(String url) {
        return split(url, "/");
    }

    /** The host without port, or "" when the address has none. */
    public static String extractHost(String url) {
        String host = split(url, "/")[0];
        int colon = host.indexOf(':');
        int at = host.lastIndexOf('@');
        if (at != -1) {
            host = host.substring(at + 1);
            colon = host.indexOf(':');
        }
        return colon == -1 ? host : host.substring(0, colon);
    }

    /** True for addresses with a network scheme the engine fetches itself. */
    private static boolean hasNetworkScheme(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")
                || lower.startsWith("file://") || lower.startsWith("www.");
    }

    /** Commands of the page server (such as "u:cc"): no network scheme and no local "ext:" command. */
    public static boolean isInternal(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return !hasNetworkScheme(lower) && !lower.startsWith("ext:") && lower.indexOf(':') != -1
                && lower.indexOf('.') == -1;
    }

    /** Pages the program builds itself ("ext:" and "about:" pages). */
    public static boolean isSpecial(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("ext:") || lower.startsWith("about:");
    }

    /** Non-empty and free of white space and control characters. */
    public static boolean isValid(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        String trimmed = url.trim();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c < 0x20 || c == 0x7f) {
                return false;
            }
        }
        return true;
    }

    /** rel resolved against base; rel itself when it is absolute or base is missing. */
    public static String resolve(String base, String rel) {
        if (rel == null) {
            return base;
        }
        rel = rel.trim();
        if (base == null || base.length() == 0 || rel.indexOf("://") != -1 || rel.startsWith("mailto:")
                || rel.startsWith("ext:") || rel.startsWith("javascript:") || rel.startsWith("tel:")
                || rel.startsWith("wtai:")) {
            return rel;
        }
        try {
            URI baseUri = new URI(base.replace(" ", "%20"));
            if (rel.length() == 0) {
                return base;
            }
            if (rel.startsWith("?")) {
                String noQuery = base;
                int cut = indexOfAny(base, "?#");
                if (cut != -1) {
                    noQuery = base.substring(0, cut);
                }
                return noQuery + rel;
            }
            return baseUri.resolve(rel.replace(" ", "%20")).toString();
        } catch (Exception e) {
            String[] parts = split(base, "/");
            if (rel.startsWith("/")) {
                return parts[2] + parts[0] + rel;
            }
            String dir = parts[1];
            int cut = indexOfAny(dir, "?#");
            if (cut != -1) {
                dir = dir.substring(0, cut);
            }
            dir = dir.substring(0, dir.lastIndexOf('/') + 1);
            return parts[2] + parts[0] + dir + rel;
        }
    }

    private static int indexOfAny(String text, String chars) {
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) != -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * URL-encodes text in charset; the characters in keep (may be null) stay as they are. Null
     * text gives "".
     */
    public static String encode(String text, String keep, String charset) {
        if (text == null) {
            return "";
        }
        try {
            if (keep == null || keep.length() == 0) {
                return URLEncoder.encode(text, charset);
            }
            StringBuffer out = new StringBuffer();
            int start = 0;
            for (int i = 0; i < text.length(); i++) {
                if (keep.indexOf(text.charAt(i)) != -1) {
                    out.append(URLEncoder.encode(text.substring(start, i), charset)).append(text.charAt(i));
                    start = i + 1;
                }
            }
            out.append(URLEncoder.encode(text.substring(start), charset));
            return out.toString();
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * A download request {url, cookie, referer, file name, marker} for url; the file name is the
     * last path segment of the address.
     */
    public static String[] parseDownloadWithReferer(String url, String cookie, String referer) {
        String[] info = new String[5];
        info[0] = url == null ? null : url.trim();
        info[1] = cookie;
        info[2] = referer;
        if (info[0] != null) {
            String path = split(info[0], "/")[1];
            int cut = indexOfAny(path, "?#");
            if (cut != -1) {
                path = path.substring(0, cut);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.length() > 0) {
                info[3] = name;
            }
        }
        return info;
    }

    public static String[] parseDownload(String url, String cookie) {
        return parseDownloadWithReferer(url, cookie, null);
    }
}
