package org.obvoria.obvoria_patient.util;

import java.math.BigDecimal;

public class MathUtils {

    /**
     * v1 / v2 in decimal, rounded half up to scale places.
     */
    public static double div(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }
}
