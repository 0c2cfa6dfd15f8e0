/*
 * Shows a payment web page in a WebView, built from payment details passed in the starting intent.
 * Setup runs only in portrait, and only on the first onCreate since the last onDestroy, which a
 * static counter tracks. The WebView client sends WeChat pay links to the system and splits links
 * that carry loadUrl and load2Url into a page to load plus static order data. It reloads other
 * links itself with a Referer header, using a script redirect on Android 4.4.3 and 4.4.4. Back
 * walks the web history, and onDestroy tears down the WebView and resets the counter.
 */
package com.ralvavex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvavex.R;
import com.ralvavex.http.UrlManager;
import com.ralvavex.utils.KLLog;
import com.ralvavex.utils.KLUtils;

import java.util.HashMap;
import java.util.Map;

public class KlH5PayActivity extends AppCompatActivity {
    /**
     * Set to the running instance in onCreate and used to look up the WebView.
     */
    private static Activity _payActivity;
    private static Activity _activity;
    private WebView mWebView;
    /**
     * Sent as the Referer header, and used as the base URL for the script redirect page.
     */
    private String referer = "http://pay.pay-site.example ";
    /**
     * On 4.4.3 and 4.4.4, true means the redirect page was already written, so later links are
     * left to the WebView.
     */
    boolean isFirstLoad = false;
    /**
     * Static, so these values outlive the activity; they are filled from intercepted links.
     */
    private static String load2Url = "";
    private static String game_order = "";

    private String userId;
    private String serverName;
    private String gameOrder;
    private String goods;
    private String body;
    private double price;
    private String userName;
    private String limitPayType;

    /**
     * Counts portrait onCreate calls since the last onDestroy.
     */
    static int time;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate, and the setup below runs only when the
        // current configuration is portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "PORTRAIT");
            // time is static and onDestroy sets it back, so the setup below runs for the first
            // portrait onCreate of each start.
            time++;
            if (time == 1) {
                setContentView(R.layout.activity_kl_h5_pay);
                _payActivity = this;
                Intent getIntent = getIntent();
                userId = getIntent.getStringExtra("userId");
                serverName = getIntent.getStringExtra("serverName");
                gameOrder = getIntent.getStringExtra("gameOrder");
                goods = getIntent.getStringExtra("goods");
                body = getIntent.getStringExtra("body");
                price = getIntent.getDoubleExtra("price", 0);
                limitPayType = getIntent.getStringExtra("limitPayType");
                // The WebView is found by its resource name through getIdentifier and not through
                // R.id.
                mWebView = _payActivity.findViewById(
                        _payActivity.getResources().getIdentifier("webview_h5pay", "id", _payActivity.getPackageName()));
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);

                // JavaScript must be on for the payment page and for the 4.4.x redirect script.
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportMultipleWindows(false);
                mWebView.requestFocus();
                //滚动条不占用空间，覆盖在网页边缘
                mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                WebViewClient webViewClient = new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        KLLog.d("KLH5PayActivity", "url == " + url);
                        //判断是否是微信支付的链接
                        if (url.startsWith("weixin://wap/pay?")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                        // 拆分 loadUrl 与 load2Url 参数
                        if (url.contains("loadUrl") && url.contains("load2Url")) {
                            // Example: "p?loadUrl=A&load2Url=B&g_order=7&c_goodsid=3" gives load2
                            // "A", load2Url "B&g_order=7&c_goodsid=3" and game_order "7", and "A"
                            // is loaded next. If g_order= or &c_goodsid= is absent, the [1] index
                            // throws.
                            String url1 = url.split("loadUrl=")[1];
                            String load2 = url1.split("&load2Url=")[0];
                            load2Url = url.split("loadUrl=")[1].split("&load2Url=")[1];
                            game_order = url.split("g_order=")[1].split("&c_goodsid=")[0];
                            KLLog.d("KLH5PayActivity", "game_order == " + game_order);
                            url = load2;
                        }
                        // Outside 4.4.3 and 4.4.4, every link is reloaded here with the Referer
                        // header, and true tells the WebView it was handled.
                        if (!"4.4.3".equals(Build.VERSION.RELEASE) && !"4.4.4".equals(Build.VERSION.RELEASE)) {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", referer);
                            view.loadUrl(url, extraHeaders);
                            isFirstLoad = true;
                        } else {
                            // On 4.4.3 and 4.4.4, only the first link is sent through the script
                            // redirect page; after that, false lets the WebView load links
                            // normally.
                            if (isFirstLoad) {
                                return false;
                            }
                            String data = "<script>window.location.href=\""
                                    + url + "\";</script>";
                            view.loadDataWithBaseURL(referer, data, "text/html", "utf-8", null);
                            isFirstLoad = true;
                        }
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler handler, SslError error) {
                        // Defers to the default WebViewClient handling, which cancels the load on
                        // a certificate error.
                        super.onReceivedSslError(view, handler, error);
                    }

                };
                mWebView.setWebViewClient(webViewClient);
                // Query values are joined without encoding: a null extra appears as "null", and a
                // price of 6 appears as "price=6.0".
                mWebView.loadUrl(UrlManager.H5PayUrl + "&user_id=" + userId + "&channel=" + KLUtils.getChannel(this)
                        + "&price=" + price + "&subject=" + body + "&goods_id=" + goods, extraHeaders);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLLog.d("KLH5PayActivity", "onResume");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history while there is any, then leaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the counter lets the next start of this activity run setup again.
        time = 0;
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.getSettings().setJavaScriptEnabled(false);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        KLLog.d("KLH5PayActivity", "onDestroy");

    }
}
