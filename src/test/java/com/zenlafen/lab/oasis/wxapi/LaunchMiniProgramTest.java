/*
 * Checks that LaunchMiniProgram hands WeChat's provider the home page path, carrying the target
 * name and its parameters as JSON.
 */
package com.zenlafen.lab.oasis.wxapi;

import static org.junit.Assert.assertEquals;

import com.zenlafen.lab.oasis.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchMiniProgramTest extends Harness {

    @Test
    public void launchHandsWeChatTheHomePathWithJsonParams() throws Exception {
        // Has to run first: it makes the SDK find WeChat and clears the recorded paths.
        installWeChat();
        // A LinkedHashMap keeps id before type, the order the expected JSON needs.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", "g1");
        params.put("type", "seller");
        LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("GOODS_DETAIL", params),
                RuntimeEnvironment.getApplication());
        assertEquals(Collections.singletonList(
                "/pages/home/index?fromPath=GOODS_DETAIL&fromParams={\"id\":\"g1\",\"type\":\"seller\"}"),
                miniProgramPaths);
    }
}
