package org.obvoria.obvoria_patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * The start: runs the app in its host, Robolectric, as Android would. Starts the stand-in server,
 * resolves the manifest's MAIN/LAUNCHER activity through the PackageManager, starts it, lets the
 * main looper run, then follows each activity the app opens, printing each screen's title and
 * visible text. Run it with {@code mvn -B -o test -Dtest=AppStart} (its name keeps it out of the
 * normal test run), adding {@code -Dstart.login=phone:password} to log in through the login
 * screen; AppStartTest runs the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Looper time given to each screen: more than the splash's 2.5 s fade-in. */
    static final Duration SCREEN_TIME = Duration.ofSeconds(5);

    @Test
    public void start() throws Exception {
        launch();
    }

    /** Starts the launcher activity and each one it leads to; returns the screens in order. */
    public static List<Activity> launch() throws Exception {
        StandInServer.startAndPoint();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<Activity>();
        while (intent != null && screens.size() < 10) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            screens.add(activity);
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
            typeLogin(activity);
            intent = nextStarted(app);
        }
        return screens;
    }

    /** Runs the main looper until the app starts an activity, up to SCREEN_TIME; returns its intent. */
    private static Intent nextStarted(Application app) throws InterruptedException {
        for (long ms = 0; ms < SCREEN_TIME.toMillis(); ms += 100) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10); // lets the app's background threads answer
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The user's part, when {@code -Dstart.login=phone:password} is given: types it into the login
     * screen and presses its Login button.
     */
    private static void typeLogin(Activity activity) {
        String login = System.getProperty("start.login");
        View user = activity.findViewById(R.id.edittext_login_username);
        if (login == null || user == null) {
            return;
        }
        String[] phoneAndPassword = login.split(":", 2);
        ((TextView) user).setText(phoneAndPassword[0]);
        ((TextView) activity.findViewById(R.id.edittext_login_password)).setText(phoneAndPassword[1]);
        System.out.println("-- typed " + phoneAndPassword[0] + " and the password, pressed Login");
        activity.findViewById(R.id.btn_login_login).performClick();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (String text : visibleText(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    /** The text of each shown TextView (and Button), in view-tree order. */
    public static List<String> visibleText(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
