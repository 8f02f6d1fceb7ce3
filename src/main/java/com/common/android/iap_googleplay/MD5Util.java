/*
 * Computes an uppercase hexadecimal MD5 digest of a string and checks a string against an expected
 * digest.
 */
package com.common.android.iap_googleplay;

import java.security.MessageDigest;

public class MD5Util {
    private static String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            buffer.append(byteToHexString(bytes[i]));
        return buffer.toString();
    }

    // Two lowercase hex digits for one byte.
    private static String byteToHexString(byte value) {
        int i = value;
        // A Java byte is signed, so negative values are shifted into 0 to 255; for example -1
        // becomes 255, giving "ff".
        if (i < 0)
            i += 256;
        return hexDigits[i / 16] + hexDigits[i % 16];
    }

    public static String encodeByMD5(String text) {
        if (text != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so the digest of non-ASCII text can
                // differ between platforms.
                String str = byteArrayToHexString(digest.digest(text.getBytes()));
                // The result is 32 uppercase hex characters, although the lookup table holds
                // lowercase digits.
                str = str.toUpperCase();
                return str;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null input, or a failure to obtain or run the digest, yields null.
        return null;
    }

    public static boolean verify(String expected, String text) {
        // The expected value must be non-null and uppercase, since equals is called on it and
        // compares case-sensitively.
        return expected.equals(encodeByMD5(text));
    }
}
