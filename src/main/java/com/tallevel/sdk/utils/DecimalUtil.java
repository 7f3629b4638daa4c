/*
 * Each method converts doubles with BigDecimal.valueOf, which starts from the double's shortest
 * decimal string. It then rounds or does the arithmetic and converts back to text or a double.
 */
package com.tallevel.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic through BigDecimal, so values like 0.1 + 0.2 come out exact.
 */
public class DecimalUtil {

    /** 保留两位小数，四舍五入，如6 -> "6.00"，1.005 -> "1.01" */
    public static String halfUp2Bit0(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Uses the same rounding as halfUp2Bit0 but returns a double, so trailing zeros vanish: 6
     * gives 6.0 and 2.345 gives 2.35.
     */
    public static double halfUp2Bit0double(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Example: mul(0.1, 3) gives 0.3, where plain double multiplication gives 0.30000000000000004.
     */
    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * Example: sub(1.0, 0.9) gives 0.1, where plain double subtraction gives 0.09999999999999998.
     */
    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    /** 保留两位小数，舍去多余位，如1.239 -> "1.23" */
    public static String roundDownD2S(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toPlainString();
    }
}
