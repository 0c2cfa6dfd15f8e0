/*
 * Unit tests for the helper classes under Robolectric, using the application as context: list
 * caching, device id creation, date and zodiac rules, phone checks and the MD5 signature. Each
 * test calls the static helpers directly and checks worked values, without any activity or server.
 */
package com.ralvavex;

import android.Manifest;
import android.content.Context;

import com.ralvavex.utils.CacheUtils;
import com.ralvavex.utils.DateUtils;
import com.ralvavex.utils.DeviceUtil;
import com.ralvavex.utils.MD5Utils;
import com.ralvavex.utils.PhoneNumUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * A single application context shared by every test in the class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cacheKeepsListAndMissingFileGivesEmpty() {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        CacheUtils.cacheData(context, list, "cards");
        assertEquals(list, CacheUtils.getCacheData(context, "cards"));
        // An unknown cache name returns an empty list, not null, since isEmpty is called on the
        // result.
        assertTrue(CacheUtils.getCacheData(context, "card").isEmpty());
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        String id = DeviceUtil.getDeviceId(context);
        // The id is A, a source tag (IMEI, MAC or UUID), an underscore and 40 lowercase hex
        // digits; a second call must return the same id.
        assertTrue(id, id.matches("A(IMEI|MAC|UUID)_[0-9a-f]{40}"));
        assertEquals(id, DeviceUtil.getDeviceId(context));

        // no IMEI, and the platform's fixed MAC, as on newer phones
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clearing the device preferences drops the kept id, so the next call builds a new one,
        // and it must come from the UUID branch.
        context.getSharedPreferences("device", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(DeviceUtil.getDeviceId(context).startsWith("AUUID_"));
    }

    @Test
    public void dateRules() {
        LocalDate today = LocalDate.now();
        // getGapCount counts the days from the given date to today: ten days back gives 10, and
        // text that is not a date gives 0.
        assertEquals(10, DateUtils.getGapCount(today.minusDays(10).toString()));
        assertEquals(0, DateUtils.getGapCount("not a date"));
        // Age counts full years: a birthday 20 years back but one day later than today gives 19,
        // exactly 20 years gives 20, and a future date gives 0 rather than a negative age.
        LocalDate birthdayTomorrow = today.minusYears(20).plusDays(1);
        assertEquals("19", DateUtils.birthdayToAge(birthdayTomorrow.toString()));
        assertEquals("20", DateUtils.birthdayToAge(today.minusYears(20).toString()));
        assertEquals("0", DateUtils.birthdayToAge(today.plusYears(1).toString()));
        // Zodiac boundaries: March 21 starts Aries, March 20 is still Pisces, January 20 is still
        // Capricorn, February 18 is Aquarius, February 19 is Pisces, and month 13 gives the error
        // text.
        assertEquals("白羊座!", DateUtils.getAstro(3, 21));
        assertEquals("双鱼座!", DateUtils.getAstro(3, 20));
        assertEquals("摩羯座!", DateUtils.getAstro(1, 20));
        assertEquals("水瓶座!", DateUtils.getAstro(2, 18));
        assertEquals("双鱼座!", DateUtils.getAstro(2, 19));
        assertEquals("您输入的生日格式不正确或者不是真实生日！", DateUtils.getAstro(13, 1));
        LocalTime now;
        String left;
        // The loop repeats until the clock second is the same before and after the call, so now
        // and left describe the same second.
        do {
            now = LocalTime.now().withNano(0);
            left = DateUtils.dealTime();
        } while (!now.equals(LocalTime.now().withNano(0)));
        // dealTime returns the time left until 18:00 in a form LocalTime can parse; now plus that
        // time plus one second must be 18:00. For example, at 17:00:00 it gives 00:59:59, and 3599
        // + 1 seconds reach 18:00.
        assertEquals(LocalTime.of(18, 0), now.plusSeconds(LocalTime.parse(left).toSecondOfDay() + 1));
    }

    @Test
    public void phoneRules() {
        assertTrue(PhoneNumUtils.checkCompleteForPhone(context, "13812345678"));
        // Ten digits fail the check, and so does a leading 2.
        assertFalse(PhoneNumUtils.checkCompleteForPhone(context, "1381234567"));
        assertFalse(PhoneNumUtils.checkCompleteForPhone(context, "23812345678"));
        // hiddenPhone keeps the first three and last four digits and masks the middle four.
        assertEquals("138****5678", PhoneNumUtils.hiddenPhone("13812345678"));
    }

    @Test
    public void sigIsSaltedMd5OfValuesInInsertionOrder() throws Exception {
        // LinkedHashMap keeps insertion order, and getValue joins the values in that order with no
        // separator.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("content", "你好");
        params.put("user_id", "7");
        String values = MD5Utils.getValue(params);
        assertEquals("你好7", values);
        StringBuilder hex = new StringBuilder();
        // The expected signature is MD5 over the salt constant followed by the joined values in
        // UTF-8, written as uppercase hex with two digits per byte.
        for (byte b : MessageDigest.getInstance("MD5").digest(("YOUR_SIGN_SALT" + values).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        assertEquals(hex.toString(), MD5Utils.MD5(values));
    }
}
