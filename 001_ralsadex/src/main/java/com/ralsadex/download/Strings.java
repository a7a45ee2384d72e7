package com.ralsadex.download;

import java.util.Locale;

class Strings {

    /**
     * "Text/HTML; charset=utf-8" gives "text/html"; null stays null.
     */
    static String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }
        type = type.trim().toLowerCase(Locale.ROOT);
        int semicolon = type.indexOf(';');
        return semicolon != -1 ? type.substring(0, semicolon).trim() : type;
    }
}
