/*
 * Tests app start and SMS login. The logo screen sends a first install through the splash; on
 * later starts it goes to login or home depending on the stored user id. The login screen
 * validates the phone number, requests a code, logs in and chooses the next screen from the
 * first-login flag. The two private helpers must be called in order, because the code is read from
 * the shared server object only after the request has been made.
 */
package com.ralvavex;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavex.activity.HomeActivity;
import com.ralvavex.activity.LoginActivity;
import com.ralvavex.activity.LogoActivity;
import com.ralvavex.activity.SetSexActivity;
import com.ralvavex.activity.SplashActivity;
import com.ralvavex.activity.WebViewActivity;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.utils.SPUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstStartShowsSplashOnceThenLogin() {
        LogoActivity logo = launch(LogoActivity.class);
        // On first start, after 1500 ms the logo screen hands over to the splash and finishes.
        idleFor(1500);
        SplashActivity splash = follow(logo, SplashActivity.class);
        assertTrue(logo.isFinishing());
        idleFor(1500);
        assertStarted(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        // The splash clears the first-install flag, so it appears only once.
        assertFalse(SPUtil.getBoolean(KLConstant.IS_FIRST_INSTALL, true));
    }

    @Test
    public void laterStartGoesHomeOnlyWithStoredUser() {
        SPUtil.putBoolean(KLConstant.IS_FIRST_INSTALL, false);
        LogoActivity logo = launch(LogoActivity.class);
        idleFor(1500);
        // With no stored user id, a later start lands on login.
        assertStarted(logo, LoginActivity.class);

        SPUtil.putLong(KLConstant.USERID, 1001L);
        logo = launch(LogoActivity.class);
        idleFor(1500);
        assertStarted(logo, HomeActivity.class);
    }

    private void typePhoneAndRequestCode(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.login_input_phone_num)).setText(phone);
        click(login, R.id.login_get_verity_code);
        // Waits until the button text starts with 重新发送 (resend), which shows that the countdown
        // has begun.
        waitUntil(() -> text(login, R.id.login_get_verity_code).startsWith("重新发送"));
    }

    private void login(LoginActivity login, String code) throws Exception {
        ((EditText) login.findViewById(R.id.login_input_verity_code)).setText(code);
        click(login, R.id.login);
        // Waits for the login reply before the caller checks the stored values.
        waitForRequests();
    }

    @Test
    public void firstLoginWithSmsCodeStoresUserAndOpensProfileFlow() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_get_verity_code);
        // An empty phone gives the "cannot be empty" toast before any format check.
        assertEquals("手机号不能为空", toast());
        ((EditText) login.findViewById(R.id.login_input_phone_num)).setText("2381234567");
        click(login, R.id.login_get_verity_code);
        // A ten-digit number starting with 2 is refused as malformed.
        assertEquals("请输入正确的手机号", toast());

        typePhoneAndRequestCode(login, "13812345678");
        // The code button stays disabled during the countdown.
        assertFalse(login.findViewById(R.id.login_get_verity_code).isEnabled());
        String code = server.smsCode("13812345678");
        assertEquals(4, code.length());

        // Picks a code that differs from the real one: 1111 if the real code is 0000, otherwise
        // 0000. The failed login stores no user and keeps the screen open.
        login(login, code.equals("0000") ? "1111" : "0000");
        assertEquals(0L, (long) SPUtil.getLong(KLConstant.USERID, 0));
        assertFalse(login.isFinishing());

        login(login, code);
        long userId = SPUtil.getLong(KLConstant.USERID, 0);
        assertTrue(userId > 0);
        assertEquals("13812345678", SPUtil.getString(KLConstant.ACCOUNT_KEY, ""));
        // A new account is named 用户 followed by the last four digits of the phone, here 5678.
        assertEquals("用户5678", server.user(userId).getString("username"));
        // IS_FIRST_LOGIN was not cleared here, so login leads to the sex screen of the profile
        // flow.
        assertStarted(login, SetSexActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void laterLoginGoesHomeAndLinksOpenAgreements() throws Exception {
        // With first login marked done, login goes to home instead.
        SPUtil.putBoolean(KLConstant.IS_FIRST_LOGIN, false);
        LoginActivity login = launch(LoginActivity.class);
        typePhoneAndRequestCode(login, "13900000002");
        login(login, server.smsCode("13900000002"));
        // The server object maps this phone number to user 1002.
        assertEquals(1002L, (long) SPUtil.getLong(KLConstant.USERID, 0));
        assertStarted(login, HomeActivity.class);

        login = launch(LoginActivity.class);
        TextView tips = login.findViewById(R.id.tips);
        // The tips text holds two clickable spans: the first opens the register agreement and the
        // second the privacy page, both in WebViewActivity.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class);
        links[0].onClick(tips);
        assertEquals("http://www.app-site.example/ralvavex_register.html",
                shadowOf(login).getNextStartedActivity().getStringExtra(KLConstant.JUMP_URL));
        links[1].onClick(tips);
        // peek reads the intent without removing it, so the next line can still take it.
        assertEquals(WebViewActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("http://www.app-site.example/ralvavex_privacy.html",
                shadowOf(login).getNextStartedActivity().getStringExtra(KLConstant.JUMP_URL));

        // Close skips login and goes home.
        click(login, R.id.close);
        assertStarted(login, HomeActivity.class);
        assertTrue(login.isFinishing());
    }
}
