/*
 * Robolectric tests for SettingNoticeActivity, whose two checkboxes are loaded from get_push in
 * setUp. Each change posts both switch values to is_push. When the save is refused or fails, the
 * changed switch goes back to its old state, and that revert does not post again. setUp takes the
 * get_push request, so each test's request count starts from that one.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.bridenix.zhaosubao.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Notice switches: loaded from get_push, each change saved with is_push, reverted once when refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingNoticeActivityTest {

    private MockWebServer server;
    private CheckBox delivery;
    private CheckBox payment;

    @Before
    public void setUp() throws Exception {
        server = server();
        login("{token:'tok',mobile:'13800000000'}");
        // The delivery switch is off and the payment switch is on.
        server.enqueue(json("{status:1,data:{isPushDelivery:0,isPushPayment:1}}"));
        SettingNoticeActivity activity = Robolectric.buildActivity(SettingNoticeActivity.class).setup().get();
        delivery = (CheckBox) activity.findViewById(R.id.notice_delivery_select);
        payment = (CheckBox) activity.findViewById(R.id.notice_loan_select);
        assertTrue(take(server).getPath().endsWith("/admin/member/management/get_push"));
        // The switches are set only after the response arrives, so the test waits for the delivery
        // switch to clear.
        await(() -> !delivery.isChecked());
        assertTrue(payment.isChecked());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aChangeIsSavedWithBothSwitches() throws Exception {
        server.enqueue(json("{status:1}"));
        payment.setChecked(false);
        // Both values are sent, not just the one that changed.
        Map<String, String> fields = form(take(server, "/admin/member/management/is_push"));
        assertEquals("0", fields.get("isPushDelivery"));
        assertEquals("0", fields.get("isPushPayment"));
        // Two requests: get_push plus this single save.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void refusedOrFailedSaveRevertsTheSwitchOnce() throws Exception {
        server.enqueue(json("{status:0,msg:'保存失败'}"));
        delivery.setChecked(true);
        // The new state is what gets posted; the checkbox reverts only after the refusal, which
        // has status 0.
        assertEquals("1", form(take(server)).get("isPushDelivery"));
        await(() -> !delivery.isChecked());
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        payment.setChecked(false);
        // The dropped connection sends payment back to checked.
        await(() -> payment.isChecked());
        Thread.sleep(200); // time enough for a revert that posts again to reach the server
        await(() -> true);
        // Three requests: get_push and the two saves. Neither revert posted again, and delivery
        // stays unchecked.
        assertEquals(3, server.getRequestCount());
        assertFalse(delivery.isChecked());
    }
}
