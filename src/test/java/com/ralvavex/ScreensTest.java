/*
 * Covers smaller screens: logout followed by the next launch, the feedback form, the links on the
 * about page, and behaviour with no network. Each test arranges state through SPUtil or the
 * AppTestBase helpers. It then checks the screen (toasts, text, finishing) and what the shared
 * server object kept or never received.
 */
package com.ralvavex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.ralvavex.activity.AboutUsActivity;
import com.ralvavex.activity.LoginActivity;
import com.ralvavex.activity.LogoActivity;
import com.ralvavex.activity.MineSettingActivity;
import com.ralvavex.activity.ShareActivity;
import com.ralvavex.activity.SuggestActivity;
import com.ralvavex.bean.UserBean;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.utils.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    @Test
    public void logoutClearsStoredUserSoNextStartAsksLogin() {
        // First install is marked done, so the logo screen below skips the splash and chooses
        // between login and home.
        SPUtil.putBoolean(KLConstant.IS_FIRST_INSTALL, false);
        loginAs(1001);
        MineSettingActivity setting = launch(MineSettingActivity.class);
        assertEquals("我的设置", text(setting, R.id.title));
        click(setting, R.id.logout);
        assertTrue(setting.isFinishing());
        // Logout must clear both the saved user id and the static copy in UserBean; the logo
        // screen then finds no user and opens login.
        assertEquals(0L, (long) SPUtil.getLong(KLConstant.USERID, 0));
        assertEquals(0L, UserBean.USERID);

        LogoActivity logo = launch(LogoActivity.class);
        // Advances time by 1500 ms so that the logo screen's delayed step runs.
        idleFor(1500);
        assertStarted(logo, LoginActivity.class);
    }

    @Test
    public void feedbackCountsChecksEmptyAndIsKeptByServer() throws Exception {
        loginAs(1001);
        SuggestActivity suggest = launch(SuggestActivity.class);
        EditText content = suggest.findViewById(R.id.suggest);
        // Input with only spaces counts as empty.
        content.setText("   ");
        click(suggest, R.id.commit);
        assertEquals("反馈内容为空哦！", toast());
        content.setText("希望多一些活动");
        // The counter shows seven characters against a limit of 500.
        assertEquals("7/500", text(suggest, R.id.suggest_num));
        click(suggest, R.id.commit);
        waitUntil(suggest::isFinishing);
        assertEquals("反馈成功", toast());
        JSONObject kept = server.feedbacks().get(0);
        assertEquals("希望多一些活动", kept.getString("content"));
        // The user id reaches the server as the string 1001.
        assertEquals("1001", kept.getString("user_id"));
    }

    @Test
    public void aboutOpensAgreementsAndShareAndBackCloses() {
        AboutUsActivity about = launch(AboutUsActivity.class);
        click(about, R.id.user_agreement);
        assertEquals("http://www.app-site.example/ralvavex_register.html",
                shadowOf(about).getNextStartedActivity().getStringExtra(KLConstant.JUMP_URL));
        click(about, R.id.privacy_agreement);
        assertEquals("http://www.app-site.example/ralvavex_privacy.html",
                shadowOf(about).getNextStartedActivity().getStringExtra(KLConstant.JUMP_URL));
        click(about, R.id.share);
        // The intent started by the share button must launch ShareActivity without error.
        launch(ShareActivity.class, shadowOf(about).getNextStartedActivity());
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void withoutNetworkNothingIsSentAndUserIsTold() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_input_phone_num)).setText("13812345678");
        click(login, R.id.login_get_verity_code);
        assertEquals("网络异常", toast());
        // After pending requests settle, the server holds no code for this phone and the button
        // still reads 获取验证码, so no countdown started.
        waitForRequests();
        assertNull(server.smsCode("13812345678"));
        assertEquals("获取验证码", text(login, R.id.login_get_verity_code));
    }
}
