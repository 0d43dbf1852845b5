/*
 * Accepts any CharSequence; null is rejected, and anything else goes through CommonUtils.isMobile.
 */
package com.dalmevel.sfdj.utils;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * 简单手机号：1 开头的 11 位数字（同 CommonUtils.isMobile）
     */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && CommonUtils.isMobile(input.toString());
    }
}
