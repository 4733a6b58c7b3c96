/*
 * Hashes bytes with MD5 and writes the digest as a number in a chosen radix.
 */
package com.solronix.phone.cpucoolmaster.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    /**
     * 根据MD5来算出digest后再转换成字符串（36进制）
     */
    public static String md5(byte[] data) {
        return md5Radix(data, 36);
    }

    public static String md5Radix(byte[] data, int radix) {
        String digest = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(data);
            // The digest is read as a signed number and made positive, so leading zeros vanish and
            // the length varies. Null is returned if MD5 cannot be obtained.
            digest = new BigInteger(digester.digest()).abs().toString(radix);
        } catch (Exception e) {
        }
        return digest;
    }
}
