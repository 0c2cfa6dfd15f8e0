package com.ralvavex.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvavex.R;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.utils.KLLog;
import com.ralvavex.utils.SPUtil;

/**
 * 网页界面，显示 jump_url 的页面。支付页跳转的地址里带有 g_order 时保存订单号，
 * 爱情体验界面回来时用它检查订单。
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int setContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLLog.d("WebViewActivity", "url == " + url);
                // 保存订单号，格式与 KlH5PayActivity 拆分的相同
                if (url.contains("g_order=")) {
                    // Stores the text between g_order= and &c_goodsid=, so
                    // ...?g_order=123&c_goodsid=9 stores 123; if &c_goodsid= is absent, everything
                    // after g_order= is stored.
                    SPUtil.putString(KLConstant.ORDER, url.split("g_order=")[1].split("&c_goodsid=")[0]);
                }
                //微信支付的链接交给系统
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // Returning true stops the WebView from loading the link itself.
                    return true;
                }
                // False lets the WebView load every other address in place.
                return false;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(KLConstant.JUMP_URL));
    }
}
