/*
 * Divides two doubles in decimal arithmetic with half-up rounding.
 */
package com.zw.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确除法
 */
public class MathExtend {

    /**
     * v1 / v2, 四舍五入保留scale位小数
     */
    public static double divide(double v1, double v2, int scale) {
        // Double.toString gives the shortest decimal form, so 0.1 enters as exactly 0.1. For
        // example, divide(2, 3, 2) gives 0.67. A v2 of 0 makes BigDecimal.divide throw
        // ArithmeticException.
        return new BigDecimal(Double.toString(v1))
            .divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
