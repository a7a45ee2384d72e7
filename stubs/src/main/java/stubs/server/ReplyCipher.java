/*
 * Stands in for the servers' side of the encrypted reply data (the launcher's configuration and app categories):
 * AES with the key shared with the app (DataCipher.KEY, chosen for these stand-ins), then Base64, which the app's
 * ByteDecoder and DataCipher undo.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class ReplyCipher {

    static final String KEY = "rAlsAdEx#cAtEg0r";

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
