/*
 * Formatting helpers: NumberFormat trims an all-zero fraction from prices, dip2Px converts dp to
 * pixels, and deviceInfo and getUserAgent build the query string and User-Agent value that
 * TokenInterceptor attaches to each request.
 */
package com.zenlafen.lab.oasis.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class FormatTools {
    /**
     * Drops the fraction only when it is all zeros: 12.0 gives "12" and 12.5 gives "12.5". The
     * number is written out in full, so 1.0E7 gives "10000000", and a fraction of any length is
     * kept.
     */
    public static String NumberFormat(double number) {
        // BigDecimal.valueOf goes through Double.toString, so 12.0 becomes "12.0" rather than a
        // long binary expansion; the digits after the point are then parsed, and a zero signum
        // means all of them are zeros.
        String s = BigDecimal.valueOf(number).toPlainString();
        int i = s.indexOf(".");
        int after = new BigInteger(s.substring(i + 1, s.length())).signum();
        if (after == 0) {
            return s.substring(0, i);
        } else {
            return s;
        }
    }

    /**
     * Same as the double version. Null gives "", "12.00" gives "12", and a number without a
     * point, such as "0", is given back as it is.
     */
    public static String NumberFormat(String number) {
        if (number == null) {
            return "";
        }

        // With no point, i is -1 and the whole string is parsed, so "0" has signum zero; the i >=
        // 0 test keeps it from being cut with substring(0, -1).
        int i = number.indexOf(".");
        int after = new BigInteger(number.substring(i + 1, number.length())).signum();
        if (after == 0 && i >= 0) {
            return number.substring(0, i);
        } else {
            return number;
        }
    }

    public static int dip2Px(float dip, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dip * density + 0.5f);
    }

    public static String deviceInfo() {
        // Starts with platform=android, then adds &-joined channel, versionName and appVersion
        // when non-empty, then resolution as width x height, such as resolution=1080x2340. An
        // exception keeps whatever was appended before it.
        String info = "platform=android";
        try {
            String channel = DeviceUtils.getManufacturer();
            String versionName = DeviceUtils.getSDKVersionName();
            String appVersion = AppUtils.getAppVersionName();
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();

            if (!StringUtils.isEmpty(channel)) {
                info += "&channel=" + channel;
            }
            if (!StringUtils.isEmpty(versionName)) {
                info += "&versionName=" + versionName;
            }
            if (!StringUtils.isEmpty(appVersion)) {
                info += "&appVersion=" + appVersion;
            }
            info += "&resolution=" + width + "x" + height;
        } catch (Exception e) {
        }
        return info;
    }


    public static String getUserAgent() {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(ActivityUtils.getTopActivity().getApplicationContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }

        } else {
            userAgent = System.getProperty("http.agent");
        }

        StringBuffer userAgentToSend = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                userAgentToSend.append(c);
            } else {
                userAgentToSend.append(String.format("\\u%04x", (int) c));
            }
        }

        return userAgentToSend.toString();
    }
}
