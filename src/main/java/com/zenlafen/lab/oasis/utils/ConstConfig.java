/*
 * String constants shared across the app: the agreement page address and title, two platform ids,
 * the API path prefix that service paths start with, preference file and key names, and the
 * sold-out state value.
 */
package com.zenlafen.lab.oasis.utils;

public class ConstConfig {
    public static final String USER_AGREEMENT = "http://portal.example/privacy?nohead=1";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String MINI_PROGRAM = "YOUR_MINI_PROGRAM_ID";

    public static final String USER_AGREEMENT_PAGE_TITLE = "用户协议";

    public static final String BASE_URL = "/jihe/api/v1";

    public static final String SP_FILE_NAME = "user";

    public static final String SP_USER_ID = "userId";

    public static final String SP_USER_TOKEN = "token";

    public static final String ITEM_STATE_SOLD_OUT = "SOLDOUT";
}
