/*
 * Robolectric tests of the home screen's tabs against StubServer users. They cover the home tab's
 * age, year-end and single-day texts, nearby cards, rotating lines, voice and love-experience
 * link, and choosing a single start date. They also cover redirects to login when logged out, the
 * test tab's six-question flow with photo upload and scores, and the mine tab's rows. Each test
 * may log in by id, launches HomeActivity, finds the tab fragment's view, and waits through
 * main-looper idling for server replies before it asserts.
 */
package com.ralvavex;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.ralvavex.activity.AboutUsActivity;
import com.ralvavex.activity.HomeActivity;
import com.ralvavex.activity.LoginActivity;
import com.ralvavex.activity.LoveExperienceActivity;
import com.ralvavex.activity.MineSettingActivity;
import com.ralvavex.activity.SetUserInfoActivity;
import com.ralvavex.activity.SuggestActivity;
import com.ralvavex.fragment.HomeFragment;
import com.ralvavex.fragment.MineFragment;
import com.ralvavex.fragment.TestFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabsTest extends AppTestBase {

    /**
     * Returns the root view of the first fragment of the given class in the manager, and fails if
     * that tab's fragment is not present.
     */
    private View tab(HomeActivity home, Class<? extends Fragment> cls) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(cls + " not shown");
    }

    private static String daysLeftInYear() {
        LocalDate today = LocalDate.now();
        // Treats years divisible by 4 as leap years; day 61 of a leap year leaves 366 - 61 = 305.
        return String.valueOf((today.getYear() % 4 == 0 ? 366 : 365) - today.getDayOfYear());
    }

    @Test
    public void homeTabShowsUserNearbyCardsTextsAndVoice() throws Exception {
        // Registered before launch so the data source given to any MediaPlayer is captured.
        List<DataSource> played = recordPlayedVoices();
        loginAs(1001);
        HomeActivity home = launch(HomeActivity.class);
        View view = tab(home, HomeFragment.class);
        // Waits for the user reply to fill end_day with the age prefix.
        waitUntil(() -> text(view, R.id.end_day).startsWith("您已"));
        // Age and single days are computed from the server user's birthday and single start, so
        // the expected texts hold on any day the test runs.
        int age = Period.between(LocalDate.of(1996, 5, 20), LocalDate.now()).getYears();
        assertEquals("您已" + age + "岁·距离今年结束仅剩" + daysLeftInYear() + "天", text(view, R.id.end_day));
        assertEquals("单身天数", text(view, R.id.single_day_title));
        assertEquals(ChronoUnit.DAYS.between(LocalDate.of(2022, 3, 1), LocalDate.now()) + "天", text(view, R.id.single_day));

        GridView grid = view.findViewById(R.id.gview);
        // Three nearby cards come back for this user; each distance must be up to three digits of
        // metres or kilometres with one decimal, the format that KLUtils.getDistance produces.
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            String distance = text(grid.getAdapter().getView(i, null, grid), R.id.distance);
            assertTrue(distance, distance.matches("\\d{1,3}m|\\d+\\.\\dkm"));
        }

        TextSwitcher texts = view.findViewById(R.id.single_text);
        // The first line appears first, then 3000 ms of looper time moves the switcher on by one
        // line.
        waitUntil(() -> "今天也要好好爱自己".equals(((TextView) texts.getCurrentView()).getText().toString()));
        idleFor(3000);
        assertEquals("单身不是孤单，是在等一个对的人", ((TextView) texts.getCurrentView()).getText().toString());

        // All requests are finished before the click so the voice from the reply is in place.
        waitForRequests();
        view.findViewById(R.id.single_voice).performClick();
        // The first recorded source is this user's voice address.
        assertEquals(DataSource.toDataSource("https://api.example/static/voice1.wav"), played.get(0));

        view.findViewById(R.id.love_experience).performClick();
        // When logged in, the love-experience view starts LoveExperienceActivity.
        assertStarted(home, LoveExperienceActivity.class);
    }

    @Test
    public void pickingSingleStartOnHomeSavesIt() throws Exception {
        loginAs(1004);
        HomeActivity home = launch(HomeActivity.class);
        View view = tab(home, HomeFragment.class);
        waitForRequests();
        // This user has no single start, so the title asks for one to be set.
        assertEquals("设置单身日期", text(view, R.id.single_day_title));
        view.findViewById(R.id.single_day_title).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 here is March; the saved text below uses
        // one-based months without padding.
        dialog.updateDate(2021, 2, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the date callback update the day count.
        idleFor(10);
        assertEquals(ChronoUnit.DAYS.between(LocalDate.of(2021, 3, 7), LocalDate.now()) + "天", text(view, R.id.single_day));
        // Polls the server record until the saved date arrives.
        waitUntil(() -> "2021-3-7".equals(server.user(1004).getString("single_start")));
    }

    @Test
    public void homeTabWithoutLoginSendsToLogin() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        View view = tab(home, HomeFragment.class);
        // When logged out, end_day has no age prefix.
        assertEquals("距离今年结束仅剩" + daysLeftInYear() + "天", text(view, R.id.end_day));
        view.findViewById(R.id.love_experience).performClick();
        // Both the love-experience view and the single-day title send a logged-out user to login;
        // assertStarted removes each intent, so the second check sees only the second start.
        assertStarted(home, LoginActivity.class);
        view.findViewById(R.id.single_day_title).performClick();
        assertStarted(home, LoginActivity.class);
    }

    private void clickOption(View view, int position) {
        RecyclerView options = view.findViewById(R.id.option_view);
        // Measuring and laying out the list at a fixed 300 by 800 creates its view holders, so the
        // item at the position can be found and clicked.
        options.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 300, 800);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void testTabAnswersTopicsUploadsPhotoAndShowsScores() throws Exception {
        loginAs(1004);
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.tab_test);
        View view = tab(home, TestFragment.class);
        // Waits for the topics to load and show as question 1 of 6.
        waitUntil(() -> text(view, R.id.topic_num).equals("问题1/6"));
        view.findViewById(R.id.start_test_btn).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.topic_test_view).getVisibility());
        assertEquals("约会时你更喜欢去哪里？", text(view, R.id.topic_title));

        // Going back from the first question stays on question 1.
        view.findViewById(R.id.pre_topic).performClick();
        assertEquals("问题1/6", text(view, R.id.topic_num));
        // Clicking option 0 and then option 1 leaves B as the answer to question 1, as the
        // uploaded B,A,A,A,A shows.
        clickOption(view, 0);
        clickOption(view, 1);
        // Moves from question 1 to 6 without answering 2 to 5, so commit is refused with the
        // unfinished-questions toast.
        for (int i = 2; i <= 6; i++) view.findViewById(R.id.next_topic).performClick();
        assertEquals("问题6/6", text(view, R.id.topic_num));
        // The upload area shows on question 6 and is hidden again on question 2 below.
        assertEquals(View.VISIBLE, view.findViewById(R.id.upload_user_icon_layout).getVisibility());
        view.findViewById(R.id.commit).performClick();
        assertEquals("你还有题未做完哦！", toast());

        // Walks back from 5 to 2 and picks the first option on each.
        for (int i = 5; i >= 2; i--) {
            view.findViewById(R.id.pre_topic).performClick();
            assertEquals("问题" + i + "/6", text(view, R.id.topic_num));
            clickOption(view, 0);
        }
        assertEquals(View.GONE, view.findViewById(R.id.upload_user_icon_layout).getVisibility());
        // Five next clicks from question 2 reach 6 after four, and the fifth stays at 6.
        for (int i = 3; i <= 7; i++) view.findViewById(R.id.next_topic).performClick();
        assertEquals("问题6/6", text(view, R.id.topic_num));

        view.findViewById(R.id.camera).performClick();
        // The camera view asks for a permission; granting it in the application and replaying the
        // result lets HomeActivity go on to start an activity for a result.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File photo = File.createTempFile("photo", ".jpg");
        // Answers that started activity with a file Uri for a new temporary file.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // camera2 becoming visible shows the returned photo was accepted.
        assertEquals(View.VISIBLE, view.findViewById(R.id.camera2).getVisibility());

        view.findViewById(R.id.commit).performClick();
        // Commit uploads the answers and the photo; the evaluation area appears once the reply has
        // been handled.
        waitUntil(() -> view.findViewById(R.id.evaluation_rl).getVisibility() == View.VISIBLE);
        JSONObject user = server.user(1004);
        // The server record holds the five answers and the uploaded image; the scores shown add up
        // as 35 + 40 + 20 = 95.
        assertEquals("B,A,A,A,A", user.getString("answers"));
        assertEquals("https://api.example/uploads/1.jpg", user.getString("answer_image"));
        assertEquals("95", text(view, R.id.score_total));
        assertEquals("35", text(view, R.id.score_charm));
        assertEquals("40", text(view, R.id.score_eq));
        assertEquals("20", text(view, R.id.score_social));
        assertEquals("您的分数打败了杭州100%的用户！", text(view, R.id.more_than));
        assertEquals("你是天生的恋爱高手，温柔又懂得体贴。", text(view, R.id.evaluation_result));
    }

    @Test
    public void mineTabRowsOpenTheirScreensAndProfileNeedsLogin() throws Exception {
        // With the icClickUserIcon extra, HomeActivity opens on pager page 2.
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("icClickUserIcon", true));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.noscroll_viewpager)).getCurrentItem());
        click(home, R.id.tab_mine);
        RecyclerView rows = tab(home, MineFragment.class).findViewById(R.id.setting_content);
        rows.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 300, 800);
        // The mine tab lists four rows once laid out at a fixed size.
        assertEquals(4, rows.getChildCount());
        // Row 0 needs login, while rows 1 to 3 open the settings, suggestion and about screens
        // without it.
        rows.getChildAt(0).performClick();
        assertStarted(home, LoginActivity.class);
        Class<?>[] screens = {MineSettingActivity.class, SuggestActivity.class, AboutUsActivity.class};
        for (int i = 1; i < 4; i++) {
            rows.getChildAt(i).performClick();
            assertStarted(home, screens[i - 1]);
        }
        loginAs(1001);
        // After login, the same row 0 opens SetUserInfoActivity.
        rows.getChildAt(0).performClick();
        assertStarted(home, SetUserInfoActivity.class);
    }
}
