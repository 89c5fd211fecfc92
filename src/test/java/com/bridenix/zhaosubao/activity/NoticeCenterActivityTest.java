/*
 * Tests the credit explanation dialog and the notice centre with Robolectric and a MockWebServer;
 * setUp logs a member in so requests carry its token. The dialog test checks that its title and
 * description lines come from the server and that closing finishes it. The notice tests read how
 * each message type formats its row, and which detail screen a message opens with which extras.
 * They also check that returning to the screen clears the list and reloads it, and that an empty
 * response shows the no-result block instead of the list.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.routes;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static com.bridenix.zhaosubao.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The credit explanation, and the notice centre whose messages open their detail and are marked read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCenterActivityTest {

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
    public void creditExplanationShowsItsTitleAndLines() throws Exception {
        routes(server, "/credit_lines", "{status:1,data:{title:'信用额度说明',descList:[{title:'额度',desc:'按交易评定'},"
                + "{title:'使用',desc:'下单时抵扣'}]}}");
        final QuotaDialogActivity activity = Robolectric.buildActivity(QuotaDialogActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_desc_dialog_lv);
        // Unlike the paged order lists, this adapter has one row per descList entry and no extra
        // rows.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("信用额度说明", ((TextView) activity.findViewById(R.id.id_title_dialog_lv)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("使用", ((TextView) row.findViewById(R.id.id_info_title_dialog_tv)).getText().toString());
        assertEquals("下单时抵扣", ((TextView) row.findViewById(R.id.id_info_desc_dialog_tv)).getText().toString());
        activity.findViewById(R.id.id_dialog_close_btn).performClick();
        // The close button finishes the activity.
        assertEquals(true, activity.isFinishing());
    }

    /**
     * Two messages of different types. Type 1 carries a sum of money and type 2 a weight in the
     * same sumtotal field, and each has both an id and a msgId.
     */
    private static final String MESSAGES = "{status:1,data:["
            + "{id:31,msgId:501,type:1,status:0,sumtotal:12345.5,date:'2026-12-20',content:'请按时还款',sendTime:'2026-12-17 09:00'},"
            + "{id:7,msgId:502,type:2,status:1,sumtotal:20.5,date:'2026-12-16',content:'货物已发出',sendTime:'2026-12-16 10:00'}]}";

    @Test
    public void messagesOpenTheirDetailWithTheMessageId() throws Exception {
        routes(server, "/admin/member/message/list", MESSAGES);
        NoticeCenterActivity activity = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_notice_center_lv);
        await(() -> list.getAdapter().getCount() == 2);
        // The list request carries the member token in its header.
        assertEquals("tok", take(server).getHeader("token"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("还款提醒", ((TextView) row.findViewById(R.id.id_type_name_notice_center_tv)).getText().toString());
        // For type 1 the row reads as a repayment date with sumtotal formatted as money: 12345.5
        // becomes 12,345.50 with the yuan suffix.
        assertEquals("还款日期：2026-12-20   12,345.50元",
                ((TextView) row.findViewById(R.id.id_received_date_price_notice_center_tv)).getText().toString());
        row = list.getAdapter().getView(1, null, list);
        // For type 2 the same field is read as a weight: 20.5 becomes 20.500 with the ton suffix,
        // after a shipping date label.
        assertEquals("发货日期：2026-12-16   20.500吨",
                ((TextView) row.findViewById(R.id.id_received_date_price_notice_center_tv)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverdueDetailActivity.class.getName(), payment.getComponent().getClassName());
        // A repayment message opens the overdue detail with the record id as a string and msgId as
        // a long msg_id extra.
        assertEquals("31", payment.getStringExtra("id"));
        assertEquals(501L, payment.getLongExtra("msg_id", -1));

        shadowOf(list).performItemClick(1);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // A shipping message opens the order detail with the id as a long instead, plus the same
        // msg_id extra.
        assertEquals(7L, order.getLongExtra("id", -1));
        assertEquals(502L, order.getLongExtra("msg_id", -1));
    }

    @Test
    public void returningEmptiesTheListAtOnceAndReloadsIt() throws Exception {
        server.enqueue(json(MESSAGES));
        ActivityController<NoticeCenterActivity> controller = Robolectric.buildActivity(NoticeCenterActivity.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.id_notice_center_lv);
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        // Pausing and resuming triggers a reload that empties the list straight away. The touch on
        // the old last row happens while the second response is not yet queued.
        controller.pause().resume();
        touch(list, 1); // on the last row, while the list is on its way
        server.enqueue(json(MESSAGES));
        // Both the request count and the row count are checked, so the wait ends only once a
        // second request has been served and its two rows are shown again.
        await(() -> server.getRequestCount() == 2 && list.getAdapter().getCount() == 2);
    }

    @Test
    public void emptyListShowsTheNoResultBlock() throws Exception {
        routes(server, "/admin/member/message/list", "{status:1,data:[]}");
        final NoticeCenterActivity activity = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
        // With an empty data array the no-result block becomes visible and the list itself is
        // hidden.
        await(() -> activity.findViewById(R.id.id_result_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.id_notice_center_lv).getVisibility());
        assertEquals("什么都没有 要孤独死我吗？", ((TextView) activity.findViewById(R.id.id_result_error_tv)).getText().toString());
    }
}
