/*
 * Rounds doubles half-up to a given scale, with a null-tolerant 6-decimal shortcut for
 * coordinates.
 */
package com.zw.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值格式化
 */
public class MathUtil {

    /**
     * 四舍五入保留scale位小数
     */
    public static Double formatDouble(double value, int scale) {
        // Going through Double.toString keeps 1.005 as 1.005, so formatDouble(1.005, 2) gives 1.01
        // rather than the 1.00 the binary value would round to.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 经纬度保留6位小数
     */
    public static Double formatLatLonDouble(Double value) {
        return value == null ? null : formatDouble(value, 6);
    }
}
