/*
 * Robolectric base class for app tests. Before each test it starts a new StubServer, sends HTTPS
 * traffic to it through the proxy properties with its trust store, and resets the static user and
 * home state. After each test it stops the server and empties okhttp's connection pool. The
 * helpers launch activities, follow started intents, click and read views, capture toast text and
 * played voice sources, and run the main looper until okhttp replies have been delivered.
 */
package com.ralvavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvavex.bean.UserBean;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stand-in server, reached through the proxy setting as in the start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // The proxy properties route the app's HTTPS requests to this server's port, and the trust
        // store lets the server's certificate pass TLS checks.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.start()));
        System.setProperty("javax.net.ssl.trustStore", StubServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // Static fields can outlive a test, so they are reset here to start each test logged out
        // and with the home screen not yet created.
        UserBean.USERID = 0;
        UserBean.GENDER = 0;
        UserBean.BIRTHDAY = null;
        UserBean.SINGLE_START = null;
        KLConstant.HOME_ACTIVITY_CREATE = false;
    }

    @After
    public void stopServer() {
        server.stop();
        // Evicting pooled connections keeps the next test from reusing a socket to the server that
        // was just stopped.
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
    }

    /** The state a login leaves for a user of the stand-in's seed data. */
    protected void loginAs(long userId) {
        // Sets only the stored id and the static field; no request is sent.
        SPUtil.putLong("user_id", userId);
        UserBean.USERID = userId;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // shown and laid out.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Records the address of each voice that a MediaPlayer is given. */
    protected List<DataSource> recordPlayedVoices() {
        final List<DataSource> played = new ArrayList<>();
        // Each MediaPlayer data source is added to the list in order and reported as 1000 ms long
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    /** Launches the activity that {@code from} started last, with its intent. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also removes the intent, so each started screen is checked once;
        // if nothing was started, getComponent on null throws.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    protected void assertStarted(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing intent compares as null, so the failure names the expected screen instead of
        // throwing.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
    }

    protected void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so this also checks that
        // one is attached.
        assertTrue(activity.findViewById(id).performClick());
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; replies arrive from okhttp's threads. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock limit; each pass idles the main looper, checks the condition, then
        // sleeps 10 ms so okhttp threads can post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits until no request is in flight and its reply has been handled. */
    protected void waitForRequests() throws Exception {
        final Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        // Zero running and queued calls can show before the reply callback is posted to the main
        // thread, so the short sleep and the final idle let that callback run.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
