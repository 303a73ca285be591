/*
 * Parses a decimal string to an int, returning 0 for null or empty input; other non-numeric text
 * throws NumberFormatException.
 */
package com.netease.nim.uikit.util;

import android.text.TextUtils;

public class ParseUtil{
    public static int parseStringToInt(String value){
        if (TextUtils.isEmpty(value)){
            return 0;
        }
        return Integer.parseInt(value);
    }
}
