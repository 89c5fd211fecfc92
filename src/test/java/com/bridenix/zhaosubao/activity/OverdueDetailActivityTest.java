/*
 * Robolectric tests open OverdueDetailActivity with a payment id, and optionally a message id,
 * against a MockWebServer. They check the detail request, the fields and paid records it fills in,
 * the link to the order, and whether the message is marked read. routes serves responses by path,
 * because the detail request and the set_view request may arrive in either order; take with a path
 * picks the matching request.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.routes;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A payment's detail with its paid records, the order link, and the message marked read. */
@RunWith(RobolectricTestRunner.class)
public class OverdueDetailActivityTest {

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
    public void detailShowsThePaymentAndMarksItsMessageRead() throws Exception {
        // Both paths are answered, since the detail request and the mark-read request both go out
        // during setup.
        routes(server, "/member/paymentDetailData", "{status:1,data:{data:{checkTime:'2026-12-05 00:00:00',"
                + "contractNo:'HT20261001001',repayment:2000,total:5234.5,infoItems:[{id:1,money:2000,receivableDate:'2026-12-01'}]}}}",
                "/admin/member/message/set_view", "{status:1}");
        // msg_id is a long extra; it reaches the server as the msgId form field.
        final OverdueDetailActivity activity = Robolectric.buildActivity(OverdueDetailActivity.class,
                new Intent().putExtra("id", "31").putExtra("msg_id", 501L)).setup().get();
        assertEquals("31", form(take(server, "/member/paymentDetailData")).get("id"));
        assertEquals("501", form(take(server, "/admin/member/message/set_view")).get("msgId"));

        // checkTime is shown with its time part dropped.
        assertEquals("2026-12-05", ((TextView) activity.findViewById(R.id.id_received_time_tv)).getText().toString());
        assertEquals("5,234.50元", ((TextView) activity.findViewById(R.id.id_total_tv)).getText().toString());
        // repayment is shown as the paid amount in the same grouped, two-decimal format as the
        // total.
        assertEquals("2,000.00元", ((TextView) activity.findViewById(R.id.id_write_pay_tv)).getText().toString());
        assertEquals("HT20261001001", ((TextView) activity.findViewById(R.id.id_contract_number_tv)).getText().toString());
        ListView records = (ListView) activity.findViewById(R.id.id_pay_record_lv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_pay_record_layout).getVisibility());
        View row = records.getAdapter().getView(0, null, records);
        // Each paid record is shown as its receivableDate followed by 已付.
        assertEquals("2026-12-01已付", ((TextView) row.findViewById(R.id.id_date_pay_record_tv)).getText().toString());

        // Tapping the order block opens the order detail, passing contractNo under contract_no.
        activity.findViewById(R.id.id_order_info_layout).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("HT20261001001", order.getStringExtra("contract_no"));
    }

    @Test
    public void withoutAMessageNothingIsMarkedRead() throws Exception {
        routes(server, "/member/paymentDetailData", "{status:1,data:{data:{checkTime:'2026-12-05',contractNo:'HT1',"
                + "repayment:0,total:100,infoItems:[]}}}");
        final OverdueDetailActivity activity = Robolectric.buildActivity(OverdueDetailActivity.class,
                new Intent().putExtra("id", "32")).setup().get();
        // The view is filled only after the detail response arrives, so the test waits for the
        // contract number.
        await(() -> "HT1".equals(((TextView) activity.findViewById(R.id.id_contract_number_tv)).getText().toString()));
        // An empty infoItems array hides the whole paid-record block.
        assertEquals(View.GONE, activity.findViewById(R.id.id_pay_record_layout).getVisibility());
        // A zero repayment is shown as 0元, without the two decimals used for other amounts.
        assertEquals("0元", ((TextView) activity.findViewById(R.id.id_write_pay_tv)).getText().toString());
        // Only the detail request was made; without msg_id nothing is sent to set_view.
        assertEquals(1, server.getRequestCount());
    }
}
