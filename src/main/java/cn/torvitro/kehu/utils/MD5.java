/*
 * Hashes bytes with MD5 and returns lowercase hex.
 */
package cn.torvitro.kehu.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    // 小写十六进制
    public static String getMessageDigest(byte[] buffer) {
        try {
            // Signum 1 reads the digest as a positive number, and %032x pads leading zero bytes so
            // the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(buffer)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
