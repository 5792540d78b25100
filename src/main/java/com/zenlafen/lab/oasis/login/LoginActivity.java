/*
 * Runs the WeChat sign-in screen: the button sends a SendAuth request through the IWXAPI, and
 * onResume looks for a code extra on the activity's intent and exchanges it with LoginService for
 * a token and user id. The loading flag is shared by onResume, the request callbacks and the click
 * listener, so only one exchange runs at a time and clicks are ignored meanwhile. On success
 * MainActivity is started from a background thread after one second; on refusal or error the
 * message is toasted and loading is cleared. A stored non-empty token makes onResume close the
 * screen at once.
 */
package com.zenlafen.lab.oasis.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.common.UserInfo;
import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.login.LoginModel;
import com.zenlafen.lab.oasis.web.login.LoginRequestModel;
import com.zenlafen.lab.oasis.web.login.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Created and registered with the same app id in onCreate; the click listener uses it both to
     * check that WeChat is installed and to send the auth request.
     */
    private IWXAPI wxapi;

    // 是否在请求API获取用户资料中
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;

        wxapi =  WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new BtnClickListener());

        // btn 显示动画
        Intent starterIntent = getIntent();
        // The default is false, so the button shows at once unless the starter asks for the fade;
        // when asked, alpha runs from 0 to 1 over 500 ms.
        Boolean fadeIn = starterIntent.getBooleanExtra("fadeIn", false);
        if (fadeIn == true) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(btn_login, "alpha", 0f, 1f);
            fade.setDuration(500);
            fade.start();
        }
    }

    @Override
    protected void onResume() {
        // The code is read on every resume, so it is picked up whenever the intent the activity
        // currently holds carries one.
        Intent intent = getIntent();
        //获取微信返回的code
        String code = intent.getStringExtra("code");

        UserInfo userInfo = new UserInfo();

        // 检查登录状态
        if (!userInfo.getToken().isEmpty()) {
            finish();
        } else {
            // 调用API获开token
            if (code != null && !code.isEmpty() && !loading) {
                // Blanking the extra keeps a later onResume from sending the same code a second
                // time.
                intent.putExtra("code", "");
                LoginRequestModel loginRequestModel = new LoginRequestModel();
                loginRequestModel.setCode(code);
                loginRequestModel.setSource("HAODUO_NATIVE_APP");

                LoginService loginService = LabWebService.create(LoginService.class);
                // Blocks repeat requests and button clicks until a refused login or an error sets
                // it back to false.
                loading = true;
                // The request runs on the io scheduler and the callbacks on the main thread, where
                // the toasts and the loading writes happen.
                loginService.login(loginRequestModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<BaseResponseModel<LoginModel>>() {
                            @Override
                            public void onNext(BaseResponseModel<LoginModel> loginModelBaseResponseModel) {
                                // Only a successful response is read for data; its token and user
                                // id are passed to a new UserInfo, whose instance is not kept
                                // here.
                                if (loginModelBaseResponseModel.isSuccess()) {
                                    new UserInfo(loginModelBaseResponseModel.getData().getToken(),
                                            loginModelBaseResponseModel.getData().getUserId());

                                    // The one-second wait sleeps a separate thread rather than the
                                    // main thread; loading stays true on this path, so later codes
                                    // and clicks are ignored by this instance.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                sleep(1000);

                                                Intent intent = new Intent();
                                                intent.setClass(mContext, MainActivity.class);
                                                startActivity(intent);
                                            }  catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                } else {
                                    loading = false;
                                    Toast.makeText(mContext,loginModelBaseResponseModel.getErrorMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                loading = false;
                                Toast.makeText(mContext, "Got error " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }

        super.onResume();
    }

    class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without WeChat installed only a toast is shown; otherwise a request goes out only
            // while no token exchange is running.
            if (wxapi.isWXAppInstalled() == false) {
                Toast.makeText(getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
            } else if (loading == false){
                SendAuth.Req req = new SendAuth.Req();
                // Scope and state are fixed strings set on every request this button sends.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxapi.sendReq(req);
            }
        }
    }
}
