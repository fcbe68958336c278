/*
 * Static string helpers: an emptiness check, an 11-digit phone-number check, unescaping of
 * backslash-u sequences, and masking of a phone number's middle digits.
 */
package com.gardarix.course.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Matches a literal backslash, a u and exactly four hex digits; shorter or non-hex sequences
     * are left as they are.
     */
    private static final Pattern UNICODE_PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * 判断字符串是否为空(null或"")
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断是否为手机号码(11位, 以1开头)
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 将字符串中的\\uXXXX转义还原为对应的字符, 其他内容不变
     * 例如 "\\u5317\\u4eac\\u5e02" -> "北京市"
     */
    public static String unicodeToUtf(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = UNICODE_PATTERN.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Each escape becomes one UTF-16 char, so a character outside the BMP arrives as two
            // escapes and is rebuilt from both halves in order.
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement stops a decoded backslash or dollar sign from being read as
            // replacement syntax.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 隐藏手机号中间四位, 例如 13812345678 -> 138****5678
     */
    public static String telephoneSwitch(String phone) {
        // Strings shorter than 11 come back unchanged; longer ones keep everything from index 7
        // on, so only indexes 3 to 6 are masked.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
