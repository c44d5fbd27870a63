/*
 * Encrypts text with AES under a key derived from a seed string and returns the ciphertext as
 * uppercase hex. encrypt hashes the seed into a 16-byte key, encrypts the text's bytes, then
 * hex-encodes them; encryptWithDefaultKey calls encrypt with a fixed seed and turns any failure
 * into null.
 */
package app.util2;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class HexAesCipher {

    public static String encrypt(String keySeed, String text) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Seed and text become bytes in the platform default charset, so the same strings can give
        // another key or ciphertext under another default.
        byte[] key = generateAesKey(keySeed.getBytes());
        return toHex(aesEncrypt(key, text.getBytes()));
    }

    private static void appendHexByte(StringBuffer stringBuffer, byte b) {
        // The shift sign-extends negative bytes, so masking with 15 keeps just the high nibble;
        // 0xAB gives 'A' here and 'B' below.
        stringBuffer.append("0123456789ABCDEF".charAt((b >> 4) & 15));
        stringBuffer.append("0123456789ABCDEF".charAt(b & 15));
    }

    private static byte[] aesEncrypt(byte[] keyBytes, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        // The bare "AES" name takes the provider's default mode and padding.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.doFinal(data);
    }

    public static String encryptWithDefaultKey(String password) {
        String result = null;
        try {
            result = encrypt("ENCRYPTION_KEY_PLACEHOLDER", password);
        } catch (Exception e) {
            // The failure is only printed, so callers get null back.
            e.printStackTrace();
        }
        return result;
    }

    // Derives a 128-bit AES key deterministically from the seed bytes: the first 16 bytes of
    // SHA-1(SHA-1(seed)), the key that a SHA1PRNG seeded by setSeed alone gives. No provider
    // needs to hold that SHA1PRNG, so devices without one derive the same key.
    private static byte[] generateAesKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        return Arrays.copyOf(sha1.digest(sha1.digest(seed)), 16);
    }

    public static String toHex(byte[] bytes) {
        // Each byte adds two characters, hence the doubled capacity below.
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(stringBuffer, bytes[i]);
        }
        return stringBuffer.toString();
    }
}
