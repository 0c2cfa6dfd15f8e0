/*
 * Drives the paid love-experience flow and the payment screens under Robolectric, using
 * AppTestBase helpers for login, clicks, waits and a shared server object. The first test goes
 * from the experience screen through the web pay page to the paid state, which the server object
 * switches with markPaid. The other tests check a plain web page, the payment-method screen and
 * the H5 pay screen's URL handling. User id 1001 is set at login and then read back from the URLs
 * the app builds, which ties each later assertion to that login.
 */
package com.ralvavex;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralvavex.activity.KlH5PayActivity;
import com.ralvavex.activity.LoveExperienceActivity;
import com.ralvavex.activity.PayActivity;
import com.ralvavex.activity.WebViewActivity;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.http.UrlManager;
import com.ralvavex.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoveAndPayTest extends AppTestBase {

    @Test
    public void loveExperiencePaysThroughPayPageAndOpensOncePaid() throws Exception {
        // Recording starts before setup, so the entry checked at index 0 is the voice that the
        // voice7 button plays.
        List<DataSource> played = recordPlayedVoices();
        loginAs(1001);
        ActivityController<LoveExperienceActivity> controller = Robolectric.buildActivity(LoveExperienceActivity.class).setup();
        LoveExperienceActivity love = controller.get();
        // Waits for the requests sent during setup before any button is clicked.
        waitForRequests();
        click(love, R.id.single_voice7);
        assertEquals(DataSource.toDataSource("https://api.example/static/voice2.wav"), played.get(0));

        click(love, R.id.start_experience_btn);
        WebViewActivity web = follow(love, WebViewActivity.class);
        String payUrl = web.getIntent().getStringExtra(KLConstant.JUMP_URL);
        // The pay URL must begin with the H5 pay address followed by user 1001, channel vivo and
        // price 6. Passing payUrl as the message shows the actual URL when the check fails.
        assertTrue(payUrl, payUrl.startsWith(UrlManager.H5PayUrl + "&user_id=1001&channel=vivo&price=6"));
        WebView webView = web.findViewById(R.id.webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The WebView must have loaded exactly the URL that came in the intent.
        assertEquals(payUrl, shadowWebView.getLastLoadedUrl());

        // the WebView shows the pay page and the user taps its pay link
        String page = new OkHttpClient().newCall(new Request.Builder().url(payUrl).build()).execute().body().string();
        // Takes the first href value in the fetched page: the text after the first href=" up to
        // the next quote.
        String payLink = page.split("href=\"")[1].split("\"")[0];
        // True means the client keeps the link out of the WebView; the next line checks that the
        // link went to a started activity instead.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, payLink));
        assertEquals(payLink, shadowOf(web).getNextStartedActivity().getDataString());
        // The order id saved by the app must appear in the link next to goods id 1001, so the link
        // and the stored order name the same purchase.
        String order = SPUtil.getString(KLConstant.ORDER, "");
        assertTrue(payLink.contains("g_order=" + order + "&c_goodsid=1001"));

        // Pausing and resuming is how this test makes the screen ask for the payment state again;
        // the order is not yet marked paid, so the pay view must stay.
        controller.pause().resume();
        waitForRequests();
        assertEquals(View.VISIBLE, love.findViewById(R.id.pay_view).getVisibility());
        assertEquals(View.GONE, love.findViewById(R.id.paid_view).getVisibility());

        // Once the order is marked paid, another resume must swap the views. waitUntil is needed
        // because the reply arrives after the resume returns.
        server.markPaid(order);
        controller.pause().resume();
        waitUntil(() -> love.findViewById(R.id.paid_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, love.findViewById(R.id.pay_view).getVisibility());
    }

    @Test
    public void webPageShowsJumpUrlAndFollowsPlainLinksInside() {
        // Opens the privacy page; a plain link inside it must stay in the WebView, store no order
        // and start nothing.
        WebViewActivity web = launch(WebViewActivity.class,
                new Intent().putExtra(KLConstant.JUMP_URL, KLConstant.PRIVACY));
        WebView webView = web.findViewById(R.id.webview);
        assertEquals(KLConstant.PRIVACY, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // False from shouldOverrideUrlLoading lets the WebView load the contact link itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, KLConstant.CONTACT));
        // The stored order is still the empty default, whereas following a pay link saves one.
        assertEquals("", SPUtil.getString(KLConstant.ORDER, ""));
        assertEquals(null, shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void payScreenOpensPaymentPageForStoredUser() {
        loginAs(1001);
        PayActivity pay = launch(PayActivity.class);
        assertEquals("支付", text(pay, R.id.title));
        click(pay, R.id.wx_pay_ll);
        // getNextStartedActivity removes the intent it returns, so after each tap the intent read
        // is the one that tap started.
        String wx = shadowOf(pay).getNextStartedActivity().getStringExtra(KLConstant.JUMP_URL);
        assertTrue(wx, wx.contains("c=wxh5&a=placeOrder&user_id=1001&channel=vivo"));
        click(pay, R.id.ali_pay_ll);
        Intent ali = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ali.getComponent().getClassName());
        assertTrue(ali.getStringExtra(KLConstant.JUMP_URL).contains("c=alipayh5&a=placeOrder&user_id=1001"));
        click(pay, R.id.pay);
        // Tapping the pay button only closes this screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void h5PayOpensPayPageHandsWeixinToSystemAndSplitsLoadUrl() {
        Intent order = new Intent().putExtra("userId", "1001").putExtra("goods", "1001").putExtra("body", "恋爱体验").putExtra("price", 6.0);
        // A first instance is created and destroyed before the instance under test, so the checks
        // below run after one full create-to-destroy cycle.
        Robolectric.buildActivity(KlH5PayActivity.class, order).setup().destroy();
        KlH5PayActivity pay = launch(KlH5PayActivity.class, order);
        WebView webView = pay.findViewById(R.id.webview_h5pay);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The price comes in as the double 6.0 and is written as 6.0, while the experience flow
        // above sends 6.
        assertEquals(UrlManager.H5PayUrl + "&user_id=1001&channel=vivo&price=6.0&subject=恋爱体验&goods_id=1001", shadowWebView.getLastLoadedUrl());
        // The expected Referer value ends in a space, and because the comparison is exact, that
        // space is required.
        assertEquals("http://pay.pay-site.example ", shadowWebView.getLastAdditionalHttpHeaders().get("Referer"));
        // A weixin-scheme link is kept from the WebView (true) and handed to the system as a VIEW
        // intent carrying the same URI.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=1"));
        Intent system = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("weixin://wap/pay?prepay=1", system.getDataString());

        // Worked case: only the loadUrl parameter's value, the first address, gets loaded, not the
        // whole URL and not load2Url, and the Referer header goes with it again.
        String url = "http://pay.example/jump?loadUrl=http://pay.example/first&load2Url=http://pay.example/second&g_order=A1&c_goodsid=1001";
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        assertEquals("http://pay.example/first", shadowWebView.getLastLoadedUrl());
        assertEquals("http://pay.pay-site.example ", shadowWebView.getLastAdditionalHttpHeaders().get("Referer"));

        // Back is sent as a down event and an up event; after the pair the activity must be
        // finishing.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
    }
}
