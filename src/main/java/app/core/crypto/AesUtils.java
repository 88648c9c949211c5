package app.core.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the report payloads the app uploads (and decrypts them again): the text's UTF-8 bytes
 * under AES with the fixed key below, given as Base64.
 */
public class AesUtils {
    /** Cipher and key, one place: AES/CBC/PKCS5Padding, a fixed 16-byte key that is also the IV. */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "GalleryReportKey".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) throws GeneralSecurityException {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String decrypt(String base64) throws GeneralSecurityException {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return cipher;
    }
}
