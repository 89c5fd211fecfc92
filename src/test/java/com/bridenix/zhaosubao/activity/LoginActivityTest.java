/*
 * Exercises the login screen against a MockWebServer: tests type a mobile and password through
 * fill, click login, then read the form the app posted and the screen it opens. On success the
 * member is kept in the application and in shared preferences, and the mobile joins the remembered
 * list. The member's flags decide which screen comes next. Also covered are refusal and network
 * failure, the login button's enabled state, the popup of remembered mobiles with deletion, and
 * the checkbox that reveals the password.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.MD5;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Login, its routing on the member's flags, the remembered mobiles and the eye box. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each call builds a fresh activity, so loginWith can run several times in one test without
     * state left from the last screen.
     */
    private LoginActivity fill(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(mobile);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    /**
     * Queues one success response wrapping the given member JSON, logs in and returns the intent
     * the activity started. take consumes the request, so each call's checks see only their own.
     * The wait is needed because the response arrives off the main thread, and the finishing check
     * shows that a successful login closes the screen.
     */
    private Intent loginWith(String member) throws Exception {
        server.enqueue(json("{status:1,data:" + member + "}"));
        final LoginActivity activity = fill("13800000000", "123456");
        activity.findViewById(R.id.login).performClick();
        take(server);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginKeepsTheMemberAndOpensMain() throws Exception {
        // The stored registration id must be posted with the login, and the remembered list
        // already holds one other mobile.
        SharePreferenceUtil.setValue(app(), "registration_id", "rid-1");
        SharePreferenceUtil.setValue(app(), "login_usernames", "13900000000");
        server.enqueue(json("{status:1,data:{token:'tok',mobile:'13800000000',isDefaultPassword:0,"
                + "isCompanyLicence:1,isHandPassword:1,handPassword:'1235'}}"));
        final LoginActivity activity = fill("13800000000", "123456");
        activity.findViewById(R.id.login).performClick();

        RecordedRequest request = take(server);
        assertTrue(request.getPath().endsWith("/user/login"));
        Map<String, String> fields = form(request);
        assertEquals("13800000000", fields.get("mobile"));
        // The password is posted as the digest from the app's MD5 helper. The literal on the next
        // line pins that digest too, so a change to the helper would also fail here.
        assertEquals(MD5.md5("123456"), fields.get("password"));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", fields.get("password"));
        assertEquals("rid-1", fields.get("registrationId"));

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // With a non-default password, a company licence and a gesture password already set, login
        // goes straight to the main screen. The token is kept both in the application and in the
        // stored member info.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tok", app().getLoginer().getToken());
        assertTrue(SharePreferenceUtil.getString(app(), "loginer_info").contains("tok"));
        // The new mobile is appended after the existing one, comma-separated.
        assertEquals("13900000000,13800000000", SharePreferenceUtil.getString(app(), "login_usernames"));
    }

    @Test
    public void loginRoutesOnTheMembersFlags() throws Exception {
        // The default-password flag is checked first: with isDefaultPassword 1 the user must
        // change it, and the hashed typed password is passed on as oldPassword.
        Intent next = loginWith("{token:'t',isDefaultPassword:1,isCompanyLicence:0,isHandPassword:0,handPassword:''}");
        assertEquals(EditDefaultPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MD5.md5("123456"), next.getStringExtra("oldPassword"));

        next = loginWith("{token:'t',isDefaultPassword:0,isCompanyLicence:0,isHandPassword:0,handPassword:''}");
        // Without a company licence the user is sent to complete the company details.
        assertEquals(CompleteCompanyInfoActivity.class.getName(), next.getComponent().getClassName());

        next = loginWith("{token:'t',isDefaultPassword:0,isCompanyLicence:1,isHandPassword:0,handPassword:''}");
        // With a licence but no gesture password set, the gesture screen opens with an empty pwd
        // extra.
        assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("pwd"));
    }

    @Test
    public void buttonIsEnabledOnlyWithBothFields() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = activity.findViewById(R.id.login);
        // The button stays disabled until both fields have text, and goes back to disabled when
        // either one is cleared.
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.username)).setText("13800000000");
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        assertTrue(login.isEnabled());
        ((EditText) activity.findViewById(R.id.username)).setText("");
        assertFalse(login.isEnabled());
    }

    @Test
    public void refusedOrFailedLoginStaysWithAMessage() throws Exception {
        server.enqueue(json("{status:0,msg:'密码错误'}"));
        final LoginActivity activity = fill("13800000000", "bad");
        activity.findViewById(R.id.login).performClick();
        take(server);
        // A refused login shows the server's msg text, keeps no member and opens nothing.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getLoginer());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Dropping the connection at its start makes the request fail, which shows the network
        // message and leaves the screen open.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        activity.findViewById(R.id.login).performClick();
        await(() -> "提交失败，请检查网络是否通畅".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rememberedMobilesCanBePickedAndDeleted() {
        SharePreferenceUtil.setValue(app(), "login_usernames", "13800000000,13900000000");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.username_select).performClick();
        // The remembered mobiles appear in a popup window, one row per comma-separated entry.
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.mListView);
        assertEquals(2, list.getAdapter().getCount());

        View second = list.getAdapter().getView(1, null, list);
        // A row's own delete view removes that mobile from the stored list and from the adapter at
        // once.
        second.findViewById(R.id.username_select).performClick();
        assertEquals("13800000000", SharePreferenceUtil.getString(app(), "login_usernames"));
        assertEquals(1, list.getAdapter().getCount());

        // Picking a row copies its mobile into the username field.
        shadowOf(list).performItemClick(0);
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void eyeBoxShowsThePassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) activity.findViewById(R.id.password_select)).setChecked(true);
        // Checking the box swaps out the password transformation, so the text becomes visible.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
