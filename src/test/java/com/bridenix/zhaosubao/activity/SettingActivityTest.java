/*
 * Robolectric tests for SettingActivity, built in setUp after a member with a gesture lock is
 * stored. Most rows open their screens directly. The gesture row first shows a popup asking for
 * the password; only after validate_password succeeds does the popup close and
 * SettingGesturelockActivity open. Logout sends the token, clears the stored member and restarts
 * at LoginActivity.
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
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings open the notice switches, the gesture settings behind the password, the password change; logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private MockWebServer server;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        // isHandPassword 1 with a handPassword gives a member whose gesture lock is on.
        login("{token:'tok',mobile:'13800000000',isHandPassword:1,handPassword:'1478'}");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void rowsOpenTheirScreens() {
        activity.findViewById(R.id.setting_notice).performClick();
        assertEquals(SettingNoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting_changepwd).performClick();
        assertEquals(EditPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the password popup from the gesture row, types the password and confirms. It returns
     * the popup's content view, found through the application's latest popup window.
     */
    private View passwordPopup(String password) {
        activity.findViewById(R.id.setting_gesturelock).performClick();
        View card = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) card.findViewById(R.id.password)).setText(password);
        card.findViewById(R.id.confirm).performClick();
        return card;
    }

    @Test
    public void gestureSettingsOpenOnlyWithTheRightPassword() throws Exception {
        server.enqueue(json("{status:0,msg:'密码错误'}"));
        passwordPopup("bad");
        RecordedRequest check = take(server);
        assertTrue(check.getPath().endsWith("/admin/member/management/validate_password"));
        // The password is sent as its MD5 hash.
        assertEquals(MD5.md5("bad"), form(check).get("password"));
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password shows the server's msg and opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        server.enqueue(json("{status:1}"));
        passwordPopup("123456");
        // The popup is captured before waiting, so the test can watch it close after the
        // successful check.
        final PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals(MD5.md5("123456"), form(take(server)).get("password"));
        await(() -> !popup.isShowing());
        assertEquals(SettingGesturelockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheMember() throws Exception {
        server.enqueue(json("{status:1}"));
        activity.findViewById(R.id.setting_logout).performClick();
        // Logout goes to /member/logout with the member's token in a header.
        RecordedRequest logout = take(server);
        assertTrue(logout.getPath().endsWith("/member/logout"));
        assertEquals("tok", logout.getHeader("token"));
        // The stored member is checked without waiting for the response.
        assertNull(app().getLoginer());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK starts LoginActivity in a new task, so the earlier screens are
        // not kept behind it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
