/*
 * Covers the member profile screen, the company information page and the help screen, each built
 * with Robolectric and backed by a MockWebServer. setUp logs a member in so requests carry its
 * token. The profile test follows a server response into the views, and an avatar choice into
 * shared preferences and the image view. The company test checks the HTML loaded into the web
 * view, the dial intent from the call dialog, and the built-in text used once the server is gone.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.await;
import static com.bridenix.zhaosubao.TestSupport.login;
import static com.bridenix.zhaosubao.TestSupport.routes;
import static com.bridenix.zhaosubao.TestSupport.server;
import static com.bridenix.zhaosubao.TestSupport.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;

/** The profile with its avatar picker, the company page and its call dialog, help. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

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
    public void profileShowsTheMemberAndKeepsTheChosenAvatar() throws Exception {
        routes(server, "/my_profile", "{status:1,data:{mobile:'13800000000',companyName:'示例塑化有限公司',linkman:'王磊',"
                + "mainProducts:'PE',address:'广东省 广州市',type:'贸易商'}}");
        final InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The profile request carries the stored token in its header.
        assertEquals("tok", take(server).getHeader("token"));
        // The response is handled asynchronously, so the test waits until the name field is filled
        // before reading the other fields.
        await(() -> "王磊".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        assertEquals("广东省 广州市", ((TextView) activity.findViewById(R.id.companyaddr)).getText().toString());
        assertEquals("贸易商", ((TextView) activity.findViewById(R.id.companytype)).getText().toString());

        activity.findViewById(R.id.avatar_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picking an avatar closes the picker and stores its resource name under username_image.
        // It also shows the same drawable, which the shadow checks through the resource id the
        // drawable was created from.
        picker.findViewById(R.id.mine_three).performClick();
        assertFalse(picker.isShowing());
        assertEquals("mine_three", SharePreferenceUtil.getString(app(), "username_image"));
        assertEquals(R.drawable.mine_three,
                shadowOf(((ImageView) activity.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void companyPageShowsAboutUsOrItsOwnTextAndOffersACall() throws Exception {
        routes(server, "/user/about_us", "{status:1,data:'<p>示例网</p>'}");
        AboutzslActivity activity = Robolectric.buildActivity(AboutzslActivity.class).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.webview);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The server's data string reaches the web view unchanged as HTML.
        assertEquals("<p>示例网</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        activity.findViewById(R.id.mine_contact).performClick();
        android.app.AlertDialog call = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The dial activity is only recorded once the main looper has run the work queued by the
        // button click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button starts an intent whose data is a tel: URI.
        assertEquals("tel:00012345678", shadowOf(activity).getNextStartedActivity().getData().toString());

        // Stopping the server makes the next page's request fail, so that page shows its built-in
        // text instead.
        server.shutdown();
        AboutzslActivity offline = Robolectric.buildActivity(AboutzslActivity.class).setup().get();
        final WebView fallback = (WebView) offline.findViewById(R.id.webview);
        await(() -> shadowOf(fallback).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(fallback).getLastLoadDataWithBaseURL().data.contains("示例网专注为塑化行业"));
    }

    @Test
    public void helpOpensAndGoesBack() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        activity.findViewById(R.id.back).performClick();
        // The back view finishes the activity rather than starting another one.
        assertTrue(activity.isFinishing());
    }
}
