/*
 * Exercises GestureLockActivity in two modes chosen by the pwd extra: empty means setting a
 * pattern, a stored pattern means checking one. draw() turns point numbers into a DOWN, MOVE and
 * UP touch sequence over the lock view, and queued server replies answer the set, skip and logout
 * calls. The tests cover setting with a 4-point minimum and a confirming redraw, skipping, a right
 * pattern opening MainActivity without a request, five wrong tries logging out, and switching
 * account.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.MD5;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Setting a pattern (at least 4 points, confirmed), skipping, verifying at start, another account. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockActivityTest {

    private MockWebServer server;
    private GestureLockActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void open(String member, String pwd) {
        login(member);
        // The screen reads pwd at setup: an empty value gives set mode, and a value such as 1478
        // gives check mode, where btn_area is hidden.
        activity = Robolectric.buildActivity(GestureLockActivity.class, new Intent().putExtra("pwd", pwd)).setup().get();
    }

    /** Draws a pattern over the 3x3 points, numbered 1 to 9 by rows. */
    private void draw(int... points) {
        View view = activity.findViewById(R.id.gesturelock);
        // cell is a third of the shorter side, and the offsets below centre a 3x3 square of cells
        // inside the view.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        // The loop runs points.length + 1 times: the first pass sends DOWN, the middle passes
        // MOVE, and the extra last pass sends UP at the last point again, its index held in range
        // by Math.min.
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)] - 1;
            // For point 6 the index is 5, giving column 5 % 3 = 2 and row 5 / 3 = 1, so x is left
            // offset + 2.5 cells and y is top offset + 1.5 cells.
            float x = (view.getWidth() - cell * 3) / 2 + cell * (point % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (point / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times grow by 1 ms per pass from one down time, so the view gets a single
            // ordered gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextScreen() throws Exception {
        // Replies are handled asynchronously, so this waits until a started screen is recorded
        // before taking it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void patternIsSetAfterConfirmation() throws Exception {
        open("{token:'tok',mobile:'13800000000',isHandPassword:0,handPassword:''}", "");
        draw(1, 2, 3);
        // Three points are refused and confirm stays disabled; four points enable it.
        assertEquals("请至少连接4个点", text(R.id.hint));
        assertFalse(activity.findViewById(R.id.confirm).isEnabled());
        draw(1, 2, 3, 6);
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());
        // Confirm moves on to a second drawing that must repeat the first, and a different pattern
        // is refused without a request.
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("请确认手势密码", text(R.id.title));
        draw(1, 2, 3, 5);
        assertEquals("确认密码错误，请重试", text(R.id.hint));
        assertEquals(0, server.getRequestCount());

        server.enqueue(json("{status:1}"));
        draw(1, 2, 3, 6);
        RecordedRequest request = take(server);
        assertTrue(request.getPath().endsWith("/admin/member/management/set_hand_password"));
        assertEquals("tok", request.getHeader("token"));
        Map<String, String> fields = form(request);
        // The pattern is sent as its point digits in order, 1236, not hashed.
        assertEquals("1236", fields.get("handPassword"));
        assertEquals("1", fields.get("isHandPassword"));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("1236", app().getLoginer().getHandPassword());
        assertEquals(1, (int) app().getLoginer().getIsHandPassword());
    }

    @Test
    public void skipStoresTheNoPatternMarkAndOpensMain() throws Exception {
        open("{token:'tok',mobile:'13800000000',isHandPassword:0,handPassword:''}", "");
        server.enqueue(json("{status:1}"));
        activity.findViewById(R.id.next).performClick();
        Map<String, String> fields = form(take(server));
        // Skipping sends the MD5 of 0000 with isHandPassword 0 and still opens MainActivity.
        assertEquals(MD5.md5("0000"), fields.get("handPassword"));
        assertEquals("0", fields.get("isHandPassword"));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(0, (int) app().getLoginer().getIsHandPassword());
    }

    @Test
    public void rightPatternAtStartOpensMain() throws Exception {
        open("{token:'tok',mobile:'13800000000',isHandPassword:1,handPassword:'1478'}", "1478");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_area).getVisibility());
        draw(1, 4, 7, 8);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // A right pattern is accepted without any server call.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void fiveWrongPatternsLogOut() throws Exception {
        open("{token:'tok',mobile:'13800000000',isHandPassword:1,handPassword:'1478'}", "1478");
        for (int i = 1; i <= 4; i++) {
            draw(1, 2, 3, 4);
            // Wrong tries count down: after try i the hint offers 5 - i more, so 4, 3, 2 and then
            // 1.
            assertEquals("密码输入错误，您还可以输入" + (5 - i) + "次", text(R.id.hint));
        }
        server.enqueue(json("{status:1}"));
        server.enqueue(json("{status:1}"));
        // The fifth wrong try clears the pattern on the server (empty handPassword, isHandPassword
        // 0) and then logs out, so two replies are queued.
        draw(1, 2, 3, 4);
        Map<String, String> fields = form(take(server));
        assertEquals("", fields.get("handPassword"));
        assertEquals("0", fields.get("isHandPassword"));
        Intent next = nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(take(server).getPath().endsWith("/member/logout"));
        assertNull(app().getLoginer());
    }

    @Test
    public void otherAccountLogsOut() throws Exception {
        open("{token:'tok',mobile:'13800000000',isHandPassword:1,handPassword:'1478'}", "1478");
        server.enqueue(json("{status:1}"));
        activity.findViewById(R.id.otherlogin).performClick();
        RecordedRequest request = take(server);
        // The logout request carries the member's token header, and the stored member is gone
        // afterwards.
        assertTrue(request.getPath().endsWith("/member/logout"));
        assertEquals("tok", request.getHeader("token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(app().getLoginer());
    }
}
