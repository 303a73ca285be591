package org.obvoria.obvoria_patient.util;

import java.util.Calendar;

/**
 * The 18-character resident ID card number: 17 digits (6 of region, 8 of birth date yyyyMMdd,
 * 3 of sequence) and a check character, 0-9 or X.
 */
public class IDCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True if the number has 17 digits and the check character that they give.
     */
    public static boolean verify(String cardId) {
        if (cardId == null || !cardId.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cardId.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == Character.toUpperCase(cardId.charAt(17));
    }

    /**
     * Full years from the birth date in the number to today; 0 if the number holds no birth date.
     */
    public static int getAgeByIDCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{14}.*")) {
            return 0;
        }
        int year = Integer.parseInt(cardId.substring(6, 10));
        int monthDay = Integer.parseInt(cardId.substring(10, 14));
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        if ((today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }
}
