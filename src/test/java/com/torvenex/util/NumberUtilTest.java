/*
 * Checks formatting, parsing, rounding and comparison in two NumberUtil classes, the second called
 * through the empty subclass C, and requires both to give the same expected value through both().
 */
package com.torvenex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both copies: com.torvenex.util.NumberUtil and (as C) com.calnoren.library.utils.NumberUtil. */
@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {
    private static class C extends com.calnoren.library.utils.NumberUtil {
    }

    /**
     * Boxed results are compared with equals, so the expected literal must have the return type's
     * box: 2.0 (Double) for parseInt, 3 (Integer) for ceilDouble.
     */
    private static void both(Object expected, Object torvenex, Object calnoren) {
        assertEquals(expected, torvenex);
        assertEquals(expected, calnoren);
    }

    @Test
    public void formats() {
        // 0.125 is exact in binary, so getting "0.12" shows the tie is rounded to the even digit,
        // not up.
        both("0.12", NumberUtil.formatMin2(0.125), C.formatMin2(0.125));
        both("1.2346", NumberUtil.formatNumber(1.23456), C.formatNumber(1.23456));
        both("0.5000", NumberUtil.formatMin4(0.5), C.formatMin4(0.5));
        both("1.50", NumberUtil.formatMax4Min2(1.5), C.formatMax4Min2(1.5));
        both("1,234,567.50", NumberUtil.formatMin2WithSeparator(1234567.5), C.formatMin2WithSeparator(1234567.5));
        // A string that already has separators is parsed before it is formatted again.
        both("1,234.50", NumberUtil.formatMin2WithSeparator("1,234.5"), C.formatMin2WithSeparator("1,234.5"));
        // Text that is not a number formats as zero, while the empty string just below comes back
        // empty.
        both("0.00", NumberUtil.formatMin2WithSeparator("abc"), C.formatMin2WithSeparator("abc"));
        both("", NumberUtil.formatMin2WithSeparator(""), C.formatMin2WithSeparator(""));
    }

    @Test
    public void parses() {
        // "2.9" gives 2.0: the fraction is cut off, not rounded.
        both(2.0, NumberUtil.parseInt("2.9"), C.parseInt("2.9"));
        both(0.0, NumberUtil.parseDouble("null"), C.parseDouble("null"));
        both(0.0, NumberUtil.parseDouble("x1"), C.parseDouble("x1"));
        // Trailing letters are ignored, and the leading "12" is kept.
        both(12.0, NumberUtil.parseDoubleWithThousandBit("12abc"), C.parseDoubleWithThousandBit("12abc"));
        // 1.0E10 is written out as plain digits with no exponent and no decimal part.
        both("10000000000", NumberUtil.parseENotation(1.0E10), C.parseENotation(1.0E10));
    }

    @Test
    public void roundsAndCompares() {
        // 2.345 rounds up to "2.35", while formatCustomDown cuts toward zero: -2.349 becomes
        // "-2.34", not "-2.35".
        both("2.35", NumberUtil.formatCustom(2.345, 2), C.formatCustom(2.345, 2));
        both("-", NumberUtil.formatCustom(null, 2, "-"), C.formatCustom(null, 2, "-"));
        both("-2.34", NumberUtil.formatCustomDown(-2.349, 2), C.formatCustomDown(-2.349, 2));
        both(3, NumberUtil.ceilDouble(2.1), C.ceilDouble(2.1));
        // A difference of 0.00004 counts as equal and one of 0.0001 counts as greater, so the
        // tolerance lies between those two.
        both(0, NumberUtil.compareDouble(0.10004, 0.1), C.compareDouble(0.10004, 0.1));
        both(1, NumberUtil.compareDouble(0.1001, 0.1), C.compareDouble(0.1001, 0.1));
        // Null ranks below any number, even -5.0, in either argument position.
        both(-1, NumberUtil.compareDouble(null, -5.0), C.compareDouble(null, -5.0));
        both(1, NumberUtil.compareDouble(-5.0, null), C.compareDouble(-5.0, null));
    }
}
