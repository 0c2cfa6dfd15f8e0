/*
 * Checks the profile screens: the first-login chain of sex, birthday and single-start pickers that
 * ends at home, the back button on the sex screen, and the edit screen that loads, changes and
 * saves the user. Values are set through the real widgets and dialogs. Saved results are read back
 * as JSON from the shared server object, so the assertions cover both what the screens show and
 * what reached the server.
 */
package com.ralvavex;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ralvavex.activity.HomeActivity;
import com.ralvavex.activity.SetBirthdayActivity;
import com.ralvavex.activity.SetSexActivity;
import com.ralvavex.activity.SetSignActivity;
import com.ralvavex.activity.SetSingleStartActivity;
import com.ralvavex.activity.SetUserInfoActivity;
import com.ralvavex.bean.UserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    @Test
    public void firstLoginFlowSavesSexBirthdayAndSingleStart() throws Exception {
        loginAs(1004);
        SetSexActivity sex = launch(SetSexActivity.class);
        // Next stays disabled until a sex is picked.
        assertFalse(sex.findViewById(R.id.next_btn).isEnabled());
        click(sex, R.id.female);
        click(sex, R.id.next_btn);
        SetBirthdayActivity birthday = follow(sex, SetBirthdayActivity.class);

        ((DatePicker) birthday.findViewById(R.id.dpPicker)).updateDate(1990, 4, 20);
        // updateDate takes a zero-based month, so 4 means May 20, 1990; the expected age is the
        // number of whole years from then to today.
        int age = Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears();
        assertEquals(age + "岁", text(birthday, R.id.age));
        // May 20 falls under Taurus (金牛座), written with a trailing exclamation mark.
        assertEquals("金牛座!", text(birthday, R.id.constellation));
        click(birthday, R.id.next_btn);
        SetSingleStartActivity single = follow(birthday, SetSingleStartActivity.class);

        ((DatePicker) single.findViewById(R.id.dpPicker)).updateDate(2021, 2, 7);
        // The single-start picker was set to month index 2, which is saved as month 3, giving
        // 2021-3-7.
        click(single, R.id.next_btn);
        // Saving goes through the network, so the test waits until an activity has been started
        // before checking which one.
        waitUntil(() -> shadowOf(single).peekNextStartedActivity() != null);
        assertStarted(single, HomeActivity.class);
        JSONObject saved = server.user(1004);
        // Picking female stores gender 1.
        assertEquals(1, saved.getInt("gender"));
        // Dates are saved as year-month-day without zero padding.
        assertEquals("1990-5-20", saved.getString("birthday"));
        assertEquals("2021-3-7", saved.getString("single_start"));
        assertTrue(sex.isFinishing() && birthday.isFinishing() && single.isFinishing());
    }

    @Test
    public void leavingSexScreenClearsChoiceAndGoesHome() {
        SetSexActivity sex = launch(SetSexActivity.class);
        click(sex, R.id.male);
        click(sex, R.id.back);
        // Going back resets the static gender to -1, so the male choice is not kept.
        assertEquals(-1, UserBean.GENDER);
        assertStarted(sex, HomeActivity.class);
    }

    @Test
    public void profileEditLoadsChangesAndSavesUser() throws Exception {
        loginAs(1001);
        SetUserInfoActivity info = launch(SetUserInfoActivity.class);
        waitUntil(() -> text(info, R.id.user_name).equals("小雨"));
        assertEquals("女", text(info, R.id.user_sex));
        assertEquals("1996-5-20", text(info, R.id.user_birthday));

        click(info, R.id.set_birthday);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // The dialog opens on the stored birthday 1996-5-20, which appears as month index 4.
        assertEquals(1996, dialog.getDatePicker().getYear());
        assertEquals(4, dialog.getDatePicker().getMonth());
        // Month index 9 becomes 10 in the text shown on the screen.
        dialog.updateDate(1995, 9, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-thread work update the birthday text before it is read.
        idleFor(10);
        assertEquals("1995-10-1", text(info, R.id.user_birthday));

        click(info, R.id.set_sign);
        // The sign screen receives the current sign as the "sign" extra and is launched from that
        // same intent.
        Intent signIntent = shadowOf(info).getNextStartedActivity();
        assertEquals("喜欢旅行和猫", signIntent.getStringExtra("sign"));
        SetSignActivity sign = launch(SetSignActivity.class, signIntent);
        assertEquals("个性签名", text(sign, R.id.title));
        EditText signText = sign.findViewById(R.id.user_sign);
        // Input with only spaces counts as empty and is refused with a toast.
        signText.setText("  ");
        click(sign, R.id.save);
        assertEquals("签名为空哦！", toast());
        signText.setText("周末去爬山");
        // The counter shows the text length against a limit of 50: five characters here.
        assertEquals("5/50", text(sign, R.id.user_sign_num));
        click(sign, R.id.save);
        assertTrue(sign.isFinishing());
        assertEquals("周末去爬山", text(info, R.id.user_sign));

        // The read permission is granted first, so tapping the icon starts picking an image for a
        // result; that result is then fed back as a file URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.user_icon);
        File photo = File.createTempFile("avatar", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        ((EditText) info.findViewById(R.id.user_name)).setText("小雨点");
        click(info, R.id.save);
        waitUntil(info::isFinishing);
        assertEquals("保存成功！", toast());
        JSONObject saved = server.user(1001);
        assertEquals("小雨点", saved.getString("username"));
        assertEquals("1995-10-1", saved.getString("birthday"));
        assertEquals("周末去爬山", saved.getString("bio"));
        // The avatar field must hold the uploaded picture's server address, not the path of the
        // local temp file.
        assertEquals("https://api.example/uploads/1.png", saved.getString("avatar"));
        // Gender is unchanged, since only the name, birthday, sign and avatar were edited.
        assertEquals(1, saved.getInt("gender"));
    }

    @Test
    public void profileShowsMaleForGenderZero() throws Exception {
        loginAs(1002);
        SetUserInfoActivity info = launch(SetUserInfoActivity.class);
        waitUntil(() -> text(info, R.id.user_name).equals("阿杰"));
        // As the test name states, user 1002 has gender 0, which is shown as 男.
        assertEquals("男", text(info, R.id.user_sex));
    }
}
