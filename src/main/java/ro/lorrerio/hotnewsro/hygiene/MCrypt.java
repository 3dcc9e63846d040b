package ro.lorrerio.hotnewsro.hygiene;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The forms in which article addresses travel to the scraper server: encrypted in its GET path,
 * signed in its push.
 */
public class MCrypt {
    private static final byte[] KEY = "hotnewsro-scrape".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "readable-article".getBytes(StandardCharsets.US_ASCII);

    /**
     * AES/CBC of the address, in hex; the same address always gives the same text.
     */
    public String encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * SHA-256 of the address, in hex.
     */
    public String computeBriefSignature(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
