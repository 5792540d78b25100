/*
 * Tests TokenInterceptor both through LabWebService against the test server and on its own inside
 * an OkHttpClient. The call helper places the interceptor ahead of a stub that records the
 * outgoing request in sent and answers with a chosen status. The rules covered are device info on
 * the URL, a single replaced User-Agent, a stored token added only when the URL has none, and a
 * 401 that clears the user and opens LoginActivity when MainActivity has been created.
 */
package com.zenlafen.lab.oasis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.blankj.utilcode.util.SPUtils;
import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.login.LoginActivity;
import com.zenlafen.lab.oasis.web.user.UserService;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest extends Harness {
    /**
     * Each call overwrites this with the request as TokenInterceptor passed it on.
     */
    private Request sent;

    /** Sends through TokenInterceptor to an answer of the given status, keeping what was sent. */
    private void call(String url, int status) throws Exception {
        new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(status)
                            .message("").body(ResponseBody.create(null, "")).build();
                })
                .build()
                .newCall(new Request.Builder().url(url).header("User-Agent", "okhttp").build())
                .execute();
    }

    @Test
    public void storedTokenReachesTheServerAndAStaleOneIsRefused() throws Exception {
        signIn("u3");
        // A token from signIn is accepted, and the call returns the user's nickname.
        assertEquals("木子", LabWebService.create(UserService.class).getUserInfo("u3").blockingFirst()
                .getData().getNickName());
        // After a token the server never issued is stored, the same call fails with a 401
        // HttpException and the stored token is cleared.
        store("not-issued", "u3");
        try {
            LabWebService.create(UserService.class).getUserInfo("u3").blockingFirst();
            throw new AssertionError("a stale token was accepted");
        } catch (HttpException refused) {
            assertEquals(401, refused.code());
        }
        assertEquals("", SPUtils.getInstance("user").getString("token"));
    }

    @Test
    public void aBuildThatIsNotDebuggableLogsNoBodies() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects every message published to the logger named after OkHttpClient while the
        // request runs.
        Handler log = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(log);
        signIn("u3");
        LabWebService.create(UserService.class).getUserInfo("u3").blockingFirst();
        // Removing the handler right after the call keeps it from collecting messages from later
        // tests.
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(log);
        // The response body contains the nickname, so finding it in any collected message would
        // mean bodies were logged.
        assertFalse(logged.toString(), logged.toString().contains("木子"));
    }

    @Test
    public void addsDeviceInfoAndUserAgentButNoTokenWhenNoneIsStored() throws Exception {
        call("http://localhost/a", 200);
        // With nothing stored, the device info query starting with platform=android is appended,
        // and no token parameter is added.
        assertTrue(sent.url().toString().startsWith("http://localhost/a?platform=android&"));
        assertNull(sent.url().queryParameter("token"));
        // The okhttp agent is replaced and exactly one User-Agent header remains, so the
        // interceptor sets the header rather than adding a second one.
        assertNotEquals("okhttp", sent.header("User-Agent"));
        assertEquals(1, sent.headers("User-Agent").size());
    }

    @Test
    public void addsStoredTokenUnlessTheRequestHasItsOwn() throws Exception {
        store("stored", "u1");
        call("http://localhost/a?limit=1", 200);
        // Existing parameters survive, and the stored token is appended.
        assertEquals("1", sent.url().queryParameter("limit"));
        assertEquals("stored", sent.url().queryParameter("token"));
        call("http://localhost/a?token=own", 200);
        // A URL with its own token keeps only that value; the stored token is not added as a
        // second one.
        assertEquals("[own]", sent.url().queryParameterValues("token").toString());
    }

    @Test
    public void unauthorizedClearsUserAndOpensLoginOnlyOverMain() throws Exception {
        store("stored", "u1");
        // A 401 without MainActivity clears userId but starts no activity.
        call("http://localhost/a", 401);
        assertEquals("", SPUtils.getInstance("user").getString("userId"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signIn("u1");
        // Once MainActivity has been created, the same 401 starts LoginActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
        call("http://localhost/a", 401);
        assertEquals(LoginActivity.class.getName(), startedClass());
    }
}
