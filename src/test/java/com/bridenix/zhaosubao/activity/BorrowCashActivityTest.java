/*
 * Opens the loan record and pay detail screens with Robolectric, checks the notice toast the
 * record screen shows, and checks that each screen's back button finishes it.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridenix.zhaosubao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The loan record and pay detail screens open with their layouts and close with back. */
@RunWith(RobolectricTestRunner.class)
public class BorrowCashActivityTest {

    @Test
    public void loanRecordOpensWithItsNoticeAndCloses() {
        BorrowCashActivity activity = Robolectric.buildActivity(BorrowCashActivity.class).setup().get();
        // The toast comes up during setup itself, before any click.
        assertEquals("一大波现金正在准备中·····多多交易，按时回款，额度到手，钱袋不愁！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.id_back_borrow_cash_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payDetailOpensAndCloses() {
        // The pay detail screen is opened with a logged-in member, and its back button still has
        // to finish it after the calculator click.
        login("{token:'tok',mobile:'13800000000'}");
        OutPayDetailActivity activity = Robolectric.buildActivity(OutPayDetailActivity.class).setup().get();
        activity.findViewById(R.id.id_calculator_btn).performClick();
        activity.findViewById(R.id.id_back_pay_detail_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
