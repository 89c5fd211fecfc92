package com.bridenix.zhaosubao;

import static com.bridenix.zhaosubao.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenix.zhaosubao.activity.GestureLockActivity;
import com.bridenix.zhaosubao.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A run of the app against a real API server, not part of the test suite (its name matches no test pattern):
 *   java stubs/server/ApiServer.java &
 *   mvn -B test -Dtest=AppRun -Dapi.server=http://127.0.0.1:7788
 * It starts at WelcomeActivity, takes the guide, logs in as the seeded member 13800000000 / 123456, skips the
 * gesture lock (when the member has none yet) and prints what the Home tab shows from the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("AppRun: " + from.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Activity guide = next(welcome);
        guide.findViewById(R.id.leader_pass).performClick();
        final Activity login = next(guide);
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity screen = next(login);
        if (screen instanceof GestureLockActivity) {
            final Activity lock = screen;
            lock.findViewById(R.id.next).performClick();
            await(() -> shadowOf(lock).peekNextStartedActivity() != null);
            screen = next(lock);
        }
        final Activity main = screen;
        await(() -> text(main, R.id.id_company_name_tv).length() > 0);
        System.out.println("AppRun: Home shows " + text(main, R.id.id_company_name_tv)
                + ", available " + text(main, R.id.id_available_qutao_tv)
                + ", goods to pay " + text(main, R.id.id_out_goods_money_tv)
                + ", overdue " + text(main, R.id.id_overdue_sum_tv)
                + ", within 3 days " + text(main, R.id.ic_three_days_out_pay_tv)
                + ", within 10 days " + text(main, R.id.ic_ten_days_out_pay_tv));
    }
}
