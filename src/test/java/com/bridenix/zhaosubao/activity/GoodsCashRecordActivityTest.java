/*
 * Drives the goods payment record screen through Robolectric against a MockWebServer. Each step
 * queues a JSON response, acts on the activity, then reads the request it sent and the rows it
 * drew. setUp logs a member in so requests carry its token, and tearDown shuts the server down.
 * The single test checks the first load's paging fields, how records and their nested repayments
 * are drawn, that a record row opens the order detail, and that switching tabs reloads with a
 * month filter.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.shown;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Goods payment records in three tabs, paged, with nested repayments; a row opens its order. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCashRecordActivityTest {

    /**
     * Two records: the first has one repayment with an overdue text and one with an empty overdue
     * text, and the second has no repayments at all, so each branch of the nested list is reached.
     */
    private static final String RECORDS = "{status:1,data:[{id:9,sn:'ZSB009',orderAmount:90000,detailList:["
            + "{delayReceivableDate:'2026-11-01 00:00:00',amount:30000,overdue:'逾期还款'},"
            + "{delayReceivableDate:'2026-11-15',amount:60000,overdue:''}]},{id:10,sn:'ZSB010',orderAmount:0,detailList:[]}]}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        login("{token:'tok',mobile:'13800000000'}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void recordsShowTheirRepaymentsAndTabsFilterByMonths() throws Exception {
        server.enqueue(json(RECORDS));
        GoodsCashRecordActivity activity = Robolectric.buildActivity(GoodsCashRecordActivity.class).setup().get();
        // The request comes from the member logged in by setUp, so it carries that member's token
        // in its header.
        RecordedRequest first = take(server);
        assertEquals("tok", first.getHeader("token"));
        Map<String, String> fields = form(first);
        assertEquals("1", fields.get("pageNo"));
        assertEquals("10", fields.get("pageSize"));
        // The first tab sends no month field, unlike the other two tabs checked at the end.
        assertFalse(fields.containsKey("month"));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_common_listview_vp);
        final ListView list = (ListView) shown(pager, R.id.id_goods_cash_record_lv);
        // Two records give four adapter rows, so the records sit at positions 1 and 2 with one
        // extra row on each side. The wait is needed because the response is handled off the main
        // thread.
        await(() -> list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("ZSB009", ((TextView) row.findViewById(R.id.id_order_number_goods_cash_record_tv)).getText().toString());
        // orderAmount 90000 is shown with thousands separators, two decimals and the yuan suffix.
        assertEquals("90,000.00元", ((TextView) row.findViewById(R.id.id_price_goods_cash_tv)).getText().toString());
        ListView repayments = (ListView) row.findViewById(R.id.id_goods_cash_record_item_listview);
        TextView late = (TextView) repayments.getAdapter().getView(0, null, repayments).findViewById(R.id.id_desc_goods_cash_record_tv);
        assertEquals("逾期还款", late.getText().toString());
        // A non-empty overdue text is shown as given and coloured design_red.
        assertEquals(activity.getResources().getColor(R.color.design_red), late.getCurrentTextColor());
        View onTime = repayments.getAdapter().getView(1, null, repayments);
        // An empty overdue text is replaced by the repaid label.
        assertEquals("已还款", ((TextView) onTime.findViewById(R.id.id_desc_goods_cash_record_tv)).getText().toString());
        assertEquals("2026-11-15", ((TextView) onTime.findViewById(R.id.id_date_goods_cash_record_tv)).getText().toString());
        // The second record has an empty detailList, so its nested repayment block is hidden
        // rather than drawn empty.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.id_item_lv_layout).getVisibility());

        // Clicking the first record row starts the order detail with that record's id 9 as a long
        // extra.
        row.performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(9L, order.getLongExtra("id", -1));

        // The tab layout's first child holds the tab views, so its children are the three tabs in
        // order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.id_common_listview_tablayout)).getChildAt(0);
        // A response is queued before each click because the click itself sends the reload
        // request.
        server.enqueue(json(RECORDS));
        tabs.getChildAt(1).performClick();
        assertEquals("1", form(take(server)).get("month"));
        server.enqueue(json(RECORDS));
        tabs.getChildAt(2).performClick();
        // The third tab maps to month 3, not 2, so the tab index is not the month value.
        assertEquals("3", form(take(server)).get("month"));
    }
}
