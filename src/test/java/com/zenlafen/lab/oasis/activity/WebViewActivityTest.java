/*
 * Robolectric tests of the web page screen, driven through the shadow WebView's recorded clients.
 * They check that the URL is loaded, that the page title reaches the toolbar unless a title extra
 * is given, and that progress shows while loading and hides on finish. They also check that
 * JavaScript alerts become dialogs, that a missing URL or a load error shows the lost-link error
 * page, and that followed links are loaded by the screen itself. Finally they check that Google
 * links are blocked with a toast and that the back key steps back through page history.
 */
package com.zenlafen.lab.oasis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends Harness {

    /**
     * Builds the screen from an intent carrying the url and title extras; passing null for either
     * leaves that extra null.
     */
    private static WebViewActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlWithTitleProgressAndAlerts() {
        WebViewActivity page = open("http://localhost/page", null);
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://localhost/page", shadow.getLastLoadedUrl());

        // Titles are fed in through the chrome client, as a real page load would report them.
        shadow.getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("页面标题", page.getToolbar().getTitle().toString());
        shadow.getWebViewClient().onPageStarted(web, "http://localhost/page", null);
        // Progress is only checked after onPageStarted, which comes first in a real load.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        ProgressBar progress = page.findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebViewClient().onPageFinished(web, "http://localhost/page");
        assertEquals(View.GONE, progress.getVisibility());

        // The JsResult callback does nothing, because the test only looks at the dialog the alert
        // opens.
        shadow.getWebChromeClient().onJsAlert(web, "http://localhost/page", "提示", new JsResult(r -> { }));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("提示", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void titleExtraWinsOverPageTitle() {
        WebViewActivity page = open("http://localhost/page", "用户协议");
        WebView web = page.findViewById(R.id.webview);
        // With a title extra given, a title reported by the page must not replace it on the
        // toolbar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("用户协议", page.getToolbar().getTitle().toString());
    }

    @Test
    public void errorPageWithoutUrlOrOnLoadError() {
        WebView web = open(null, null).findViewById(R.id.webview);
        // A null URL loads the error page as data with a base URL instead of loading a link.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("链接丢失了"));

        web = open("http://localhost/missing", null).findViewById(R.id.webview);
        // A failed load with error code -2 also swaps the page for the same error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", "http://localhost/missing");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("链接丢失了"));
    }

    @Test
    public void linksLoadWithDeviceInfoAndGoogleLinksAreBlockedWithToast() {
        WebView web = open("http://localhost/page", null).findViewById(R.id.webview);
        // Returning true means the screen loads the link itself; the next line checks it added
        // platform=android and more query parameters.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/next"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://localhost/next?platform=android&"));
        // Google links are also claimed, but they are only refused with a toast and not loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.google.com/search"));
        assertEquals("国内不能访问google,拦截该url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackInPageHistory() {
        WebViewActivity page = open("http://localhost/page", null);
        WebView web = page.findViewById(R.id.webview);
        // With page history available, the back key must go back in the page and report the key as
        // handled, not close the screen.
        shadowOf(web).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
