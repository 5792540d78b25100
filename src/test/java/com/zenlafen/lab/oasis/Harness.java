package com.zenlafen.lab.oasis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.wxapi.WXEntryActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import oasis.server.OasisServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in oasis server, waiting on the main looper, a stored user, and
 * WeChat's part (its package, its content provider, its messages to the app).
 */
public abstract class Harness {
    /** Mini-program paths that reached WeChat, in order. */
    public static final List<String> miniProgramPaths = new ArrayList<>();
    private static AtomicBoolean testRunning;

    /**
     * utilcode keeps its application, activity stack and SharedPreferences in statics, which
     * outlive Robolectric's application of each test: point it at this test's and forget the user.
     * A device's runtime sets http.agent, which the app's user agent falls back to.
     */
    @Before
    public void freshProcess() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // Answers that arrive after their test has ended are dropped, as with a process that died.
        AtomicBoolean running = testRunning = new AtomicBoolean(true);
        Handler main = new Handler(Looper.getMainLooper());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.from(task -> {
            if (running.get()) {
                main.post(task);
            }
        }));
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance("user").clear();
    }

    @After
    public void endProcess() {
        testRunning.set(false);
    }

    public static OasisServer server() throws Exception {
        OasisServer server = OasisServer.start();
        LabWebService.reload("http", "localhost");
        return server;
    }

    /** Stores the user as a login does: a token the stand-in server issued, and the user id. */
    public static void signIn(String userId) throws Exception {
        store(server().issueToken(userId), userId);
    }

    public static void store(String token, String userId) {
        SPUtils.getInstance("user").put("token", token);
        SPUtils.getInstance("user").put("userId", userId);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets the main looper's clock run on, as animations need. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The fragment's view, the fragment added to a plain screen of the app's theme. */
    public static View hosted(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** Waits for the next activity the app starts. */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String startedClass() throws InterruptedException {
        return nextStarted().getComponent().getClassName();
    }

    /** Installs WeChat as the SDK recognises it, with its provider recording mini-program launches. */
    public static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        miniProgramPaths.clear();
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** A message from WeChat to the app's WXEntryActivity, sent as WeChat sends it. */
    public static Intent fromWeChat(Bundle message) throws InterruptedException {
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = message;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return nextStarted();
    }

    /** A finger drag on the view from its middle, by dy pixels, released at the end when asked. */
    public static void drag(View view, float dy, boolean release) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        if (release) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        }
    }

    /** Scrolls the list to its end and pulls up there, again and again, until done. */
    public static void pullUpUntil(View frame, AbsListView list, BooleanSupplier done) throws InterruptedException {
        waitUntil(() -> {
            list.setSelection(list.getCount() - 1);
            idle(1500);
            if (!list.canScrollVertically(1)) {
                drag(frame, -400, true);
            }
            idle(100);
            return done.getAsBoolean();
        });
    }

    public static class WeChatProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                miniProgramPaths.add(args[2]);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
