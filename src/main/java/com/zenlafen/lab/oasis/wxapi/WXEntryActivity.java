/*
 * Receives WeChat SDK callbacks. WeChat starts this activity with an intent, the SDK parses it,
 * and it then calls onReq for requests that come from WeChat or onResp for the result of a login
 * or a share. A successful login passes its auth code to LoginActivity as the "code" extra. The
 * api field is created in onCreate, and onNewIntent and onDestroy depend on onCreate having run
 * first.
 */
package com.zenlafen.lab.oasis.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlafen.lab.oasis.login.LoginActivity;

/**
 * 微信的基础认证，必须启动这个Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    // IWXAPI 是第三方 app 和微信通信的 openApi 接口
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        // 通过WXAPIFactory创建实例，并调用其中的handleIntent()处理返回的数据
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        try {
            // 接收到分享以及登录的intent传递handleIntent方法，处理结果
            if (!api.handleIntent(getIntent(), this)) {
                // The activity closes when the SDK does not recognise the intent as a WeChat
                // callback.
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback before the SDK dispatches it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 获取微信启动app应用后带过来的数据，如果from是WXApp所以是这样判断
    // getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // 跳转应用的入口 Activity  getLaunchIntentForPackage(getPackageName())是获取启动程序的意图对象
        Intent iLaunchMyself = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        // msg is never read here, so the null that onReq passes is harmless; the app's launcher
        // activity is started.
        startActivity(iLaunchMyself);
    }

    // 微信发送到应用的请求回调
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // 从微信启动
                onGetMessageFromWXReq(null);
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 从微信消息进入应用
                // The cast holds because requests of type COMMAND_SHOWMESSAGE_FROM_WX are
                // ShowMessageFromWX.Req instances.
                onShowMessageFromWXReq(((ShowMessageFromWX.Req) req).message);
                break;
            default:
                break;
        }
        // The activity closes after every request, whether or not it was handled.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //微信分享
            int retCode = resp.errCode;
            switch(retCode) {
                default:
                    break;
            }
        } else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //微信登录
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only ERR_OK reaches this point, so a cancelled or refused login starts nothing.
                // With SINGLE_TOP, a LoginActivity already at the top of the stack gets the code
                // through onNewIntent rather than as a new instance.
                String authCode = ((SendAuth.Resp) resp).code;
                Intent intent =new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("code",authCode);
                startActivity(intent);
            }
        }
        // Every result ends this activity: a share, a login and a cancelled or refused login.
        finish();
    }


    /**
     * Only a WXAppExtendObject with non-empty extInfo reaches logback; a null message, a null
     * media object or an empty extInfo returns early.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg == null) return;
        if (msg.mediaObject == null) return;

        if (msg.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            if (TextUtils.isEmpty(obj.extInfo)) return;
            if (!TextUtils.isEmpty(obj.extInfo )) logback(obj.extInfo);
        }
    }


    /**
     * Parses extInfo as a URI and goes on only for the xhsdiscover scheme. The host item or
     * multi_note maps type to "0", video_feed maps it to "1", and any other host leaves type null.
     */
    private void logback(String extInfo){
        Uri uri = Uri.parse(extInfo);
        String scheme = uri.getScheme();
        if (!"xhsdiscover".equals(scheme)) return;
        String host = uri.getHost();
        String type = null;
        if ("item".equals(host) || "multi_note".equals(host)) type = "0";
        else if ("video_feed".equals(host)) type = "1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the app registration and detaches the api that onCreate created.
        api.unregisterApp();
        api.detach();
    }

}
