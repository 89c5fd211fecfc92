/*
 * Drives the default-password screen for a member flagged isDefaultPassword 1. The old password
 * arrives in the intent already hashed, and the new one is hashed before the post to
 * modify_password. On status 1 the stored member's flag drops to 0 and the company info step
 * opens. A password under 6 characters or an unticked agreement stops the post with a toast.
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

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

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

/** The default password is changed, then the member goes on to the next set-up step. */
@RunWith(RobolectricTestRunner.class)
public class EditDefaultPwdActivityTest {

    private MockWebServer server;
    private EditDefaultPwdActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        login("{token:'tok',mobile:'13900000000',isDefaultPassword:1,isCompanyLicence:0,isHandPassword:0,handPassword:''}");
        // oldPassword is passed as the MD5 of 123456 and is sent on unchanged, not hashed again.
        activity = Robolectric.buildActivity(EditDefaultPwdActivity.class,
                new Intent().putExtra("oldPassword", MD5.md5("123456"))).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void newPasswordIsSavedAndCompanyInfoFollows() throws Exception {
        ((EditText) activity.findViewById(R.id.mobile_content)).setText("654321");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        server.enqueue(json("{status:1}"));
        // The agreement box was ticked just above; without it this click would stop at the
        // agreement check.
        activity.findViewById(R.id.confirm).performClick();
        RecordedRequest request = take(server);
        assertTrue(request.getPath().endsWith("/admin/member/management/modify_password"));
        assertEquals("tok", request.getHeader("token"));
        Map<String, String> fields = form(request);
        assertEquals(MD5.md5("123456"), fields.get("oldPassword"));
        // The screen hashes only the new password: here the MD5 of 654321.
        assertEquals(MD5.md5("654321"), fields.get("newPassword"));

        // The reply is handled asynchronously, so the test waits for the started screen before
        // reading it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The member has isCompanyLicence 0, and the screen that follows is
        // CompleteCompanyInfoActivity.
        assertEquals(CompleteCompanyInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, (int) app().getLoginer().getIsDefaultPassword());
    }

    @Test
    public void shortPasswordOrUntickedAgreementIsRefused() {
        ((EditText) activity.findViewById(R.id.mobile_content)).setText("12345");
        // Length is checked before the agreement: 5 characters fail on length even with the box
        // unticked, and 6 pass it and then fail on the box.
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("请正确填写您的密码，密码至少需要6位", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.mobile_content)).setText("123456");
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("请同意本服务协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
