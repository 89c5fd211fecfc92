/*
 * Checks the first-use guide's two ways out: the skip control, and the button shown only on its
 * last page. Either way must store the first-use flag, start the login screen and finish the
 * guide. assertGuideDone holds these three checks so both tests share them.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two-page guide; skip, or the last page's button, marks first use done and opens Login. */
@RunWith(RobolectricTestRunner.class)
public class LeaderActivityTest {

    private void assertGuideDone(LeaderActivity activity) {
        assertTrue(SharePreferenceUtil.getBoolean(app(), "user_not_first_use"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipEndsTheGuide() {
        LeaderActivity activity = Robolectric.buildActivity(LeaderActivity.class).setup().get();
        activity.findViewById(R.id.leader_pass).performClick();
        assertGuideDone(activity);
    }

    @Test
    public void lastPageShowsTheButtonThatEndsTheGuide() {
        LeaderActivity activity = Robolectric.buildActivity(LeaderActivity.class).setup().get();
        View button = activity.findViewById(R.id.leader_bottombtn);
        assertEquals(View.GONE, button.getVisibility());
        ((ViewPager) activity.findViewById(R.id.leader_viewpager)).setCurrentItem(1, false);
        // The page is switched with smooth scrolling off, so the page change and its visibility
        // updates have happened by this check.
        assertEquals(View.VISIBLE, button.getVisibility());
        // On the last page the page dots are hidden while the button is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.leader_dot).getVisibility());
        button.performClick();
        assertGuideDone(activity);
    }
}
