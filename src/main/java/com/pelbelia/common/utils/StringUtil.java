/*
 * Small string helpers for joining pieces and for showing large counts compactly.
 */
package com.pelbelia.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    public static String contact(String... args) {
        StringBuilder sb = new StringBuilder();
        for (String s : args) {
            // A null argument is appended as the text null.
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * A count of 10000 or more as 万 with one decimal, e.g. "12345" → "1.2万".
     */
    public static String toWan(String num) {
        try {
            BigDecimal value = new BigDecimal(num);
            if (value.compareTo(BigDecimal.valueOf(10000)) < 0) {
                return num;
            }
            // Dividing to one place with DOWN truncates, so 19999 gives 1.9万. stripTrailingZeros
            // turns 10000's 1.0 into 1, and toPlainString keeps 100000 as 10 rather than 1E+1.
            return value.divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万";
        } catch (Exception e) {
            // Input that is not a number, including null, comes back unchanged.
            return num;
        }
    }
}
