/*
 * Builds WeChat mini-program page paths and opens the released mini program through the WeChat
 * SDK. Both path builders point at the home page and carry the caller's target as the fromPath
 * query value. Launch sends one launch request for whatever path it is given.
 */
package com.zenlafen.lab.oasis.wxapi;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 启动wx小程序的参数配置,以及跳转
 */

public class LaunchMiniProgram {
    //跳转强行到首页，小程序fromPath
    public static String MiniProgramPathFormat(String fromPath){
        // fromPath is appended as given, so "a/b" yields "/pages/home/index?fromPath=a/b".
        return "/pages/home/index?fromPath=" + fromPath;
    }
    /**
     * 正常wx跳转的接口:从app到wx小程序，再跳转到小程序的其他路径
     * @param path 跳转的小程序的路径
     * @param context 启动小程序的Activity，wechat需要
     */
    public static void Launch(String path,Context context) {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The release type opens the published mini program rather than a development or trial
        // build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Serialises fromParams to JSON and appends it after fromPath as a fromParams value, so "a"
     * with {"id":1} yields "/pages/home/index?fromPath=a&fromParams={"id":1}".
     */
    public static String MiniProgramPathFormat(String fromPath,Map<String,Object> fromParams){
        GsonBuilder builder = new GsonBuilder();
        builder.enableComplexMapKeySerialization();
        String fromParamsJson = builder.create().toJson(fromParams);
        return LaunchMiniProgram.MiniProgramPathFormat(fromPath + "&fromParams=" + fromParamsJson);

    }
}
