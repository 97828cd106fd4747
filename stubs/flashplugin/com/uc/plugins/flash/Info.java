/* Stand-in for the flash plugin's version class (see FlashPlugin). */
package com.uc.plugins.flash;

public class Info {
    public static String getVersion() {
        return "1.0";
    }
}
