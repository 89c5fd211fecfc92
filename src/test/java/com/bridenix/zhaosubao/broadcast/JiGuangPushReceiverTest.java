/*
 * Drives the app's push receiver under Robolectric by sending the three push broadcasts to the
 * application and checking what each one does. A registration broadcast stores the id in shared
 * preferences. A received notification shows the unread badge on the main screen. An opened
 * notification starts a detail screen chosen by the type field of its JSON extra. Each test starts
 * with a fresh mock HTTP server and a logged-in member from TestSupport, and the server is shut
 * down after each test.
 */
package com.bridenix.zhaosubao.broadcast;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.routes;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.MainActivity;
import com.bridenix.zhaosubao.activity.MyOrderDetailActivity;
import com.bridenix.zhaosubao.activity.OverdueDetailActivity;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push SDK's three broadcasts reach the registered receiver and do what it says. */
@RunWith(RobolectricTestRunner.class)
public class JiGuangPushReceiverTest {

    /**
     * The mock back end for one test. Routes are registered per test, and the requests it records
     * are read back through getRequestCount and take.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Every test runs with this member logged in. The argument is a JSON login reply carrying
        // a token and a mobile.
        login("{token:'tok',mobile:'13800000000'}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sends an intent with one string extra to the application, then idles the main looper. This
     * makes sure the receiver has run, along with anything it posted, before the caller asserts.
     */
    private void broadcast(String action, String key, String value) {
        app().sendBroadcast(new Intent(action).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRegistrationIdIsKept() {
        broadcast(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "rid-1");
        // A second id must not replace the first, so the stored value stays rid-1.
        broadcast(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "rid-2");
        assertEquals("rid-1", SharePreferenceUtil.getString(app(), "registration_id"));
    }

    @Test
    public void receivedNotificationShowsTheHomeBadge() throws Exception {
        // Home needs both the account reply and the message-sum reply. With zero unread messages
        // the badge starts hidden, so the later VISIBLE can only come from the broadcast.
        routes(server, "/member/account", "{status:1,data:{companyName:'示例塑化有限公司',loanFunction:1}}",
                "/member_message_sum", "{status:1,data:{ship:0,payment:0,sum:0}}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((TextView) main.findViewById(R.id.id_company_name_tv)).length() > 0);
        // Waits until both requests have reached the server, so both replies are in before the
        // badge is read.
        await(() -> server.getRequestCount() == 2);
        // The badge is found by position, as the second child of the notice-centre button's
        // parent.
        View badge = ((ViewGroup) main.findViewById(R.id.id_notice_center_btn).getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());
        broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{}");
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void openedNotificationOpensTheDetailThatMarksItsMessageRead() throws Exception {
        // Type 2 opens the order detail. Its id and msg_id travel as longs, although the extra
        // holds them as strings.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{type:'2',id:'7',msgId:'502'}");
        Intent order = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(7L, order.getLongExtra("id", -1));
        assertEquals(502L, order.getLongExtra("msg_id", -1));

        // Type 1 opens the overdue detail. Here id stays a string, and the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{type:'1',id:'31',msgId:'501'}");
        Intent payment = shadowOf(app()).getNextStartedActivity();
        assertEquals(OverdueDetailActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("31", payment.getStringExtra("id"));
        assertTrue((payment.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Starting the overdue detail with the received intent makes it load its data and post the
        // message id to set_view, which marks message 501 read.
        routes(server, "/member/paymentDetailData", "{status:1,data:{data:{checkTime:'2026-12-05',contractNo:'HT1',"
                + "repayment:0,total:100,infoItems:[]}}}", "/set_view", "{status:1}");
        Robolectric.buildActivity(OverdueDetailActivity.class, payment).setup();
        // Waits for both requests before reading the form sent to set_view.
        await(() -> server.getRequestCount() == 2);
        assertEquals("501", form(take(server, "/admin/member/message/set_view")).get("msgId"));
    }
}
