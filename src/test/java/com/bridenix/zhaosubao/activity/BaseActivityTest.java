/*
 * Drives a BaseActivity screen through stop and restart under Robolectric to check that it locks
 * again after time away. appImportance fakes the ActivityManager process list, and the importance
 * in it at stop time decides whether the app counts as gone to the background (is_come_back set).
 * comeBackAfter then moves the stored leave time back and restarts the screen. The tests read
 * which screen the restart started: the gesture lock for a member with a pattern, login for one
 * without, and nothing when the absence is under the limit or the stop came from moving inside the
 * app.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Back from the background after more than 5 minutes, a BaseActivity screen locks again. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Replaces the process list with one entry for this app's package, so the importance given
     * here is the only one the screen can read.
     */
    private void appImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = importance;
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /** Puts a screen in the background, moves the clock of its leaving back, and returns to it. */
    private Intent comeBackAfter(long minutes) {
        ActivityController<AgreementActivity> controller = Robolectric.buildActivity(AgreementActivity.class).setup();
        // Cached importance has to be in place before the stop, or the stop counts as a move to
        // another screen and is_come_back stays false.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        assertTrue(SharePreferenceUtil.getBoolean(app(), "is_come_back"));
        // Moves start_timeout back by the given minutes in milliseconds: 6 gives 360000 ms, past
        // the 5-minute limit, and 4 gives 240000 ms, under it.
        SharePreferenceUtil.setValue(app(), "start_timeout", System.currentTimeMillis() - minutes * 60 * 1000);
        // The app is back in the foreground before restart, so the restart counts as the return
        // and clears the flag.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.restart();
        assertFalse(SharePreferenceUtil.getBoolean(app(), "is_come_back"));
        // Null when the restart started no screen.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void longAbsenceAsksForTheGesture() {
        login("{token:'tok',mobile:'13800000000',isHandPassword:1,handPassword:'1478'}");
        Intent next = comeBackAfter(6);
        assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1478", next.getStringExtra("pwd"));
        assertTrue(next.getBooleanExtra("isfinish", false));
    }

    @Test
    public void withoutGestureLongAbsenceAsksForLoginAndShortAbsenceNothing() {
        login("{token:'tok',mobile:'13800000000',isHandPassword:0,handPassword:''}");
        Intent next = comeBackAfter(6);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfinish", false));
        // comeBackAfter builds a new screen and sets the process list again, so this 4-minute case
        // does not lean on the 6-minute one.
        assertNull(comeBackAfter(4));
    }

    @Test
    public void leavingForAnotherScreenOfTheAppDoesNotLock() {
        login("{token:'tok',mobile:'13800000000',isHandPassword:1,handPassword:'1478'}");
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ActivityController<AgreementActivity> controller = Robolectric.buildActivity(AgreementActivity.class).setup();
        controller.pause().stop();
        assertFalse(SharePreferenceUtil.getBoolean(app(), "is_come_back"));
        controller.restart();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
