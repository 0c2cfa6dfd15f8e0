package com.ralvavex.utils;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;

public class MD5Utils {


    /**
     * 对加盐后的字符串做 MD5，返回大写十六进制字符串。
     */
    public static final String MD5(String str) {
        // The digest covers the fixed prefix followed by str; a null str is concatenated as the
        // text "null".
        String sigStr = getSig(str);
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] strTemp = sigStr.getBytes();
            // 使用 MD5 创建安全对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // 用字节更新摘要
            mdTemp.update(strTemp);
            // 开始 MD5 计算
            byte[] md = mdTemp.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // Two hex chars per byte, so the 16-byte MD5 digest gives 32 chars.
            char str1[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to int, so the mask is needed after the shift: 0xAB
                // (-85) >>> 4 is 0x0FFFFFFA, and & 0xf leaves 0xA.
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null instead of an exception.
            return null;
        }
    }

    /**
     * 在字符串前拼接盐值
     */
    private static String getSig(String content) {
        return "YOUR_SIGN_SALT" + content;
    }

    /**
     * 按存入顺序拼接所有 value。
     *
     * @param map
     * @return
     */
    public static String getValue(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Values come out in the map's order: insertion order for the LinkedHashMap callers pass.
        // An empty map gives "", and a null value is appended as "null".
        Collection<String> values = map.values();

        //直接返回所有存入的value值集合，但不能排序
        for (String str : values) {
            sb.append(str);
        }
        KLLog.d("sb == " + sb);
        return sb.toString();

    }
}
