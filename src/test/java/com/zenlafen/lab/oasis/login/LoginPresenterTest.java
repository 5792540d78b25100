/*
 * Checks that LoginPresenter.loadData reports its outcome by toast. On success the toast gives the
 * user count; when the stored token is one the server never issued, the toast starts with the HTTP
 * 401 error.
 */
package com.zenlafen.lab.oasis.login;

import com.zenlafen.lab.oasis.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest extends Harness {

    @Test
    public void toastsTheNumberOfSelectedUsers() throws Exception {
        server();
        new LoginPresenter(RuntimeEnvironment.getApplication()).loadData();
        // The toast is polled because it appears only after the request completes.
        waitUntil(() -> "Got 10 users".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void toastsTheError() throws Exception {
        server();
        // An unissued token makes the server answer 401, which drives the error branch.
        store("not-issued", "u1");
        new LoginPresenter(RuntimeEnvironment.getApplication()).loadData();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Got error HTTP 401"));
    }
}
