package com.ralsadex.mie.launcher.basehttp;

import android.util.Base64;

/**
 * Turns the text form of a reply payload back into its bytes (Base64).
 */
public class ByteDecoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
