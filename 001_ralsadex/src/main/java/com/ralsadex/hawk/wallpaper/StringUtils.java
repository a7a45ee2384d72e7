package com.ralsadex.hawk.wallpaper;

public class StringUtils {

    /**
     * Equal texts, or both null.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areEqual(String a, String b) {
        return isEqual(a, b);
    }
}
