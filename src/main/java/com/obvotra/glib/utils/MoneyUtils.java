package com.obvotra.glib.utils;

import java.math.BigDecimal;

public class MoneyUtils {

    public static class Algorithm {

        /**
         * Exact decimal sum of two amounts, e.g. add("0", "19.90") gives "19.90".
         */
        public static String add(String a, String b) {
            return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
        }
    }
}
