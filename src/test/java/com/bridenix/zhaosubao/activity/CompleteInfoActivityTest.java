/*
 * Runs the second step of registering. open() starts CompleteInfoActivity with the mobile, code
 * and password from the first step and fills in company and contact name. The main test picks a
 * product from a dialog, drives a separate CityActivity from the intent the address field starts
 * and hands its result back, then posts to a MockWebServer and checks every form field and the
 * screen that follows. A company name without a company word is refused on the screen, with no
 * request and no next screen.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.form;
import static com.bridenix.zhaosubao.TestSupport.json;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Registering, second step: the member's info, with main product, company check and the city picker, then register3. */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {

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
     * The three extras are sent unchanged in the form as mobile, verifycode and password.
     */
    private CompleteInfoActivity open(String company) {
        Intent intent = new Intent().putExtra("mobile", "13700000000").putExtra("verifycode", "246810")
                .putExtra("password", "md5pass");
        CompleteInfoActivity activity = Robolectric.buildActivity(CompleteInfoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.company)).setText(company);
        ((EditText) activity.findViewById(R.id.name)).setText("张三");
        return activity;
    }

    @Test
    public void registersWithTheChosenProductAndCity() throws Exception {
        // The city picker reads the seeded region table, so the test waits for had_init_region
        // first.
        await(() -> SharePreferenceUtil.getBoolean(app(), "had_init_region"));
        final CompleteInfoActivity activity = open("示例塑化有限公司");
        // The username field shows the mobile passed in the intent.
        assertEquals("13700000000", ((TextView) activity.findViewById(R.id.username)).getText().toString());

        activity.findViewById(R.id.mainproducts).performClick();
        // Item 1 of the product dialog is PP, and the choice is written back into the same field.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("PP", ((TextView) activity.findViewById(R.id.mainproducts)).getText().toString());

        activity.findViewById(R.id.companyaddr).performClick();
        // The address field starts CityActivity for a result; the test builds that screen from the
        // same intent and feeds its code and intent back through receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        // Row 2 of the provinces and row 1 of its cities give province id 320000 and city id
        // 320200 in the post, and the field shows the two names joined by a space.
        shadowOf((ListView) city.findViewById(R.id.areaList)).performItemClick(2);
        shadowOf((ListView) city.findViewById(R.id.cityList)).performItemClick(1);
        shadowOf(activity).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("江苏省 无锡市", ((TextView) activity.findViewById(R.id.companyaddr)).getText().toString());

        server.enqueue(json("{status:1,data:{token:'tok',mobile:'13700000000',isCompanyLicence:0}}"));
        activity.findViewById(R.id.post).performClick();
        Map<String, String> fields = form(take(server));
        assertEquals("13700000000", fields.get("mobile"));
        assertEquals("246810", fields.get("verifycode"));
        assertEquals("md5pass", fields.get("password"));
        assertEquals("张三", fields.get("linkman"));
        assertEquals("示例塑化有限公司", fields.get("company"));
        assertEquals("PP", fields.get("main_products"));
        // The test never sets type, yet the form carries a value for it.
        assertEquals("贸易商", fields.get("type"));
        assertEquals("320000", fields.get("province_id"));
        assertEquals("江苏省", fields.get("province"));
        assertEquals("320200", fields.get("city_id"));
        assertEquals("无锡市", fields.get("city"));
        assertEquals("2", fields.get("area_id"));

        // The reply's data becomes the stored member, so the token reads back as tok once
        // CompleteCompanyInfoActivity has started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CompleteCompanyInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tok", app().getLoginer().getToken());
    }

    @Test
    public void companyNameWithoutACompanyWordIsRefused() {
        CompleteInfoActivity activity = open("张三");
        activity.findViewById(R.id.post).performClick();
        assertEquals("请输入正确公司名", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
