/*
 * Robolectric tests drive OverdueActivity against a MockWebServer, with a member stored by login
 * before each test. They check the fields of each payment-list request (dayType, fundsType,
 * pageNo), how rows are formatted, paging through the list footer, refresh, tab switching and the
 * empty and no-network states. Each test queues a canned JSON page before calling open, because
 * the activity asks for page 1 while it is being set up. take reads the next recorded request and
 * form parses its fields. Views are looked up only inside the ViewPager page that is currently
 * shown.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static com.bridenix.zhaosubao.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.TestSupport;
import com.bridenix.zhaosubao.domain.HomeListViewDetaiParam;
import com.bridenix.zhaosubao.view.XListView;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The payment lists with their three tabs, refresh, load more, the empty and no-network states. */
@RunWith(RobolectricTestRunner.class)
public class OverdueActivityTest {

    /**
     * A fresh server per test, from server(); tearDown shuts it down so that queued responses do
     * not leak into the next test.
     */
    private MockWebServer server;
    private OverdueActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Every request the activity makes needs a member in place, so one is stored before any
        // activity is built.
        login("{token:'tok',mobile:'13800000000'}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a successful response with count rows whose ids run from `from` to from+count-1, so
     * page(11, 3) holds ids 11, 12 and 13. page(0, 0) yields an empty data array, which ends
     * paging or shows the empty state. Every row has the same total, remark, date and msg.
     */
    private static String page(int from, int count) {
        StringBuilder sb = new StringBuilder("{status:1,data:{data:[");
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? "," : "").append("{id:").append(from + i).append(",total:1234.5,remark:'逾期12天',")
                    .append("receivableDate:'2026-12-05 00:00:00',msg:'未结货款'}");
        }
        return sb.append("]}}").toString();
    }

    /**
     * setup() runs the activity through create, start and resume, so the first page request has
     * gone out by the time this returns. A dayType of -1 leads to a request with no dayType field,
     * as the tab test checks.
     */
    private void open(String title, int dayType) {
        activity = Robolectric.buildActivity(OverdueActivity.class, new Intent().putExtra("home_listview_detail_param",
                new HomeListViewDetaiParam("", title, dayType, 0))).setup().get();
    }

    /** A view of the tab now shown. */
    private View shown(int id) {
        return TestSupport.shown((ViewPager) activity.findViewById(R.id.id_common_listview_vp), id);
    }

    private ListView list() {
        return (ListView) shown(R.id.id_common_fragment_lv);
    }

    @Test
    public void overdueListPagesAndOpensTheDetail() throws Exception {
        // The response is queued before open because page 1 is requested during setup.
        server.enqueue(json(page(1, 10)));
        open("已逾期", 0);
        assertEquals("已逾期", ((TextView) activity.findViewById(R.id.id_title_name_common_listview_btn)).getText().toString());
        Map<String, String> fields = form(take(server, "/member/paymentData"));
        assertEquals("0", fields.get("dayType"));
        assertEquals("0", fields.get("fundsType"));
        assertEquals("1", fields.get("pageNo"));
        final ListView list = list();
        // Ten data rows give a count of 12. The adapter holds one extra entry before the rows, so
        // data starts at position 1, and one after them, the footer that the test clicks below to
        // load more.
        await(() -> list.getAdapter().getCount() == 12);

        View row = list.getAdapter().getView(1, null, list);
        // 1234.5 appears with a grouping comma, two decimals and the 元 suffix.
        assertEquals("1,234.50元", ((TextView) row.findViewById(R.id.id_epayment_tv)).getText().toString());
        Spanned remark = (Spanned) ((TextView) row.findViewById(R.id.id_remark_tv)).getText();
        // Only the digits in the remark '逾期12天' carry the red colour span.
        ForegroundColorSpan span = remark.getSpans(0, remark.length(), ForegroundColorSpan.class)[0];
        assertEquals("12", remark.subSequence(remark.getSpanStart(span), remark.getSpanEnd(span)).toString());
        assertEquals(activity.getResources().getColor(R.color.design_red), span.getForegroundColor());
        // The time part of receivableDate is dropped and the weekday is added after the date.
        assertEquals("2026-12-05 星期六", ((TextView) row.findViewById(R.id.id_received_date_tv)).getText().toString());

        server.enqueue(json(page(11, 3)));
        // Clicking the footer asks for page 2; its three rows raise the count from 12 to 15.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertEquals("2", form(take(server)).get("pageNo"));
        await(() -> list.getAdapter().getCount() == 15);

        // An empty page ends paging: pageNo 3 is requested, a toast shows, and the count stays at
        // 15.
        server.enqueue(json(page(0, 0)));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertEquals("3", form(take(server)).get("pageNo"));
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getAdapter().getCount());

        // Position 12 holds id 12 because of the leading extra entry; the id is passed on as a
        // String extra.
        shadowOf(list).performItemClick(12);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverdueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("id"));
    }

    @Test
    public void refreshEmptiesTheListAtOnce() throws Exception {
        server.enqueue(json(page(1, 2)));
        open("已逾期", 0);
        final XListView list = (XListView) list();
        await(() -> list.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        // The next response is queued only after the touch, so the touch on position 2, the last
        // data row of the four entries, arrives while the refresh request is still unanswered.
        list.startRefresh();
        touch(list, 2); // on the last row, while page 1 is on its way
        server.enqueue(json(page(5, 1)));
        // A count of 3 is the single new row plus the two extra entries, so none of the old rows
        // remain.
        await(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aParamWithoutTypesSurvivesParcelling() {
        // Writing a default-constructed param and reading it back from position 0 must keep
        // dayType null, not turn it into a number.
        Parcel parcel = Parcel.obtain();
        new HomeListViewDetaiParam().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(HomeListViewDetaiParam.CREATOR.createFromParcel(parcel).getDayType());
    }

    @Test
    public void tabsAskForGoodsThenLoansAndAllPendingSendsNoDayType() throws Exception {
        server.enqueue(json(page(1, 2)));
        // With dayType -1 the request omits dayType, and the first tab sends fundsType 0.
        open("全部待结", -1);
        Map<String, String> fields = form(take(server));
        assertFalse(fields.containsKey("dayType"));
        assertEquals("0", fields.get("fundsType"));

        // The tab layout's first child holds the tab views, one per tab, in display order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.id_common_listview_tablayout)).getChildAt(0);
        server.enqueue(json(page(3, 1)));
        tabs.getChildAt(1).performClick();
        // The tab order does not follow the numbers: the second tab sends fundsType 2 and the
        // third sends 1.
        assertEquals("2", form(take(server)).get("fundsType"));
        server.enqueue(json(page(4, 1)));
        tabs.getChildAt(2).performClick();
        assertEquals("1", form(take(server)).get("fundsType"));
    }

    @Test
    public void emptyAndNoNetworkStatesReplaceTheList() throws Exception {
        // An empty first page replaces the list with the error layout and its empty text.
        server.enqueue(json(page(0, 0)));
        open("近3天待结", 3);
        assertEquals("3", form(take(server)).get("dayType"));
        await(() -> shown(R.id.id_result_error_layout).getVisibility() == View.VISIBLE);
        assertEquals("什么都没有 要孤独死我吗？", ((TextView) shown(R.id.id_result_error_tv)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next open shows the no-network text without making any
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        open("近10天待结", 10);
        assertEquals(View.VISIBLE, shown(R.id.id_result_error_layout).getVisibility());
        assertEquals("无网络服务，请检查网络", ((TextView) shown(R.id.id_result_error_tv)).getText().toString());
        // Only the first open's request was made.
        assertEquals(1, server.getRequestCount());
        assertTrue(list().getVisibility() != View.VISIBLE);
    }
}
