package tw.calvivan.mobile.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC) for values kept in the settings; the key is the SHA-256 of the key text, and the
 * stored text is Base64 of a random IV followed by the cipher text.
 */
public class AESUtils {

    private static final int IV_LENGTH = 16;

    public static String AES256Encode(String text, String key) {
        try {
            // A fresh random IV on each call, so the same text encrypts differently every time.
            // Decrypt reads the IV back from the first 16 bytes.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout is 16 IV bytes, then the cipher text. E.g. a 5-byte text pads to one 16-byte
            // block, giving 32 bytes, or 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An empty text (nothing stored) decrypts to an empty text.
     */
    public static String AES256Decrypt(String text, String key) {
        if (text.isEmpty()) {
            return "";
        }
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
                    .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A wrong key or altered text normally fails the padding check and surfaces here as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // Hashing the key text gives 32 bytes for a key of any length, and 32 bytes selects
        // AES-256.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
