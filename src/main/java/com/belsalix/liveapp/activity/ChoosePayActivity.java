/*
 * Shows a payment page whose URL comes from the CHOOSE_PAY_URL extra. BaseActivity.onCreate calls
 * initViews before initData, so the WebView is inflated and configured before initData installs
 * the WebViewClient and loads the URL. Back presses step through the WebView's history first, and
 * onDestroy tears the WebView down after the base cleanup.
 */
package com.belsalix.liveapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;

/**
 * 支付页面：在 WebView 中加载支付链接，非 http(s) 链接交给外部应用处理
 */
public class ChoosePayActivity extends BaseActivity {
    /**
     * Class simple name, used as the log tag.
     */
    private final String tag = this.getClass().getSimpleName();
    private WebView webView;

    @Override
    protected void initData() {
        try {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    LogUtils.info(tag, "onLoadResource url=" + url);
                    super.onLoadResource(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A null or empty URL returns false, which leaves the WebView to handle it
                    // itself.
                    if (url == null || TextUtils.isEmpty(url)) {
                        return false;
                    }
                    LogUtils.info(tag, "intercept url=" + url);
                    // http and https links load in this same WebView and are consumed by returning
                    // true, so browsing stays inside the app.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        webView.loadUrl(url);
                        return true;
                    } else {
                        LogUtils.info(tag, "not contain start intercept url=" + url);
                        try {
                            // Any other scheme is sent out as a BROWSABLE view intent with no
                            // component or selector, so only the URI and category choose the
                            // target. If nothing can handle it, a toast is shown and false is
                            // returned.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            showToastById(R.string.str_load_url_error);
                        }
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    String title = view.getTitle();
                    LogUtils.error(tag, "onPageFinished WebView title=" + title);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Every load error reported through this callback shows the same toast.
                    showToastById(R.string.str_load_url_error);
                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Read only here, during onCreate; a later onNewIntent updates getIntent but does not
        // reload the page.
        String url = getIntent().getStringExtra("CHOOSE_PAY_URL");
        webView.loadUrl(url);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pay);
        webView = (WebView) findViewById(R.id.webview_choosepay);
        initWebSettings();
    }

    private void initWebSettings() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // JavaScript, DOM storage and multiple windows are enabled for the payment page, and
        // LOAD_DEFAULT lets caching follow the HTTP headers.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists. Otherwise, and for any other key,
        // the activity is finished before default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first (dialogs, receiver and handler cleanup), then the WebView's
        // child views are removed and the WebView is destroyed.
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

}
