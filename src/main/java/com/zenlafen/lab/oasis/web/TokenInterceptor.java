/*
 * Rewrites every outgoing request: it appends the deviceInfo query string and, when a token is
 * stored, a token parameter, and replaces the User-Agent header. After the call, a 401 clears the
 * stored user preferences and opens the login screen when MainActivity is in the stack; the
 * response is still returned unchanged.
 */
package com.zenlafen.lab.oasis.web;

import android.net.Uri;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.login.LoginActivity;
import com.zenlafen.lab.oasis.utils.ConstConfig;
import com.zenlafen.lab.oasis.utils.FormatTools;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder requestBuilder = request.newBuilder();
        String rawUrl = request.url().toString();
        Set<String> queryList = Uri.parse(rawUrl).getQueryParameterNames();

        // The separator follows the original query: a URL ending in ?limit=10 gets "&", one with
        // no query gets "?".
        if (queryList.size() > 0) {
            rawUrl += "&";
        } else {
            rawUrl += "?";
        }
        rawUrl += FormatTools.deviceInfo();

        if (!SPUtils.getInstance(ConstConfig.SP_FILE_NAME).getString(ConstConfig.SP_USER_TOKEN).isEmpty()) {
            // queryList was read before deviceInfo was added, so this only skips the token when
            // the caller passed its own.
            if (!queryList.contains("token")) {
                rawUrl += "&token=" + SPUtils.getInstance(ConstConfig.SP_FILE_NAME).getString(ConstConfig.SP_USER_TOKEN);
            }
        }
        requestBuilder.url(rawUrl);
        requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", FormatTools.getUserAgent());


        Response originalResponse = chain.proceed(requestBuilder.build());

        int code = originalResponse.code();

        if (code == 401) {
            SPUtils.getInstance(ConstConfig.SP_FILE_NAME).clear();
            if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                ActivityUtils.startActivity(LoginActivity.class);
            }
        }
        return originalResponse;
    }
}
