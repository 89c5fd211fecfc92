/*
 * Checks the Mine tab of MainActivity. After a login and a stored avatar key, switching the tab
 * host to that tab must show the member's mobile number, company and matching avatar drawable.
 * Each of six rows must then start its own activity. No mock server is started in this test.
 */
package com.bridenix.zhaosubao.fragment;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.activity.AboutzsbActivity;
import com.bridenix.zhaosubao.activity.AboutzslActivity;
import com.bridenix.zhaosubao.activity.AdviseActivity;
import com.bridenix.zhaosubao.activity.HelpActivity;
import com.bridenix.zhaosubao.activity.InfoActivity;
import com.bridenix.zhaosubao.activity.MainActivity;
import com.bridenix.zhaosubao.activity.SettingActivity;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab shows the member and opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void mineShowsTheMemberAndOpensEachScreen() {
        login("{token:'tok',mobile:'13800000000',companyName:'示例塑化有限公司'}");
        // The avatar is stored as a drawable name. The assertion below expects the image to be
        // created from R.drawable.mine_two.
        SharePreferenceUtil.setValue(app(), "username_image", "mine_two");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("我的");
        // Fragment transactions from a tab switch are not committed at once. Executing them here
        // makes the Mine fragment's views findable on the next line.
        main.getSupportFragmentManager().executePendingTransactions();

        assertEquals("13800000000", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("示例塑化有限公司", ((TextView) main.findViewById(R.id.company)).getText().toString());
        assertEquals(R.drawable.mine_two,
                shadowOf(((ImageView) main.findViewById(R.id.username_image)).getDrawable()).getCreatedFromResId());

        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], so both
        // need the same length and order.
        int[] rows = {R.id.info_area, R.id.about_zsb, R.id.about_zsl, R.id.advise, R.id.help, R.id.setting};
        Class<?>[] screens = {InfoActivity.class, AboutzsbActivity.class, AboutzslActivity.class, AdviseActivity.class,
                HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
