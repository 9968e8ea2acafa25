/*
 * Checks for a 1 followed by exactly ten digits; null fails.
 */
package cn.torvitro.kehu.utils;

public class Util {

    // 中国大陆手机号：1开头的11位数字
    public static boolean isMobileNO(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }
}
