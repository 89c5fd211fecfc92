/*
 * Robolectric tests drive RegisterForgetActivity through its code steps against a MockWebServer.
 * The intent extra tag picks the flow: 0 for registering and 1 for the forgotten password. getCode
 * asks for a code and checks the countdown; after that, next either checks the code and hands the
 * member's data to CompleteInfoActivity, or resets the password and logs in. Local checks on the
 * mobile number and password length stop a request before it is sent.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The code steps of registering (tag 0) and of the forgotten password (tag 1). */
@RunWith(RobolectricTestRunner.class)
public class RegisterForgetActivityTest {

    private MockWebServer server;
    private RegisterForgetActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @After
    public void tearDown() throws Exception {
        // Relies on each test having called open, since activity stays null until then.
        activity.findViewById(R.id.back).performClick();
        server.shutdown();
    }

    /**
     * The tag extra sets the title and the server paths that are used.
     */
    private void open(int tag) {
        activity = Robolectric.buildActivity(RegisterForgetActivity.class,
                new Intent().putExtra("tag", tag)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code and checks the request and the countdown that follows it. */
    private void getCode(String path) throws Exception {
        // The response's msg is what the toast shows once the code is sent.
        server.enqueue(json("{status:1,msg:'验证码已发送'}"));
        type(R.id.username, "13700000000");
        activity.findViewById(R.id.code_get).performClick();
        RecordedRequest request = take(server);
        assertTrue(request.getPath().endsWith(path));
        assertEquals("13700000000", form(request).get("mobile"));
        final Button codeGet = (Button) activity.findViewById(R.id.code_get);
        // The button turns into a countdown ending in S重新发送 and stays disabled while it runs.
        await(() -> codeGet.getText().toString().endsWith("S重新发送"));
        assertFalse(codeGet.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksTheCodeThenAsksForTheMembersInfo() throws Exception {
        open(0);
        assertEquals("注册", ((TextView) activity.findViewById(R.id.common_title)).getText().toString());
        getCode("/user/register1");
        type(R.id.code, "246810");
        // The field with id mobile_content takes the password here.
        type(R.id.mobile_content, "abcdef");
        server.enqueue(json("{status:1}"));
        activity.findViewById(R.id.next).performClick();
        // Registering sends only mobile and verifycode at this step; the password is not posted.
        Map<String, String> fields = form(take(server));
        assertEquals("13700000000", fields.get("mobile"));
        assertEquals("246810", fields.get("verifycode"));

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000000", next.getStringExtra("mobile"));
        assertEquals("246810", next.getStringExtra("verifycode"));
        // The password is passed on as its MD5 hash, not as typed.
        assertEquals(MD5.md5("abcdef"), next.getStringExtra("password"));
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        open(1);
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.common_title)).getText().toString());
        // The forgotten-password flow hides the agreement area.
        assertEquals(View.GONE, activity.findViewById(R.id.agree_area).getVisibility());
        getCode("/user/find_password1");
        type(R.id.code, "135790");
        type(R.id.mobile_content, "newpass");
        server.enqueue(json("{status:1}"));
        // Two responses are queued, one for find_password2 (the code check) and then one for
        // find_password3 (the reset). The reset response carries the member data that logs the
        // user in.
        server.enqueue(json("{status:1,data:{token:'tok',mobile:'13700000000'}}"));
        activity.findViewById(R.id.next).performClick();
        assertTrue(take(server).getPath().endsWith("/user/find_password2"));
        // Three requests in all: find_password1 from getCode, and then the two queued steps.
        await(() -> server.getRequestCount() == 3);
        RecordedRequest reset = take(server);
        assertTrue(reset.getPath().endsWith("/user/find_password3"));
        Map<String, String> fields = form(reset);
        assertEquals("13700000000", fields.get("mobile"));
        assertEquals("135790", fields.get("verifycode"));
        assertEquals(MD5.md5("newpass"), fields.get("password"));

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The token from the reset response becomes the stored member's token.
        assertEquals("tok", app().getLoginer().getToken());
    }

    @Test
    public void badMobileShortPasswordAndRefusedCodeAreStopped() throws Exception {
        open(0);
        // "12345" is not a valid mobile number, so asking for a code stops at a toast.
        type(R.id.username, "12345");
        activity.findViewById(R.id.code_get).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(R.id.username, "13700000000");
        type(R.id.code, "1");
        type(R.id.mobile_content, "abc");
        // A three-character password fails the six-character minimum, shown by the toast.
        activity.findViewById(R.id.next).performClick();
        assertEquals("请正确填写您的密码，密码至少需要6位", ShadowToast.getTextOfLatestToast());
        // Neither check reached the server.
        assertEquals(0, server.getRequestCount());

        type(R.id.mobile_content, "abcdef");
        server.enqueue(json("{status:0,msg:'验证码错误'}"));
        activity.findViewById(R.id.next).performClick();
        // The request is taken off the server; only the refusal that follows matters here.
        take(server);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // When the server refuses, with status 0, its msg is shown as a toast and no screen is
        // opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheAgreement() {
        open(0);
        activity.findViewById(R.id.agreement).performClick();
        assertEquals(AgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
