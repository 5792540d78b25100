/*
 * Runs once when the app process starts: it clears the welcome-skip flag, then sets up Bugly crash
 * reporting and sends Logger output to Android's log.
 */
package com.zenlafen.lab.oasis;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;

public class LaunchApplication extends Application {
    /**
     * Static, so any screen can read or set it without holding the Application.
     */
    public static boolean SKIP_WELCOME;
    public void onCreate() {
        SKIP_WELCOME = false;
        super.onCreate();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
