/*
 * Starts the app as a user would, on Robolectric (its host here) against the stand-in oasis server
 * from stubs/: launches SplashActivity, follows every screen it opens and prints the texts each
 * shows once they have settled. With -Dstart.user=<user id> the device first holds that user as
 * signed in, as an earlier login leaves it. Its screen is tall, so that a list shows several rows.
 * README has the command.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zenlafen.lab.oasis.activity.SplashActivity;
import com.zenlafen.lab.oasis.web.LabWebService;

import oasis.server.OasisServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class StartApp {
    private static final long SETTLED_MS = 4000;

    @Test
    public void start() throws Exception {
        // A device's runtime sets this; the app's user agent falls back to it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        OasisServer server = OasisServer.start();
        LabWebService.reload("http", "localhost");
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            SPUtils.getInstance("user").put("token", server.issueToken(user));
            SPUtils.getInstance("user").put("userId", user);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(app, SplashActivity.class);
        while (next != null) {
            Class<? extends Activity> screenClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
            String shown = "";
            long settledAt = System.currentTimeMillis();
            next = null;
            while (next == null && System.currentTimeMillis() - settledAt < SETTLED_MS) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                next = shadowOf(app).getNextStartedActivity();
                String now = texts(screen.getWindow().getDecorView(), new StringBuilder()).toString();
                if (!now.equals(shown)) {
                    shown = now;
                    settledAt = System.currentTimeMillis();
                }
            }
            System.out.println("== " + screenClass.getSimpleName() + "\n" + shown);
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
