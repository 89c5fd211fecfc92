/*
 * Fills the company info screen for a logged-in member with no licence on file, picks the founding
 * date through a year-month picker and posts to a MockWebServer. The request is checked for path,
 * token header and form fields. The server answer decides the rest: status 1 opens the gesture
 * lock screen and sets isCompanyLicence to 1 on the stored member, while status 0 shows its msg as
 * a toast and leaves the flag at 0. Missing fields are caught on the screen before any request.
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

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Company licence, legal person, capital and founding year-month are applied, then the next step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CompleteCompanyInfoActivityTest {

    /**
     * Made new for each test by server() and shut down in tearDown.
     */
    private MockWebServer server;
    private CompleteCompanyInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = server();
        // The member is logged in before setup, and the token it carries comes back as the
        // request's token header; isCompanyLicence starts at 0 so the change to 1 can be seen.
        login("{token:'tok',mobile:'13900000000',isDefaultPassword:0,isCompanyLicence:0,isHandPassword:0,handPassword:''}");
        activity = Robolectric.buildActivity(CompleteCompanyInfoActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void companyInfoIsAppliedAndTheGestureLockFollows() throws Exception {
        ((EditText) activity.findViewById(R.id.company_code)).setText("91310000123456789X");
        ((EditText) activity.findViewById(R.id.company_corporation)).setText("李四");
        ((EditText) activity.findViewById(R.id.registered_capital)).setText("500");

        // The date field opens a DatePickerDialog whose day column is hidden, found through the
        // framework's own "day" id.
        activity.findViewById(R.id.establish_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        assertEquals(View.GONE, picker.getDatePicker().findViewById(dayId).getVisibility());
        // DatePicker months count from 0, so month 5 is June and the field shows 2015-06; the day
        // is dropped.
        picker.getDatePicker().updateDate(2015, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's callback is posted to the main looper, and idling it lets the field update
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015-06", ((TextView) activity.findViewById(R.id.establish_date)).getText().toString());

        server.enqueue(json("{status:1}"));
        activity.findViewById(R.id.post).performClick();
        RecordedRequest request = take(server);
        assertTrue(request.getPath().endsWith("/admin/member/management/apply_enterprise_info"));
        assertEquals("tok", request.getHeader("token"));
        Map<String, String> fields = form(request);
        assertEquals("91310000123456789X", fields.get("businessLicences"));
        assertEquals("李四", fields.get("corporate"));
        assertEquals("500", fields.get("registerCapital"));
        assertEquals("2015-06", fields.get("registerTime"));

        // The reply is handled outside the click, so the test waits until a started screen is
        // recorded.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GestureLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, (int) app().getLoginer().getIsCompanyLicence());
    }

    @Test
    public void missingFieldsAndARefusalStopTheStep() throws Exception {
        // With every field empty the licence-number toast comes first, and with all but the date
        // filled the date toast comes next: the checks run in field order, and each one stops the
        // post.
        activity.findViewById(R.id.post).performClick();
        assertEquals("请填写营业执照注册号或者社会信用代码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.company_code)).setText("91310000123456789X");
        ((EditText) activity.findViewById(R.id.company_corporation)).setText("李四");
        ((EditText) activity.findViewById(R.id.registered_capital)).setText("500");
        activity.findViewById(R.id.post).performClick();
        assertEquals("请选择成立日期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        ((TextView) activity.findViewById(R.id.establish_date)).setText("2015-06");
        // Text set straight on the date field passes the date check without opening the picker.
        server.enqueue(json("{status:0,msg:'营业执照号已存在'}"));
        activity.findViewById(R.id.post).performClick();
        take(server);
        // Status 0 puts the server's msg in a toast and the stored flag stays 0.
        await(() -> "营业执照号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, (int) app().getLoginer().getIsCompanyLicence());
    }
}
