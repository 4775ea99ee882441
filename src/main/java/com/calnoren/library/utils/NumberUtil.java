/*
 * Formats and parses doubles for display. Formatters turn null into an empty string or a caller
 * default, and parsers turn unparseable text into 0. Rounding goes either through the shared
 * DecimalFormat patterns or through BigDecimal with an explicit scale.
 */
package com.calnoren.library.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil {

    /**
     * Patterns round with DecimalFormat's default HALF_EVEN: formatMax2 gives 3.456 as "3.46" and
     * 3.0 as "3", while formatMin2 gives 3.0 as "3.00".
     */
    private static final DecimalFormat formatMax2 = new DecimalFormat("#.##");
    private static final DecimalFormat formatMin2 = new DecimalFormat("#0.00");
    private static final DecimalFormat formatMax4 = new DecimalFormat("#.####");
    private static final DecimalFormat formatMin4 = new DecimalFormat("#0.0000");
    private static final DecimalFormat formatMax5 = new DecimalFormat("#.#####");
    private static final DecimalFormat formatMax4Min2 = new DecimalFormat("#0.00##");

    /**
     * Uses the default locale's symbols; in English, 1234567.891 becomes "1,234,567.89".
     */
    private static final DecimalFormat formatMin2WithSeparator = new DecimalFormat("###,###,##0.00");
    private static final DecimalFormat formatMax4Min2WithSeparator = new DecimalFormat("###,###,##0.00##");

    public static String formatNumber(Double d) {
        return formatMax4(d);
    }

    public static String formatMin2(Double d) {
        if (d == null) {
            return "";
        }
        return formatMin2.format(d);
    }


    public static String formatMax4Min2(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax4Min2.format(d);
    }

    public static String formatMax2(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax2.format(d);
    }

    public static String formatMax4(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax4.format(d);
    }

    public static String formatMin4(Double d) {
        if (d == null) {
            return "";
        }
        return formatMin4.format(d);
    }

    public static String formatMax5(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax5.format(d);
    }

    public static String formatMin2WithSeparator(Double d) {
        if (d == null) {
            return "";
        }
        return formatMin2WithSeparator.format(d);

    }

    /**
     * Accepts text that already has grouping commas, so "1,234.5" gives "1,234.50"; empty text and
     * "null" give an empty string.
     */
    public static String formatMin2WithSeparator(String s) {
        if (StringUtils.isEmpty(s)) {
            return "";
        }
        double d = parseDoubleWithThousandBit(s);
        return formatMin2WithSeparator.format(d);
    }


    public static String formatMax4Min2WithSeparator(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax4Min2WithSeparator.format(d);

    }

    private static final BigDecimal big_one = new BigDecimal("1");

    public static String formatCustom(Double d, int scale) {
        return formatCustom(d, scale, "");
    }

    public static String formatCustom(Double d, int scale, String defValue) {
        if (d == null) {
            return defValue;
        }
        // Building from d.toString() keeps the short decimal form, so 2.345 with scale 2 rounds
        // half up to "2.35". Dividing by one just applies the scale, and toPlainString avoids
        // exponent notation.
        return new BigDecimal(d.toString())
                .divide(big_one, scale, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }

    public static String formatCustomDown(Double d, int scale) {
        return formatCustomDown(d, scale, "");
    }

    public static String formatCustomDown(Double d, int scale, String defValue) {
        if (d == null) {
            return defValue;
        }
        // ROUND_DOWN truncates toward zero: 2.349 gives "2.34" and -2.349 gives "-2.34".
        return new BigDecimal(d.toString())
                .divide(big_one, scale, BigDecimal.ROUND_DOWN)
                .toPlainString();
    }

    /**
     * The cast truncates toward zero, so "3.9" gives 3.0 and "-3.9" gives -3.0, still returned as
     * a double.
     */
    public static double parseInt(String str) {
        return (int) parseDouble(str);
    }

    public static double parseDouble(String str) {
        // The literal text "null" is treated like empty, and any other text that Double.valueOf
        // rejects also falls back to 0.
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            return 0;
        } else {
            double d = 0.0;
            try {
                d = Double.valueOf(str);
            } catch (Exception e) {
                d = 0.0;
            }
            return d;
        }

    }

    public static double parseDoubleWithThousandBit(String str) {
        if (str == null || str.length() == 0) {
            return 0.0;
        }
        NumberFormat nfNew = NumberFormat.getNumberInstance(Locale.US);
        double d = 0.0;
        try {
            // Locale.US reads commas as grouping, so "1,234.5" gives 1234.5. Parsing stops at the
            // first character it cannot use, so "12abc" gives 12.
            d = nfNew.parse(str).doubleValue();
        } catch (Exception e) {
            d = 0.0;
        }
        return d;
    }

    public static String parseENotation(Double d) {
        if (d == null) {
            return "";
        }
        // BigDecimal.valueOf goes through Double.toString, so 1.0E-7 prints as "0.00000010"
        // without an exponent.
        BigDecimal big = BigDecimal.valueOf(d);
        return big.toPlainString();
    }

    /**
     * Null sorts before any number and two nulls are equal. Values are rounded to four decimals
     * first, so 1.00004 and 1.0 compare as equal.
     */
    public static int compareDouble(Double d1, Double d2) {
        if (d1 == null && d2 == null) {
            return 0;
        } else if (d1 == null) {
            return -1;
        } else if (d2 == null) {
            return 1;
        }
        BigDecimal big1 = BigDecimal.valueOf(d1).setScale(4, RoundingMode.HALF_EVEN);
        BigDecimal big2 = BigDecimal.valueOf(d2).setScale(4, RoundingMode.HALF_EVEN);
        return big1.compareTo(big2);
    }

    public static int ceilDouble(double d) {
        // CEILING rounds toward positive infinity: 2.1 gives 3 and -2.1 gives -2.
        return BigDecimal.valueOf(d).setScale(0, RoundingMode.CEILING).intValue();
    }


}
