/*
 * Shows an order's pass as a web page in a WebView, for the order id given in the "ORDER_ID"
 * intent extra. initData builds the address, configures the WebView through init, and loads the
 * address after OkHttpClientManager.serverUrl has transformed it. The back key steps back through
 * the WebView's history while it can, and only then leaves the screen. The header back button
 * closes the screen at once. onDestroy tears the WebView down before the activity's own destroy
 * runs.
 */
package com.yh.dzy.trustee.order;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;

/**
 * 查看通行证界面   SeePassageActivity
 *
 */
public class SeePassageActivity extends BaseActivity implements  View.OnClickListener{
    private LinearLayout head_back_ll;
    private TextView head_title;
    private WebView see_passage_wv;
    private String url;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_see_passage;
    }

    @Override
    protected void initGui() {
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(getStr(R.string.order_transport_see_passage));
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        see_passage_wv=(WebView) findViewById(R.id.see_passage_wv);
    }

    @Override
    protected void initAction() {
         head_back_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        url="https://www.cokeapp.example/AppOrder/searchArriving?ORDER_ID="+getIntent().getStringExtra("ORDER_ID");
        // Settings and clients are applied before loadUrl, so the first page already loads with
        // them.
        init(see_passage_wv);
        see_passage_wv.loadUrl(OkHttpClientManager.serverUrl(url));
    }

    @Override
    public void onClick(View v) {
        // Only the header back view has this listener, so any click here closes the screen.
        finish();
    }

    /**
     * 初始化WebView
     */
    private void init(WebView webview) {
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        WebSettings settings = webview.getSettings();
        // A wide viewport together with overview mode opens the page zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        webview.setDrawingCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Zoom is fully off: pinch is unsupported and the built-in controls are disabled.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // The SDK string is parsed as the API level, and only levels above 13 (14 and up) make the
        // call that hides the zoom buttons.
        int sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        if (sysVersion > 13) {
            settings.setDisplayZoomControls(false);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非 http/https 链接不在 WebView 中加载
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // Returning true marks the link as handled, so it does nothing; returning
                    // false lets http and https links load inside this same WebView.
                    return true;
                }
                return false;
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, and both happen before the activity's own
        // onDestroy.
        if (see_passage_wv != null) {
            see_passage_wv.removeAllViews();
            see_passage_wv.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: after following two links, two back presses return to the first page and a
        // third one leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && see_passage_wv != null && see_passage_wv.canGoBack()) {
            see_passage_wv.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
