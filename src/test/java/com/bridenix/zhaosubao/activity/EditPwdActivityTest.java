/*
 * Checks the password change screen against a MockWebServer: old and new passwords are typed in
 * plain and sent as MD5 to modify_password. Success logs the member out, seen as a logout request,
 * the login screen and a null stored member. A new password under 6 characters is refused before
 * any request, and a status 0 reply only shows its msg.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.MD5;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Password change: a new password of at least 6 characters is saved, then the member logs in again. */
@RunWith(RobolectricTestRunner.class)
public class EditPwdActivityTest {

    private MockWebServer server;
    private EditPwdActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        login("{token:'tok',mobile:'13800000000'}");
        // The old password 123456 is typed for every test, and only the new one changes.
        activity = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_password)).setText("123456");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void changedPasswordLogsOut() throws Exception {
        ((EditText) activity.findViewById(R.id.new_password)).setText("abcdef");
        // Two replies are queued: the first answers modify_password and the second the logout call
        // that follows it.
        server.enqueue(json("{status:1}"));
        server.enqueue(json("{status:1}"));
        activity.findViewById(R.id.confirm).performClick();
        // take is given the modify_password path, and the logout request is taken later.
        Map<String, String> fields = form(take(server, "/admin/member/management/modify_password"));
        assertEquals(MD5.md5("123456"), fields.get("oldPassword"));
        assertEquals(MD5.md5("abcdef"), fields.get("newPassword"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Checked after the login screen has started, since the logout follows the successful
        // change.
        assertTrue(take(server).getPath().endsWith("/member/logout"));
        assertNull(app().getLoginer());
    }

    @Test
    public void shortOrRefusedPasswordStays() throws Exception {
        ((EditText) activity.findViewById(R.id.new_password)).setText("abc");
        // Three characters fail the 6-character minimum, so the server gets no request.
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("请正确填写您的密码，密码至少需要6位", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        ((EditText) activity.findViewById(R.id.new_password)).setText("abcdef");
        server.enqueue(json("{status:0,msg:'原密码错误'}"));
        activity.findViewById(R.id.confirm).performClick();
        take(server);
        // After the refusal the member stays logged in with the same token.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("tok", app().getLoginer().getToken());
    }
}
