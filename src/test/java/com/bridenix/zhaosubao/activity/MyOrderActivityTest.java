/*
 * Tests the paged order list and the order detail screen against a MockWebServer that returns JSON
 * built here. The list test follows paging from a full first page through a partial second page to
 * an empty one, then opens an order. The refresh test checks that rows vanish as soon as a refresh
 * starts and that missing weights become zero. The detail tests load an order by id or by contract
 * number, then read the formatted totals, the coloured part of two summary lines and the rows of
 * the nested goods, pending, received and due lists.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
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

/** The paged order list and the order detail with its nested lists and coloured sums. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * One order with one sale line, one pending line and one received batch. The batch has one
     * received item and one due payment, so every nested list has exactly one row to check.
     */
    private static final String DETAIL = "{status:1,data:{"
            + "orderDetail:{sn:'ZSB001',contractNo:'HT001',signTime:'2026-10-01',quantity:30,orderAmount:270000},"
            + "saleDetailList:[{cate:'PE',material:'7042',manufacturer:'扬子',number:30,price:9000,deliveryLimitTime:'2026-11-01 00:00:00',priceSum:270000}],"
            + "noReceivar:{noReceivarList:[{cate:'PE',material:'7042',manufacturer:'扬子',noReceivaWeight:10}],allNoReceivaWeight:10},"
            + "receivar:{receivarAll:{allReceivaWeight:12.5,allReceivaPrice:180000,allNoReceivaPrice:90000,allCapitalPrice:90000},"
            + "receivarAllList:[{receiverTime:'2026-10-20 10:00:00',sumReceivaPrice:180000,pendingAmount:90000,"
            + "jieKuanList:[{receivableDate:'2026-12-20 00:00:00',amount:90000}],"
            + "receivaDetailList:[{cate:'PE',material:'7042',manufacturer:'扬子',receivaWeight:20,capitalWeight:10}]}]}}}";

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

    /**
     * Builds a success response with count orders whose ids and sn numbers run upward from from.
     * Each has quantity 30, amount 270000 and 12.5 already out, and a count of 0 gives an empty
     * data array.
     */
    private static String page(int from, int count) {
        StringBuilder sb = new StringBuilder("{status:1,data:[");
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? "," : "").append("{id:").append(from + i).append(",sn:'ZSB").append(from + i)
                    .append("',signTime:'2026-10-01',quantity:30,orderAmount:270000,inventoryOut:12.5}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void ordersPageToTheSecondPageAndOpenTheDetail() throws Exception {
        server.enqueue(json(page(1, 10)));
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Map<String, String> fields = form(take(server));
        assertEquals("10", fields.get("pageSize"));
        assertEquals("1", fields.get("pageNo"));
        final ListView list = (ListView) activity.findViewById(R.id.id_my_order_lv);
        // Ten orders give twelve adapter rows, so order rows start at position 1 with one extra
        // row before and after them.
        await(() -> list.getAdapter().getCount() == 12);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("ZSB1", ((TextView) row.findViewById(R.id.id_order_number_my_order_tv)).getText().toString());
        assertEquals("30.000", ((TextView) row.findViewById(R.id.id_ton_my_order_tv)).getText().toString());
        assertEquals("270,000.00", ((TextView) row.findViewById(R.id.id_price_my_order_tv)).getText().toString());
        // The pending weight is quantity minus inventoryOut: 30 - 12.5 = 17.5, shown with three
        // decimals and the ton suffix.
        assertEquals("17.500吨", ((TextView) row.findViewById(R.id.id_no_received_ton_my_order_tv)).getText().toString());

        server.enqueue(json(page(11, 2)));
        // Clicking the last adapter row asks for the next page with pageNo 2. The two orders of
        // page 2 raise the count from 12 to 14.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertEquals("2", form(take(server)).get("pageNo"));
        await(() -> list.getAdapter().getCount() == 14);
        // An empty page adds no rows and is reported with the no-more-data toast.
        server.enqueue(json(page(0, 0)));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // Position 11 is the first order of page 2, and its id 11 is passed to the detail screen
        // as a long.
        shadowOf(list).performItemClick(11);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11L, detail.getLongExtra("id", -1));
    }

    @Test
    public void refreshEmptiesTheListAtOnceAndNullWeightsCountAsZero() throws Exception {
        server.enqueue(json(page(1, 2)));
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        final XListView list = (XListView) activity.findViewById(R.id.id_my_order_lv);
        await(() -> list.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        // startRefresh empties the adapter at once. Its response is queued only after the touch,
        // so the request is still waiting and the touch meets a list without the old rows.
        list.startRefresh();
        touch(list, 2); // on the last order row, while page 1 is on its way
        server.enqueue(json("{status:1,data:[{id:1,sn:'ZSB1'}]}"));
        // The refreshed page holds one order, so the adapter count is three, with the two extra
        // rows.
        await(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        // That order has neither quantity nor inventoryOut, both count as zero, and zero is shown
        // without decimals.
        assertEquals("0吨", ((TextView) row.findViewById(R.id.id_no_received_ton_my_order_tv)).getText().toString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the text covered by the first foreground colour span. The view must carry at least
     * one such span, or the array access throws.
     */
    private static String coloured(TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void detailByIdShowsItsNestedListsAndColoursTheSums() throws Exception {
        server.enqueue(json(DETAIL));
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("id", 5L)).setup().get();
        Map<String, String> fields = form(take(server));
        // The long id extra is posted as its decimal string, and no contractNo field is sent with
        // it.
        assertEquals("5", fields.get("id"));
        assertFalse(fields.containsKey("contractNo"));
        // The detail arrives asynchronously, so the test waits for the order number before reading
        // the other fields.
        await(() -> "ZSB001".equals(text(activity.getWindow().getDecorView(), R.id.id_order_number_my_order_detail_tv)));
        assertEquals("30.000吨", text(activity.getWindow().getDecorView(), R.id.id_ton_my_order_detail_tv));
        assertEquals("270,000.00元", text(activity.getWindow().getDecorView(), R.id.id_price_my_order_detail_tv));
        assertEquals("10.000", text(activity.getWindow().getDecorView(), R.id.id_no_receive_goods_tv));

        TextView weight = (TextView) activity.findViewById(R.id.id_received_weight_tv);
        // allReceivaWeight 12.5 is shown with three decimals inside the summary sentence, and only
        // the number is coloured.
        assertEquals("已收货物 12.500 吨", weight.getText().toString());
        assertEquals("12.500", coloured(weight));
        TextView price = (TextView) activity.findViewById(R.id.id_received_price_desc_tv);
        // The payable sum is 180000 and the pending sum 90000; only the pending figure is
        // coloured.
        assertEquals("应结 180,000.00元 待结金额 90,000.00 元", price.getText().toString());
        assertEquals("90,000.00", coloured(price));

        ListView goods = (ListView) activity.findViewById(R.id.id_my_order_goods_info_lv);
        View line = goods.getAdapter().getView(0, null, goods);
        // The goods name joins cate, manufacturer and material in that order, and the delivery
        // time loses its time of day.
        assertEquals("PE 扬子 7042", text(line, R.id.id_name_my_order_goods_detail_listitem_tv));
        assertEquals("2026-11-01", text(line, R.id.id_received_date_my_order_goods_detail_tv));
        // The sale quantity 30 is shown as a multiplier with three decimals.
        assertEquals("x30.000", text(line, R.id.id_ton_my_order_goods_detail_tv));
        ListView waiting = (ListView) activity.findViewById(R.id.id_my_order_no_receiving_goods_lv);
        assertEquals("10.000吨", text(waiting.getAdapter().getView(0, null, waiting), R.id.id_ton_my_order_no_receive_tv));

        ListView received = (ListView) activity.findViewById(R.id.id_my_order_receivd_lv);
        View batch = received.getAdapter().getView(0, null, received);
        // A received batch shows its day in brackets, its total and its pending amount. Its own
        // item list and due list sit inside the batch row.
        assertEquals("(2026-10-20)", text(batch, R.id.id_received_date_tv));
        assertEquals("180,000.00元", text(batch, R.id.id_how_much_tv));
        assertEquals("90,000.00元", text(batch, R.id.id_out_pay_tv));
        ListView items = (ListView) batch.findViewById(R.id.id_receivd_info_lv);
        View item = items.getAdapter().getView(0, null, items);
        // receivaWeight 20 and capitalWeight 10 fill the two weight columns of the received item.
        assertEquals("20.000吨", text(item, R.id.id_ton_my_order_received_item_tv));
        assertEquals("10.000吨", text(item, R.id.id_received_ton_my_order_received_item_tv));
        ListView dues = (ListView) batch.findViewById(R.id.id_received_listitem_pay_lv);
        View due = dues.getAdapter().getView(0, null, dues);
        assertEquals("2026-12-20", text(due, R.id.id_received_listitem_pay_date_tv));
        assertEquals("90,000.00元", text(due, R.id.id_received_listitem_pay_price_tv));
    }

    @Test
    public void detailByContractNumberAndWithoutReceivedGoods() throws Exception {
        // Only the received weight is changed, to zero, so the rest of the detail renders as
        // before.
        server.enqueue(json(DETAIL.replace("allReceivaWeight:12.5", "allReceivaWeight:0")));
        final MyOrderDetailActivity activity = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("contract_no", "HT001")).setup().get();
        Map<String, String> fields = form(take(server));
        // The contract_no extra is posted as contractNo, and no id field is sent.
        assertEquals("HT001", fields.get("contractNo"));
        assertFalse(fields.containsKey("id"));
        await(() -> "HT001".equals(text(activity.getWindow().getDecorView(), R.id.id_contract_number_my_order_detail_tv)));
        TextView weight = (TextView) activity.findViewById(R.id.id_received_weight_tv);
        // A zero weight is shown as a bare 0 rather than with three decimals, and that 0 is still
        // the coloured part.
        assertEquals("已收货物 0 吨", weight.getText().toString());
        assertEquals("0", coloured(weight));
    }
}
