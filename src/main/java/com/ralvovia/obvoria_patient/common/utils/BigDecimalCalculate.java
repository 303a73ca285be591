package com.ralvovia.obvoria_patient.common.utils;

import java.math.BigDecimal;

/**
 * Sums of prices without the binary rounding of double.
 */
public class BigDecimalCalculate {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
