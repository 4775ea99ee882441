package com.torvenex.util;

import android.text.TextUtils;

import com.calnoren.library.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 数字工具类
 */
public class NumberUtil {

    /**
     * In these patterns '#' drops trailing zeros and '0' forces a digit. DecimalFormat rounds
     * HALF_EVEN and uses the device locale's symbols, so formatMin2 turns 0.125 into "0.12".
     */
    private static final DecimalFormat formatMax2 = new DecimalFormat("#.##");
    private static final DecimalFormat formatMin2 = new DecimalFormat("#0.00");

    private static final DecimalFormat formatMax4 = new DecimalFormat("#.####");
    /**
     * "#0.0000" forces one integer digit, so 0.5 prints as "0.5000".
     */
    private static final DecimalFormat formatMin4 = new DecimalFormat("#0.0000");
    private static final DecimalFormat formatMax5 = new DecimalFormat("#.#####");

    private static final DecimalFormat formatMax4Min2 = new DecimalFormat("#0.00##");
    /**
     * Groups by threes: 1234567.5 gives "1,234,567.50"; 0 gives "0.00".
     */
    private static final DecimalFormat formatMin2WithSeparator = new DecimalFormat("###,###,##0.00");
    /**
     * Keeps 2 to 4 decimals: 1.5 gives "1.50", 1.23456 gives "1.2346".
     */
    private static final DecimalFormat formatMax4Min2WithSeparator = new DecimalFormat("###,###,##0.00##");

    private static final BigDecimal big_one = new BigDecimal("1");
    /**
     * 数字格式化封装
     *
     * @param number 数字
     * @return 格式化对象
     */
    public static String formatNumber(Double number) {
        return formatMax4(number);
    }

    /**
     * 保留2位小数
     *
     * @param number 数字
     * @return 格式化对象
     */
    public static String formatMin2(Double number) {
        if (number == null) {
            return "";
        }
        return formatMin2.format(number);
    }

    public static String formatMax4Min2(Double number) {
        if (number == null) {
            return "";
        }
        return formatMax4Min2.format(number);
    }

    /**
     * Format max 2.
     *
     * @param number the number
     * @return the string
     */
    public static String formatMax2(Double number) {
        if (number == null) {
            return "";
        }
        return formatMax2.format(number);
    }

    /**
     * 最多保留4位小数
     *
     * @param number 数字
     * @return 格式化对象
     */
    public static String formatMax4(Double number) {
        if (number == null) {
            return "";
        }
        return formatMax4.format(number);
    }

    /**
     * 保留4位小数
     *
     * @param number 数字
     * @return 格式化对象
     */
    public static String formatMin4(Double number) {
        if (number == null) {
            return "";
        }
        return formatMin4.format(number);
    }

    /**
     * 最多保留5位小数
     *
     * @param number 数字
     * @return 格式化对象
     */
    public static String formatMax5(Double number) {
        if (number == null) {
            return "";
        }
        return formatMax5.format(number);
    }

    /**
     * @param number 数字
     * @return 格式化对象
     */
    public static String formatMin2WithSeparator(Double number) {
        if (number == null) {
            return "";
        }
        return formatMin2WithSeparator.format(number);
    }

    /**
     * 格式化数字
     *
     * @param strNumber 需要格式化数字
     * @return
     */
    public static String formatMin2WithSeparator(String strNumber) {
        if (StringUtils.isEmpty(strNumber)) {
            return "";
        }
        // Empty input returns "" rather than "0.00"; unparseable input becomes 0 and prints
        // "0.00". Grouped input such as "1,234.5" is accepted.
        double number = parseDoubleWithThousandBit(strNumber);
        return formatMin2WithSeparator.format(number);
    }

    /**
     * @param number 数字
     * @return 格式化对象
     */
    public static String formatMax4Min2WithSeparator(Double number) {
        if (number == null) {
            return "";
        }
        return formatMax4Min2WithSeparator.format(number);
    }

    /**
     * 默认空值是返回空字符串
     *
     * @param number      number
     * @param scale       scale
     * @return string double
     */
    public static String formatCustom(Double number, int scale) {
        return formatCustom(number, scale, "");
    }

