/*
 * Maps between the six language names used in settings ("english", "bahasa-indonesian",
 * "vietnamese", "russian", "spanish", "portuguese") and Android locales, short locale codes,
 * region-qualified tags, numeric LCID values and a few two-letter country codes. localeToLanguage
 * builds a lowercase "language-country" tag with buildLocaleTag and tests it against one fixed
 * table per language through containsLocale, falling back to English. The other mappings are plain
 * string switches that differ mainly in their fallback: some return a default value, others return
 * null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Holds the negation of the class's assertion status, so the null check in localeToLanguage
     * only runs when assertions are enabled.
     */
    private static boolean assertionsDisabled = !LanguageUtil.class.desiredAssertionStatus();
    private static final String[] LANGUAGES = { "english",
            "bahasa-indonesian",
            "vietnamese",
            "russian",
            "spanish",
            "portuguese"
    };

    /**
     * Null and unknown names fall back to "en", which also covers "english" itself.
     */
    public static String languageToLocaleCode(String language) {
        String result = "en";
        if (language != null) {
            if ("bahasa-indonesian".equals(language)) {
                result = "id";
            } else if ("vietnamese".equals(language)) {
                result = "vi";
            } else if ("russian".equals(language)) {
                result = "ru";
            } else if ("spanish".equals(language)) {
                result = "es";
            } else if ("portuguese".equals(language)) {
                result = "pt";
            }
        }
        return result;
    }

    /**
     * The tables are tried in order and the first one containing the tag wins. E.g. Locale("ru",
     * "UA") gives "ru-ua", which is found in the Russian table, so the result is "russian".
     * Locale("es") with no country gives "es", which no table lists because every Spanish entry
     * carries a country, so the result is "english".
     */
    public static String localeToLanguage(Locale locale) {
        if (!assertionsDisabled && locale == null) {
            throw new AssertionError();
        }

        // The locale tag is checked against each language's codes, and English is the fallback
        String[] codes = { "in",
                "in-id",
                "in-us",
                "in-gb",
                "in-en",
                "en-id" };
        String locale0 = LanguageUtil.buildLocaleTag(locale);
        if (!containsLocale(codes, locale0)) {
            String[] codes1 = { "vi",
                    "vi-vn",
                    "vi-gb",
                    "vitnam",
                    "vi-vi",
                    "vi-kr" };
            String locale1 = LanguageUtil.buildLocaleTag(locale);
            if (!containsLocale(codes1, locale1)) {
                String[] codes2 = { "ru",
                        "ru-ru",
                        "rus",
                        "russia",
                        "ru-ua",
                        "ru-kr",
                        "ru-by",
                        "ru-uk",
                        "ua",
                        "az",
                        "kz",
                        "tj",
                        "uz",
                        "tm",
                        "ru-uz",
                        "uk", "uk-uk" };
                String locale2 = LanguageUtil.buildLocaleTag(locale);
                if (!containsLocale(codes2, locale2)) {
                    String[] codes3 = { "es-la",
                            "es-us",
                            "es-es",
                            "es-mx",
                            "es-sa",
                            "es-co",
                            "es-ar",
                            "es-gb",
                            "es-cl",
                            "es-pe",
                            "es-bo",
                            "es-cr",
                            "es-ec",
                            "es-sv",
                            "es-gt",
                            "es-hn",
                            "es-ni",
                            "es-pa",
                            "es-py",
                            "es-pr",
                            "es-do",
                            "es-uy",
                            "es-ve" };
                    String locale3 = LanguageUtil.buildLocaleTag(locale);
                    if (!containsLocale(codes3, locale3)) {
                        String[] codes4 = { "pt",
                                "pt-br",
                                "pt-pt",
                                "pt-pl",
                                "pt-gb",
                                "pt-kr",
                                "pt-nl" };
                        String locale4 = LanguageUtil.buildLocaleTag(locale);
                        if (containsLocale(codes4, locale4)) {
                            return "portuguese";
                        }
                    } else {
                        return "spanish";
                    }
                } else {
                    return "russian";
                }
            } else {
                return "vietnamese";
            }
        } else {
            return "bahasa-indonesian";
        }

        return "english";
    }

    /**
     * An empty tag or a bare "-" never matches; otherwise the tag must equal a table entry
     * exactly, including case.
     */
    private static boolean containsLocale(String[] locales, String local) {
        boolean contains = false;

        if (StringUtil.isEmpty(local) || "-".equals(local)) {
            return contains;
        }

        for (String locale : locales) {
            if (locale.equals(local) == true) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Unlike languageToLocaleCode, this returns region-qualified tags for some languages and null
     * for null or unknown names; e.g. "spanish" gives "es-la" and "portuguese" gives "pt-br".
     */
    public static String languageToLocaleTag(String language) {
        String locale = null;
        if (language != null) {
            if ("bahasa-indonesian".equals(language)) {
                locale = "id";
            } else if ("english".equals(language)) {
                locale = "en-us";
            } else if ("vietnamese".equals(language)) {
                locale = "vi";
            } else if ("russian".equals(language)) {
                locale = "ru";
            } else if ("spanish".equals(language)) {
                locale = "es-la";
            } else if ("portuguese".equals(language)) {
                locale = "pt-br";
            }
        }
        return locale;
    }

    /**
     * Only the country is lowercased. The two parts are joined with "-" only when both are
     * non-empty; otherwise whichever part exists is used alone. E.g. ("pt", "BR") gives "pt-br"
     * and ("vi", "") gives "vi".
     */
    private static String buildLocaleTag(Locale locale) {
        String language = locale.getLanguage();

        String country = locale.getCountry();
        if (StringUtil.isNotEmpty(country)) {
            country = country.toLowerCase();
        }

        if (StringUtil.isNotEmpty(language) && StringUtil.isNotEmpty(country)) {
            language = StringUtil.concat(language, "-", country);

        } else {
            language = StringUtil.concat(language, country);
        }

        return language;
    }

    /**
     * Null, unknown names and "english" all get the default 1033, because the "english" branch is
     * empty and keeps it.
     */
    public static int languageToLcid(String language) {
        int lcid = 1033;
        if (language != null) {
            if ("bahasa-indonesian".equals(language)) {
                lcid = 1057;
            } else if ("english".equals(language)) {
            } else if ("vietnamese".equals(language)) {
                lcid = 1066;
            } else if ("russian".equals(language)) {
                lcid = 1049;
            } else if ("spanish".equals(language)) {
                lcid = 22538;
            } else if ("portuguese".equals(language)) {
                lcid = 1046;
            }
        }

        return lcid;
    }

    /**
     * Only ID, US, VN and RU have names; any other code, including ES and PT, gives null, as does
     * an empty code. Matching is case-sensitive, so codes must be uppercase.
     */
    public static String countryCodeToName(String countyCode) {
        String name = null;
        if (!TextUtils.isEmpty(countyCode)) {
            if ("ID".equals(countyCode)) {
                name = StringResources.getInstance().getString(283);
            } else if ("US".equals(countyCode)) {
                name = StringResources.getInstance().getString(282);
            } else if ("VN".equals(countyCode)) {
                name = StringResources.getInstance().getString(287);
            } else if ("RU".equals(countyCode)) {
                name = StringResources.getInstance().getString(286);
            }
        }
        return name;
    }

    /**
     * Covers ES and PT as well, which countryCodeToName does not; a null, empty, lowercase or
     * unlisted code gives null.
     */
    public static String countryCodeToLanguage(String countryCode) {
        String language = null;
        if (!TextUtils.isEmpty(countryCode)) {
            if ("ID".equals(countryCode)) {
                language = "bahasa-indonesian";
            } else if ("US".equals(countryCode)) {
                language = "english";
            } else if ("VN".equals(countryCode)) {
                language = "vietnamese";
            } else if ("RU".equals(countryCode)) {
                language = "russian";
            } else if ("ES".equals(countryCode)) {
                language = "spanish";
            } else if ("PT".equals(countryCode)) {
                language = "portuguese";
            }
        }

        return language;
    }
}
