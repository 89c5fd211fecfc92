/*
 * One Robolectric test walks the feedback screen against a MockWebServer. The list loads on start.
 * The add popup refuses empty content without sending a request. A failed post keeps the popup and
 * its text, and a successful post sends the form with the member's token and reloads the list.
 * Replies are enqueued in the order the app makes its requests, and take and getRequestCount check
 * what reached the server.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The feedback list, and a post (empty content refused) after which the list reloads. */
@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {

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
    public void feedbackIsListedPostedAndReloaded() throws Exception {
        // Enqueued before the activity is built, because the activity asks for the list while
        // starting.
        server.enqueue(json("{status:1,data:[{content:'能否加快发货',returnContent:'已安排'}]}"));
        AdviseActivity activity = Robolectric.buildActivity(AdviseActivity.class).setup().get();
        assertTrue(take(server).getPath().endsWith("/member/site/feedback/list"));
        final ListView list = (ListView) activity.findViewById(R.id.advise_list);
        await(() -> list.getAdapter().getCount() == 1);
        // Builds the row straight from the adapter rather than from the list's laid-out children.
        View row = list.getAdapter().getView(0, null, list);
        // The member's content goes in right_bomb and the reply in left_bomb.
        assertEquals("能否加快发货", ((TextView) row.findViewById(R.id.right_bomb)).getText().toString());
        assertEquals("已安排", ((TextView) row.findViewById(R.id.left_bomb)).getText().toString());

        activity.findViewById(R.id.advise_add).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View card = popup.getContentView();
        // Contact is prefilled with the logged-in member's mobile.
        assertEquals("13800000000", ((EditText) card.findViewById(R.id.advise_contact)).getText().toString());
        card.findViewById(R.id.confirm).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        // Still only the list request, so the empty post never reached the server.
        assertEquals(1, server.getRequestCount());

        ((EditText) card.findViewById(R.id.advise_content)).setText("希望增加对账单");
        // status 0 makes the app show msg in a toast.
        server.enqueue(json("{status:0,msg:'提交失败'}"));
        card.findViewById(R.id.confirm).performClick();
        await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed post keeps the typed content so it can be sent again.
        assertEquals("希望增加对账单", ((EditText) card.findViewById(R.id.advise_content)).getText().toString());
        assertEquals(2, server.getRequestCount());

        // Takes the failed post off the server's queue so the take below returns the new one.
        take(server, "/member/site/feedback/add");
        // Two replies in request order: the post, then the list reload it triggers.
        server.enqueue(json("{status:1}"));
        server.enqueue(json("{status:1,data:[{content:'能否加快发货',returnContent:'已安排'},{content:'希望增加对账单'}]}"));
        card.findViewById(R.id.confirm).performClick();
        RecordedRequest post = take(server);
        assertTrue(post.getPath().endsWith("/member/site/feedback/add"));
        // The token stored at login is sent as a header and the fields as a form body.
        assertEquals("tok", post.getHeader("token"));
        Map<String, String> fields = form(post);
        assertEquals("希望增加对账单", fields.get("content"));
        assertEquals("13800000000", fields.get("contact"));
        // source is always posted as "1".
        assertEquals("1", fields.get("source"));
        await(() -> list.getAdapter().getCount() == 2);
        // The popup closes once the post succeeds.
        assertEquals(false, popup.isShowing());
    }
}
