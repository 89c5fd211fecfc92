/*
 * Robolectric tests for WelcomeActivity. It waits about 2.5 s on the main looper, then starts one
 * screen and finishes, choosing the screen by the user_not_first_use preference, the stored member
 * and that member's gesture lock. routeAfterDelay advances the looper 2400 ms and checks that
 * nothing has started yet, then advances 200 ms more. This places the delay between those two
 * points.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher waits 2.5 s, then routes by first use, login and gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Intent routeAfterDelay() {
        // The delay is measured from setup, after the activity is created and resumed.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * With no user_not_first_use preference set, the guide is opened.
     */
    @Test
    public void firstUseOpensTheGuide() {
        assertEquals(LeaderActivity.class.getName(), routeAfterDelay().getComponent().getClassName());
    }

    @Test
    public void storedMemberWithGestureOpensTheGestureLock() {
        SharePreferenceUtil.setValue(app(), "user_not_first_use", true);
        // A member with isHandPassword 1 is sent to GestureLockActivity, with handPassword passed
        // as pwd.
        login("{token:'t1',mobile:'13800000000',isHandPassword:1,handPassword:'1235'}");
        Intent next = routeAfterDelay();
        assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1235", next.getStringExtra("pwd"));
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed and the activity is destroyed before 2.5 s have passed; the looper is
        // then run past the delay.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Not the first use and no stored member, so the login screen opens.
     */
    @Test
    public void noMemberOpensLogin() {
        SharePreferenceUtil.setValue(app(), "user_not_first_use", true);
        assertEquals(LoginActivity.class.getName(), routeAfterDelay().getComponent().getClassName());
    }
}
