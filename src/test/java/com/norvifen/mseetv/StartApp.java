/*
 * Walks the app's start chain once and prints each screen reached, for running by hand. Each step
 * builds the next activity from the intent the previous one started: the welcome screen after its
 * 500 ms delay, the help map's last-page button, then a login with a user added to the backend
 * just before. activityClass turns each started intent into a class to build, and name prints only
 * the simple class name, or "nothing" when no screen was started.
 */
package com.norvifen.mseetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import backend.BackendServer;

import com.norvifen.mseetv.module.helpmap.HelpMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under its host: the backend stand-in on loopback, then the launcher
 * WelcomeActivity under Robolectric with MseeApplication, and prints the screens reached
 * (help map, login, then home after signing in a user stored in the stand-in).
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BackendServer server = TestBackend.get();
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getPort());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen starts its next screen only after a delay, so the main looper is
        // advanced by 500 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity -> " + name(next));

        HelpMapActivity map = Robolectric.buildActivity(HelpMapActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
        // Jumps to the last page, the only one whose button starts the next screen.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Idling lets the pager lay out the page, so the view tagged 1 can be found.
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag(1).performClick();
        next = shadowOf(map).getNextStartedActivity();
        System.out.println("HelpMapActivity (last page button) -> " + name(next));

        Activity login = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // The user is added just before signing in, so the login request finds it.
        server.addUser("13900000001", "secret1", "1");
        ((EditText) login.findViewById(R.id.username_edit)).setText("13900000001");
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret1");
        login.findViewById(R.id.sign_in).performClick();
        // Sign-in finishes in the background, so the started screen is polled for.
        TestBackend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next = shadowOf(login).getNextStartedActivity();
        System.out.println("LoginActivity (sign in as 13900000001) -> " + name(next));

        // Bound before the next screen is built, because Home uses the upload service.
        TestBackend.bindUploaderService();
        Activity reached = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // isFinishing shows whether the reached screen sent the user on at once.
        System.out.println("screen reached: " + reached.getClass().getSimpleName()
                + (reached.isFinishing() ? " (finishing)" : " (resumed)"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The target class is known only at run time; an unknown name is rethrown unchecked.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static String name(Intent intent) {
        // Strips the package, e.g. ".module.login.ui.LoginActivity" becomes "LoginActivity".
        return intent == null ? "nothing" : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }
}
