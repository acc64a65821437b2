/*
 * Base64-encodes a string's bytes in the platform default charset, as one line.
 */
package com.fenrabex.netkeeper.util;

public class Base64 {

    /**
     * 字符串的标准 Base64 编码（RFC 4648），单行。
     */
    public static String encode(String str) {
        return java.util.Base64.getEncoder().encodeToString(str.getBytes());
    }
}
