/*
 * Decides where the app goes on launch: to the main screen when a saved token exists, otherwise to
 * the login screen. On the first launch in a process, it shows the splash layout and waits on a
 * background thread before starting the target and finishing. The wait is 3000 ms for a logged-in
 * user and 500 ms otherwise. Meanwhile, a logged-in user's token goes to the relogin service; the
 * reply either saves a fresh token and user id or clears the saved user data. Once the shared
 * SKIP_WELCOME flag is set, later launches jump straight to a target with no delay.
 */
package com.zenlafen.lab.oasis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenlafen.lab.oasis.LaunchApplication;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.common.UserInfo;
import com.zenlafen.lab.oasis.login.LoginActivity;
import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.login.LoginModel;
import com.zenlafen.lab.oasis.web.login.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {

    private Context mContext;
    int delayTime;
    Intent target;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        // 获取用户信息
        user = new UserInfo();
        // The token comes from the "user" preferences with an empty-string default, so it is never
        // null and isEmpty is the whole logged-in test.
        String token = user.getToken();
        // 跳过等待
        if (LaunchApplication.SKIP_WELCOME) {
            if (target != null) {
                startActivity(target);
            } else if (!token.isEmpty()) {
                // 已经登录
                target = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(target);
            } else {
                // 未登录
                target = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(target);
            }
            finish();
            return;
        }
        // The flag is set before the wait starts, so any later creation of this activity in the
        // same process takes the immediate branch above.
        LaunchApplication.SKIP_WELCOME = true;
        if (!token.isEmpty()) {
            // 已经登录
            target = new Intent(getApplicationContext(), MainActivity.class);
            delayTime = 3000;
            // 刷新token
            LabWebService.create(LoginService.class)
                    .relogin(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BaseResponseModel<LoginModel>>() {
                        @Override
                        public void onNext(BaseResponseModel<LoginModel> model) {
                            if (model.isSuccess()) {
                                // The two-argument constructor writes the new token and user id to
                                // preferences and requests the profile.
                                user = new UserInfo(model.getData().getToken(), model.getData().getUserId());
                            } else {
                                // cleanUserInfo empties the whole "user" store, so the next launch
                                // reads an empty token and goes to login.
                                user.cleanUserInfo();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            user.cleanUserInfo();
                        }

                        @Override
                        public void onComplete() {}
                    });
        } else {
                // 未登录
            target = new Intent(getApplicationContext(), LoginActivity.class);
            target.putExtra("fadeIn", true);
            delayTime = 500;
        }
        // 等待
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // sleep blocks only this new thread, so the splash layout stays visible for
                    // delayTime ms. An interruption lands in the catch and skips starting the
                    // target.
                    sleep(delayTime);
                    startActivity(target);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        splashTread.start();
    }
}
