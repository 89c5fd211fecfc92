/*
 * Checks the home tab of MainActivity against a mock back end. The account reply is rendered with
 * formatted amounts, the unread message sum drives the badge beside the notice-centre button, and
 * each tappable area starts the expected screen with the expected extras. openHome registers both
 * replies, builds the activity, and waits until the company name is shown and both requests have
 * reached the server, so the assertions that follow read a settled screen. The field main is set
 * by openHome and read by the text, badge and tap helpers, so each test calls openHome first.
 */
package com.bridenix.zhaosubao.fragment;

import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.routes;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.GoodsCashRecordActivity;
import com.bridenix.zhaosubao.activity.MainActivity;
import com.bridenix.zhaosubao.activity.MyOrderActivity;
import com.bridenix.zhaosubao.activity.NoticeCenterActivity;
import com.bridenix.zhaosubao.activity.OverdueActivity;
import com.bridenix.zhaosubao.activity.QuotaDialogActivity;
import com.bridenix.zhaosubao.activity.WebViewActivity;
import com.bridenix.zhaosubao.domain.HomeListViewDetaiParam;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Main with its tabs, Home's account summary, unread badge and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The account reply used by every test, and its numbers fix the expected strings. For example,
     * surpluAmount 3459367.5 must show as 3,459,367.50, and ton 55.5 as 55.500.
     */
    private static final String ACCOUNT = "{status:1,data:{companyName:'示例塑化有限公司',amount:5000000,loan:12345.6,"
            + "ton:55.5,expired:1026356.25,day3Expired:977207.5,day10Expired:0,loanQuota:1000000,payment:1540632.5,"
            + "surpluAmount:3459367.5,loanFunction:1}}";

    private MockWebServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = server();
        login("{token:'tok',mobile:'13800000000',companyName:'示例塑化有限公司'}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view fails with
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void openHome(String messages) throws Exception {
        // Both paths are routed before the activity is built, because the wait below expects both
        // requests to arrive during setup.
        routes(server, "/member/account", ACCOUNT, "/member_message_sum", messages);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> text(R.id.id_company_name_tv).length() > 0);
        await(() -> server.getRequestCount() == 2);
    }

    private View badge() {
        // The badge has no id of its own. It is taken as the second child of the button's parent,
        // so reordering that group breaks this lookup.
        ViewGroup wrapper = (ViewGroup) main.findViewById(R.id.id_notice_center_btn).getParent();
        return wrapper.getChildAt(1);
    }

    @Test
    public void homeShowsTheAccountWithFormattedAmountsAndTheBadge() throws Exception {
        openHome("{status:1,data:{ship:1,payment:2,sum:3}}");
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("首页", tabs.getCurrentTabTag());
        // The token from the login is sent in a token header on the account request.
        assertEquals("tok", take(server, "/member/account").getHeader("token"));

        assertEquals("示例塑化有限公司", text(R.id.id_company_name_tv));
        // The available quota comes from surpluAmount and is formatted with thousands commas and
        // two decimals.
        assertEquals("3,459,367.50", text(R.id.id_available_qutao_tv));
        assertEquals("超短贷额度：1,000,000.00 元", text(R.id.id_load_quota_tv));
        assertEquals("信用购额度：5,000,000.00元", text(R.id.id_credit_quota_tv));
        assertEquals("12,345.60", text(R.id.id_out_cash_tv));
        assertEquals("1,540,632.50", text(R.id.id_out_goods_money_tv));
        // Tons use three decimals, so 55.5 becomes 55.500.
        assertEquals("55.500", text(R.id.id_out_goods_tv));
        // A nonzero expired amount makes the overdue row visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_overdue_layout).getVisibility());
        assertEquals("1,026,356.25元", text(R.id.id_overdue_sum_tv));
        assertEquals("977,207.50元", text(R.id.ic_three_days_out_pay_tv));
        // A zero amount is expected without decimals, unlike the other amount fields.
        assertEquals("0元", text(R.id.ic_ten_days_out_pay_tv));
        // With sum 3 the badge appears. This is awaited rather than asserted at once, since the
        // badge may only update after the message-sum reply is handled.
        await(() -> badge().getVisibility() == View.VISIBLE);
    }

    @Test
    public void noUnreadMessagesNoBadge() throws Exception {
        openHome("{status:1,data:{ship:0,payment:0,sum:0}}");
        // Idles the main looper so that any pending badge update has run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(badge().getVisibility() == View.VISIBLE);
    }

    /**
     * Clicks the view and returns the next intent the activity started, which is null if none was
     * started.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Each list entry opens OverdueActivity with a HomeListViewDetaiParam that carries a title and
     * a day window. The windows are -1 for all pending, 0 for overdue, and 3 or 10 for the next
     * days.
     */
    private void assertList(Intent intent, String title, int dayType) {
        assertEquals(OverdueActivity.class.getName(), intent.getComponent().getClassName());
        HomeListViewDetaiParam param = intent.getParcelableExtra("home_listview_detail_param");
        assertEquals(title, param.getLayoutName());
        assertEquals(dayType, (int) param.getDayType());
    }

    @Test
    public void tapsOpenEachScreenAndTheLoanRecordDialog() throws Exception {
        openHome("{status:1,data:{ship:0,payment:0,sum:0}}");
        assertList(tap(R.id.id_out_pay_goods_layout), "全部待结", -1);
        assertList(tap(R.id.ic_overdue_layout), "已逾期", 0);
        assertList(tap(R.id.ic_three_days_out_pay_layout), "近3天待结", 3);
        assertList(tap(R.id.ic_ten_days_out_pay_layout), "近10天待结", 10);
        // Two different rows lead to the same order list.
        assertEquals(MyOrderActivity.class.getName(), tap(R.id.ic_my_order_layout).getComponent().getClassName());
        assertEquals(MyOrderActivity.class.getName(), tap(R.id.id_no_receive_layout).getComponent().getClassName());
        assertEquals(GoodsCashRecordActivity.class.getName(), tap(R.id.ic_goods_pay_record_layout).getComponent().getClassName());
        assertEquals(NoticeCenterActivity.class.getName(), tap(R.id.id_notice_center_btn).getComponent().getClassName());
        assertEquals(QuotaDialogActivity.class.getName(), tap(R.id.id_quota_explain_tv).getComponent().getClassName());
        Intent web = tap(R.id.id_jin_rong_layout);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL contains a double slash, and the assertion compares the exact string.
        assertEquals("http://app.example//jr_abouts.html", web.getStringExtra("url"));

        // Builds the web screen from the same intent to check that it loads that URL and that its
        // back button finishes it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("http://app.example//jr_abouts.html",
                shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
        page.findViewById(R.id.id_back_h5_layout_btn).performClick();
        assertTrue(page.isFinishing());

        // The cash row opens a dialog instead of an activity. ShadowDialog.getLatestDialog returns
        // that dialog, and its close button must dismiss it.
        main.findViewById(R.id.id_out_cash_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.id_clise_borrow_cash_dialog_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
