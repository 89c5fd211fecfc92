/*
 * Pins the output of CommonUtil's two number formatters and its week-day lookup on sample inputs,
 * including rounding, negatives and unparseable text.
 */
package com.bridenix.zhaosubao.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount and weight formats and the week day every list shows. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void amountsGetThousandsCommasAndTwoDecimals() {
        assertEquals("1,234,567.50", CommonUtil.getComma2Decimal("1234567.5"));
        // String.valueOf(1.0E7) yields "1.0E7" in scientific notation, and that must still format
        // as 10,000,000.00.
        assertEquals("10,000,000.00", CommonUtil.getComma2Decimal(String.valueOf(1.0E7)));
        // The half rounds up, so 0.125 becomes 0.13.
        assertEquals("0.13", CommonUtil.getComma2Decimal("0.125"));
        assertEquals("-5.00", CommonUtil.getComma2Decimal("-5"));
    }

    @Test
    public void weightsGetThreeDecimals() {
        assertEquals("12.500", CommonUtil.getComma3Decimal("12.5"));
        // 1000.0005 rounds up at the third decimal to 1,000.001, and the commas apply here too.
        assertEquals("1,000.001", CommonUtil.getComma3Decimal("1000.0005"));
    }

    @Test
    public void weekDayOfADate() {
        assertEquals("星期六", CommonUtil.getWeekDay("2026-12-05"));
        assertEquals("星期四", CommonUtil.getWeekDay("2026-12-17"));
        // Unparseable input gives an empty string rather than an exception.
        assertEquals("", CommonUtil.getWeekDay("not a date"));
    }
}