    /**
     * @param number       number
     * @param scale        scale
     * @param defaultValue defaultValue
     * @return string
     */
    public static String formatCustom(Double number, int scale, String defaultValue) {
        if (number == null) {
            return defaultValue;
        }
        // toString gives the short decimal form, e.g. "2.345", not the exact binary value, so
        // HALF_UP at scale 2 yields "2.35". toPlainString avoids exponent output.
        BigDecimal bigString = new BigDecimal(number.toString());
        BigDecimal finalBigDecimal = bigString.divide(big_one,
                scale,
                BigDecimal.ROUND_HALF_UP);
        return finalBigDecimal.toPlainString();
    }

    /**
     * 默认空值是返回空字符串
     *
     * @param number      number
     * @param scale       scale
     * @return string
     */
    public static String formatCustomDown(Double number, int scale) {
        return formatCustomDown(number, scale, "");
    }

    /**
     * @param number       number
     * @param scale        scale
     * @param defaultValue defaultValue
     * @return
     */
    public static String formatCustomDown(Double number, int scale, String defaultValue) {
        if (number == null) {
            return defaultValue;
        }
        // ROUND_DOWN truncates toward zero: 2.349 gives "2.34", -2.349 gives "-2.34".
        BigDecimal bigString = new BigDecimal(number.toString());
        BigDecimal finalBigDecimal = bigString.divide(big_one,
                scale,
                BigDecimal.ROUND_DOWN);
        return finalBigDecimal.toPlainString();
    }

    /**
     * @param str str
     * @return int
     */
    public static double parseInt(String str) {
        // Truncates toward zero: "2.9" gives 2.0, "-2.9" gives -2.0; the result stays a double.
        return (int) parseDouble(str);
    }

    /**
     * @param str str
     * @return double
     */
    public static double parseDouble(String str) {
        double doubleValue = 0;
        // Null, empty, the text "null" and unparseable text all yield 0.
        if (!TextUtils.isEmpty(str) && !("null").equals(str) && !("").equals(str)) {
            try {
                doubleValue = Double.valueOf(str);
            } catch (Exception e) {
                doubleValue = 0;
            }
        }
        return doubleValue;
    }

    /**
     * 带有千分位的数据需要格式化
     *
     * @param str str
     * @return double
     */
    public static double parseDoubleWithThousandBit(String str) {
        Double doubleValue = 0D;
        if (str != null && str.length() != 0) {
            // Locale.US makes ',' grouping and '.' decimal on every device. Parsing stops at the
            // first invalid character, so "12abc" gives 12, and text with no leading number gives
            // 0.
            NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
            try {
                doubleValue = format.parse(str).doubleValue();
            } catch (Exception e) {
                doubleValue = 0d;
            }
        }
        return doubleValue;
    }


    /**
     * @param bigNumber bigNumber
     * @return  return
     */
    public static String parseENotation(Double bigNumber) {
        if (bigNumber == null) {
            return "";
        }
        // valueOf goes through Double.toString, so 1.0E10 becomes "10000000000".
        BigDecimal bigDecimal = BigDecimal.valueOf(bigNumber);
        return bigDecimal.toPlainString();
    }

    /**
     * 要解决由于精度问题导致两个浮点型数字比较时出错，
     * 我们可以使用BigDecimal的compareTo方法，先将两个数设为BigDecimal的结构对其进行封装再作比较
     *
     * @param amount1 amount1
     * @param amount2 amount2
     * @return int
     */
    public static int compareDouble(Double amount1, Double amount2) {
        // Null sorts below any number; two nulls are equal.
        if (amount1 == null && amount2 == null) {
            return 0;
        }
        if (amount1 == null) {
            return -1;
        }
        if (amount2 == null) {
            return 1;
        }
        // Rounding to 4 decimals first means 0.10004 and 0.1 compare as equal.
        BigDecimal bigAmount1 = BigDecimal.valueOf(amount1).setScale(4, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal bigAmount2 = BigDecimal.valueOf(amount2).setScale(4, BigDecimal.ROUND_HALF_EVEN);
        return bigAmount1.compareTo(bigAmount2);
    }

    /**
     * 向上取整
     * @param value value
     * @return int
     */
    public static int ceilDouble(double value) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // CEILING rounds toward positive infinity: 2.1 gives 3, -2.1 gives -2.
        return bigDecimal.setScale(0, RoundingMode.CEILING).intValue();
    }
}
