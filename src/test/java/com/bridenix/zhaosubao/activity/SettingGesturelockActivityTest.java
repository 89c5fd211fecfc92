/*
 * Robolectric tests for SettingGesturelockActivity, whose checkbox mirrors the stored member's
 * isHandPassword. Each change posts the handPassword and the new isHandPassword. A success updates
 * the stored member; a failed save puts the checkbox back without sending again. open stores the
 * given member before building the activity, because the checkbox state is read from that member
 * during setup.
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

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.MD5;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Gesture settings: the lock switched off and on (a member who skipped the pattern sets one), a new pattern. */
@RunWith(RobolectricTestRunner.class)
public class SettingGesturelockActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SettingGesturelockActivity open(String member) {
        login(member);
        return Robolectric.buildActivity(SettingGesturelockActivity.class).setup().get();
    }

    @Test
    public void switchingOffIsSavedAndAFailedSaveReverts() throws Exception {
        SettingGesturelockActivity activity = open("{token:'tok',mobile:'13800000000',isHandPassword:1,handPassword:'1478'}");
        final CheckBox lock = (CheckBox) activity.findViewById(R.id.close_lock_select);
        // isHandPassword 1 in the stored member starts the checkbox checked.
        assertTrue(lock.isChecked());
        server.enqueue(json("{status:1}"));
        lock.setChecked(false);
        Map<String, String> fields = form(take(server));
        // The stored handPassword is sent unchanged with every switch.
        assertEquals("1478", fields.get("handPassword"));
        assertEquals("0", fields.get("isHandPassword"));
        // After the save succeeds, the stored member's isHandPassword becomes 0.
        await(() -> app().getLoginer().getIsHandPassword() == 0);

        // The connection drops at once, so the save that follows fails.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        lock.setChecked(true);
        // The failed save unchecks the box again, and the stored value stays 0.
        await(() -> !lock.isChecked());
        assertEquals(0, (int) app().getLoginer().getIsHandPassword());
        // Two requests: the revert to unchecked does not post another save.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void switchingOnWithoutAPatternAsksForOneAndChangeSetsANewOne() throws Exception {
        // This member has the lock off and the MD5 of "0000" as handPassword. Switching the lock
        // on then leads to setting a new pattern, as asserted below.
        final SettingGesturelockActivity activity = open("{token:'tok',mobile:'13800000000',isHandPassword:0,handPassword:'"
                + MD5.md5("0000") + "'}");
        server.enqueue(json("{status:1}"));
        ((CheckBox) activity.findViewById(R.id.close_lock_select)).setChecked(true);
        assertEquals("1", form(take(server)).get("isHandPassword"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent set = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), set.getComponent().getClassName());
        // An empty pwd together with isfinish true opens GestureLockActivity to set a new pattern.
        assertEquals("", set.getStringExtra("pwd"));
        assertTrue(set.getBooleanExtra("isfinish", false));

        // Changing the pattern also opens GestureLockActivity with an empty pwd.
        activity.findViewById(R.id.change_lock).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("", change.getStringExtra("pwd"));
    }
}
