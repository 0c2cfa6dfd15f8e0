/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters per byte; both
 * byte-to-text methods give the same result and return null for a null or empty array.
 */
package com.ralvavex.utils;

public abstract class Hex {

    /**
     * 将字节数组转换为十六进制字符串形式
     *
     * @param bts 字节数组
     * @return
     */
    public static String bytesToHexString(byte[] bts) {
        if (bts == null || bts.length == 0) {
            return null;
        }
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending, so -1 becomes "ff"
            // rather than "ffffffff"; 0x0A becomes "a", which is padded to "0a" below.
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    public static byte[] hexStringToBytes(final String hex) {
        if (hex == null || hex.trim().length() == 0) {
            return null;
        }
        // Each pair of characters fills one byte, high digit first.
        final byte[] bts = new byte[hex.length() / 2];
        int j = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            bts[j++] = (byte) (Character.digit(hex.charAt(i), 16)
                    << 4 | Character.digit(hex.charAt(i + 1), 16));
        }
        return bts;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        char[] chars = new char[bytes.length << 1];
        int i = 0;
        for (byte aByte : bytes) {
            // Each half-byte is stored as a char value from 0 to 15, which toHexString below turns
            // into exactly one digit, so 0x3C yields "3" then "c".
            chars[i++] = (char) ((aByte & 0xF0) >> 4);
            chars[i++] = (char) (aByte & 0x0F);
        }

        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < chars.length; j++) {
            sb.append(Integer.toHexString(chars[j]));
        }
        return sb.toString();
    }
}
