/*
 * Shows a web page inside a WebView under the shared toolbar, taking the address and an optional
 * title from the intent's "url" and "title" extras. With a URL, it installs its clients and
 * settings and loads the page. Without one, it shows a fixed error page and skips that setup
 * entirely. The chrome client drives the toolbar title, JavaScript alerts and the progress bar.
 * The view client toggles the bar, rewrites each followed link and swaps in the error page on load
 * failures. The back key walks the page history before leaving the screen.
 */
package com.zenlafen.lab.oasis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.utils.FormatTools;

public class WebViewActivity extends BaseActivityWithToolbar {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private Context mContext;
    private String titleText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getToolbar comes from BaseActivityWithToolbar, which also inflates the layout returned
        // by getLayoutId.
        getToolbar().setBackground(getDrawable(R.drawable.border_bottom_gray));
        mContext = this;
        // UI数据初始化
        mProgressBar = findViewById(R.id.progressbar);
        mWebView = findViewById(R.id.webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        titleText = intent.getStringExtra("title");
        if (!StringUtils.isEmpty(url)) {
            initWebView();
            mWebView.loadUrl(url);
        } else {
            // initWebView is not called on this path, so the error page renders with the WebView's
            // default clients and settings.
            mWebView.loadDataWithBaseURL(null, "<html><head><title> 错误 </title></head><body><h2>链接丢失了！</h2></body></html>", "text/html", "utf-8", null);
        }
    }

    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            // alert错误提示
            @Override
            public boolean onJsAlert(WebView v, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage(message).setPositiveButton("确定", null);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();
                return true;
            }

            // 获取标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A non-empty "title" extra always wins; otherwise each loaded page's own title
                // replaces the toolbar text.
                if (!StringUtils.isEmpty(titleText)) {
                    setToolBarTitle(titleText);
                } else {
                    setToolBarTitle(title);
                }
                super.onReceivedTitle(view, title);
            }

            // 进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress arrives as a value from 0 to 100 and is passed through unchanged.
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                url = url + (Uri.parse(url).getQueryParameterNames().size() > 0 ? "&" : "?");
                url += FormatTools.deviceInfo();
                // 去掉google的网页
                if (url.contains("google.com")) {
                    Toast.makeText(mContext, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                    return true;
                } else {
                    // The link is loaded here with the device info added.
                    view.loadUrl(url);
                    // Returning true tells the WebView this method has handled the navigation, so
                    // it does not also load the unmodified URL.
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failed page is replaced with the same fixed error page used for a missing
                // URL; the toast then reports the error code, description and failing address.
                mWebView.loadDataWithBaseURL(null, "<html><head><title> 错误 </title></head><body><h2>链接丢失了！</h2></body></html>", "text/html", "utf-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(mContext, errorCode + "，描述：" + description + "，网址：" + failingUrl, Toast.LENGTH_LONG).show();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);   //加载http与https混合的网页
        settings.setLoadWithOverviewMode(true);//全屏
        settings.setUseWideViewPort(true);//全屏
        settings.setJavaScriptEnabled(true);// 支持JavaScript
        settings.setDomStorageEnabled(true);// 开启本地DOM存储
        settings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        settings.setBuiltInZoomControls(false);//禁用缩放功能
        // Text zoom is pinned at 100 percent, so the system font size does not rescale page text.
        settings.setTextZoom(100);
        // LOAD_NO_CACHE makes every load go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //关闭缓存
        settings.setAllowFileAccess(true);
        // The user agent is set to its own current value, which leaves it unchanged.
        settings.setUserAgentString(settings.getUserAgentString());
        settings.setLoadsImagesAutomatically(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back steps through it and consumes the key; otherwise the
        // default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
