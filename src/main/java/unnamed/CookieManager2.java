/*
 * Keeps an in-memory cookie store that is persisted to "uccookies.dat". Set-Cookie headers are
 * parsed by parseSetCookie into Cookie arrays, and storeCookieList files them in a two-level
 * table: host key, then path key, then a Vector of cookies. getCookieHeader walks that table by
 * host suffix and path prefix, skips expired entries and joins the rest. save writes cookies whose
 * expires is not before the current time, and load reads them back, merging duplicates by name.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class CookieManager2 {
	/**
	 * Cuts at the first colon, so "host:8080" becomes "host"; text without a colon is returned
	 * unchanged.
	 */
	private static String stripPort(String url) {
		int ind = url.indexOf(':');
		if (ind != -1) {
			url = url.substring(0, ind);
		}
		return url;
	}

	/**
	 * A leading dot on the domain is ignored. Example: host "a.b.com:80" with domain ".b.com"
	 * becomes "a.b.com" against "b.com", which matches by the ".b.com" suffix. A domain without a
	 * dot, such as "com", matches only an identical host.
	 */
	private static boolean domainMatches(String host, String domain) {
		String h = stripPort(host).trim().toLowerCase();
		String d = domain.trim().toLowerCase();
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		if (d.length() == 0) {
			return false;
		}
		if (h.equals(d)) {
			return true;
		}
		return d.indexOf('.') != -1 && h.endsWith("." + d);
	}

	/**
	 * Outer keys are host keys matched as suffixes of domain, which getCookieHeader prefixes with
	 * a dot. Inner keys are matched as prefixes of path. Matching cookies are appended to result
	 * without removing anything from the store.
	 */
	private void collectCookies(String domain, String path, Vector result) {
		if (cookiesByDomain.isEmpty())
			return;

		Enumeration keys = cookiesByDomain.keys();

		while (keys.hasMoreElements()) {
			String dom = (String) keys.nextElement();

			if (domain.endsWith(dom)) {
				Hashtable domainTable = (Hashtable) cookiesByDomain.get(dom);

				if (domainTable != null) {
					Enumeration pathKeys = domainTable.keys();

					while (pathKeys.hasMoreElements()) {
						String domPath = (String) pathKeys.nextElement();

						if (path.startsWith(domPath)) {
							Vector nameTable = (Vector) domainTable.get(domPath);

							if (nameTable != null) {
								for (int i = 0; i < nameTable.size(); ++i) {
									boolean ok = true;
									Cookie c = ((Cookie) nameTable.elementAt(i));
									long tm = System.currentTimeMillis();

									// maxAge and expires are absolute millisecond times, and zero
									// means unset. maxAge is checked first, so a live maxAge does
									// not save a cookie whose expires has passed only when maxAge
									// is zero.
									if (c.maxAge > 0 && tm - c.maxAge > 0) {
										ok = false;
									} else if (c.expires > 0 && tm - c.expires > 0) {
										ok = false;
									}

									if (ok) {
									result
											.addElement(nameTable.elementAt(i));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Blank names are dropped. For an existing name, the cookie with the larger expires wins;
	 * otherwise the cookie is appended.
	 */
	private static void mergeCookie(Vector c, Cookie ck) {
		if (ck.name == null || ck.name.trim().length() == 0)
			return;

		boolean found = false;

		for (int i = 0; i < c.size(); i++) {
			Cookie cook = (Cookie) c.get(i);

			if (ck.name.equals(cook.name)) {
				found = true;

				if (ck.expires > cook.expires) {
					c.set(i, ck);
				}
				break;
			}
		}

		if (!found) {
			c.add(ck);
		}
	}

	public static Cookie[] parseSetCookie(String text, String defPath) {
		if (StringUtil.isEmpty(text)) {
			return null;
		}

		Cookie base = new Cookie();

		String[] params = StringUtil.split(text, ";");

		String key;
		String val;
		int ind;
		Vector names = new Vector(1);
		Vector values = new Vector(1);

		for (int i = 0; i < params.length; i++) {
			String str = params[i];
			ind = str.indexOf("=");
			if (ind != -1) {
				key = str.substring(0, ind);
				val = str.substring(ind + 1, str.length());

				key = key == null ? "" : key.trim();
				val = val == null ? "" : val.trim();

				if (StringUtil.isEmpty(key)) {
					continue;
				}

				String lowerKey = key.toLowerCase();

				if ("path".equals(lowerKey)) {
					// The Path attribute goes into the domain field and the Domain attribute into
					// the path field. storeCookieList and collectCookies key the table on that
					// same layout.
					base.domain = val;
				} else if ("domain".equals(lowerKey)) {
					base.path = val;
				} else if ("expires".equals(lowerKey)) {
					base.expires = StringUtil.parseDate(val);
				} else if ("max-age".equals(lowerKey)) {
					int mx = StringUtil.parseInt(val);

					if (mx > 0) {
						// Stored as an absolute time: now plus the seconds times 1000. A value of
						// zero or below leaves maxAge unset.
						base.maxAge = System.currentTimeMillis() + mx * 1000L;
					}
				} else if ("version".equals(lowerKey)) {
					// the version attribute is ignored
				} else if (StringUtil.isNotEmpty(key)) {
					names.addElement(key);
					values.addElement(val);
				}
			} else {
				// A flag without "=" becomes a cookie with an empty value, except HttpOnly.
				if (StringUtil.isNotEmpty(str)) {
					if (!str.trim().equalsIgnoreCase("httponly")) {
						names.addElement(str);
						values.addElement("");
					}
				}
			}
		}

		// Rejects the whole header when its Domain attribute does not cover the request host
		// passed as defPath.
		if (StringUtil.isNotEmpty(base.path) && StringUtil.isNotEmpty(defPath)
				&& !domainMatches(defPath, base.path)) {
			return null;
		}

		if (StringUtil.isEmpty(base.path)) {
			base.path = defPath;
		}

		base.path = stripPort(base.path);

		if (StringUtil.isEmpty(base.domain)) {
			base.domain = "/";
		}

		// Can be empty when the header held only attributes.
		Cookie[] res = new Cookie[names.size()];

		for (int i = 0; i < names.size(); i++) {
			if (res[i] == null) {
				res[i] = new Cookie();
			}

			res[i].path = base.path;
			res[i].domain = base.domain;
			res[i].expires = base.expires;
			res[i].maxAge = base.maxAge;
			res[i].name = (String) names.elementAt(i);
			res[i].value = (String) values.elementAt(i);
		}

		names.removeAllElements();
		values.removeAllElements();

		return res;
	}

	/**
	 * Host key (Cookie.path) maps to a Hashtable, which maps a path key (Cookie.domain) to a
	 * Vector of Cookie objects.
	 */
	private Hashtable cookiesByDomain = new Hashtable();

	/**
	 * Does nothing when the store is empty, so a stale file is left as is. Write errors are
	 * swallowed.
	 */
	public final void save() {
		if (cookiesByDomain == null || cookiesByDomain.isEmpty()) {
			return;
		}
		OutputStream out = StreamUtils.openOutputStream("uccookies.dat");

		DataOutputStream dout = new DataOutputStream(out);

		Enumeration e = cookiesByDomain.elements();

		try {
			while ( e.hasMoreElements() ) {
				Hashtable t = (Hashtable) e.nextElement();
				Enumeration e1 = t.elements();
				
				while ( e1.hasMoreElements() ) {
					Vector cTable = (Vector) e1.nextElement();
					int ci = 0;
					
					for (ci=0; ci<cTable.size(); ci++) {
						Cookie c = (Cookie) cTable.elementAt(ci);
					
						// Cookies with expires zero (no Expires attribute) are below the current
						// time and are not written.
						if (c.expires >= System.currentTimeMillis()) {
							dout.writeUTF(c.path == null ? "" : c.path);
							dout.writeUTF(c.domain == null ? "" : c.domain);
							dout.writeUTF(c.name == null ? "" : c.name);
							dout.writeUTF(c.value == null ? "" : c.value);
							dout.writeLong(c.expires);
							dout.writeLong(c.maxAge);
						}
					}
				}
			}
		} catch(Throwable e2) {
			
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				dout.close();
			} catch(Throwable e3) {
			}
		}
	}

	/**
	 * domain is the request host and is used to check and default each cookie's domain. Any
	 * failure aborts silently, including in storing.
	 */
	public final void storeCookies(String domain, BrowserView2 headers) {
		Vector cookies = new Vector();
		try {
			for (int i = 0, n = headers.getIndex(); i < n; i++) {
				String key = headers.getTextAt(i);
				if (key != null && key.length() != 0) {
					if ("set-cookie".equals(key.toLowerCase())) {
						Cookie[] cookie = parseSetCookie(headers
								.getLabelAt(i), domain);
						if (cookie != null) {
							cookies.addElement(cookie);
						}
					}
				}
			}

			storeCookieList(cookies);
		} catch (Throwable e5) {

		}
	}

	public final void addCookieHeader(String host, String url,
			BrowserView2 headers) {
		try {
			String cookie = getCookieHeader(host, url);

			if (StringUtil.isNotEmpty(cookie)) {
				headers.setPair("Cookie", cookie);
			}
		} catch (Throwable e0) {
		}
	}

	/**
	 * v must hold Cookie[] elements. A cookie with the same name under the same host and path is
	 * removed first. The value "deleted" therefore just removes it.
	 */
	public final void storeCookieList(Vector v) {
		if (v.size() == 0) {
			return;
		}

		for (int vi = 0; vi < v.size(); vi++) {
			Cookie[] c = (Cookie[]) v.elementAt(vi);
			for (int i = 0; i < c.length; i++) {
				Cookie cookie = c[i];
				Hashtable domainTable;

				if (cookiesByDomain.containsKey(cookie.path)) {
					domainTable = (Hashtable) cookiesByDomain
							.get(cookie.path);
				} else {
					domainTable = new Hashtable();
					cookiesByDomain.put(cookie.path, domainTable);
				}

				if (domainTable != null) {
					Vector nameTable;

					if (domainTable.isEmpty()
							|| !(domainTable.containsKey(cookie.domain))) {
						nameTable = new Vector();
						domainTable.put(cookie.domain, nameTable);
					} else {
						nameTable = (Vector) domainTable
								.get(cookie.domain);
					}

					for (int j = 0; j < nameTable.size(); j++)
						if (((Cookie) (nameTable.elementAt(j))).name
								.equals(cookie.name)) {
							nameTable.removeElementAt(j);
							break;
						}

					if (!"deleted".equals(cookie.value)) {
						nameTable.addElement(cookie);
					}
				}
			}
		}
	}

	public final String getCookieHeader(String host, String path) {
		if (StringUtil.isEmpty(host)) {
			return "";
		}

		Vector v = new Vector();

		if (StringUtil.isEmpty(path)) {
			path = "/";
		}

		host = stripPort(host);

		if (!host.startsWith(".")) {
			host = "." + host;
		}

		collectCookies(host, path, v);

		StringBuffer text = new StringBuffer();

		Cookie c;

		for (int i = 0; i < v.size(); i++) {
			c = (Cookie) v.elementAt(i);
			text.append(c.toString());
		}

		// Drops the final character of the joined Cookie.toString() texts.
		if (text.length() > 0) {
			text.deleteCharAt(text.length() - 1);
		}

		return text.toString();
	}

	/**
	 * Records are read until available() reports zero or a read fails. Records whose expires has
	 * passed are skipped, and the others are merged into the table by name.
	 */
	public final void load() {
		String path = null;
		String domain = null;

		InputStream in = StreamUtils.openInputStream("uccookies.dat");

		if (in != null) {
			DataInputStream dis = new DataInputStream(in);

			Hashtable domainTable = null;
			Vector nameTable = null;

			try {
				while (dis.available() > 0) {
					Cookie cookie = new Cookie();
					cookie.path = dis.readUTF();
					cookie.domain = dis.readUTF();
					cookie.name = dis.readUTF();
					cookie.value = dis.readUTF();
					cookie.expires = dis.readLong();
					cookie.maxAge = dis.readLong();

					if (cookie.expires >= System.currentTimeMillis()) {
						if (domainTable == null || !domain.equals(cookie.path)) {
							domain = cookie.path;

							domainTable = (Hashtable) cookiesByDomain
									.get(domain);

							if (domainTable == null) {
								domainTable = new Hashtable();
								cookiesByDomain.put(domain, domainTable);
							}
						}

						if (nameTable == null || path != cookie.domain) {
							path = cookie.domain;

							nameTable = (Vector) domainTable.get(path);

							if (nameTable == null) {
								nameTable = new Vector(1);
								domainTable.put(path, nameTable);
							}
						}

						mergeCookie(nameTable, cookie);
					}
				}
			} catch (EOFException x0) {
				// end of stored data
			} catch (IOException x1) {
			} finally {
				try {
					dis.close();
					if (in != null) {
						in.close();
					}
				} catch (IOException x) {
				}
			}
		}
	}

	/**
	 * Empties the memory table and deletes the stored file.
	 */
	public final void clear() {
		cookiesByDomain.clear();

		StreamUtils.deleteFile("uccookies.dat");
	}
}
