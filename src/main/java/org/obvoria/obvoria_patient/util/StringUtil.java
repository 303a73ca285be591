/*
 * Only null and "" count as empty; whitespace-only text does not.
 */
package org.obvoria.obvoria_patient.util;

/**
 * 字符串相关工具类
 */
public class StringUtil {
    /**
     * 判断字符串是否为空
     * @return 如果是""或者null，则返回true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
}
