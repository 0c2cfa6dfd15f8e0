/*
 * Runs the home screen: a grid of nearby users, a header with the user's age and the days left in
 * the year, a single-days counter, a voice clip, auto-scrolling text lines and a button whose
 * label shows a time that updates each second. BaseFragment calls initView to find views and
 * attach click handlers, then initData, which creates the grid adapter, sends the KLHttpManager
 * requests and starts the timer. Request callbacks fill fields and the shared static UserBean,
 * then update the views. A stored user id above 0 means logged in, and a logged-out user who taps
 * the counter or the button is sent to LoginActivity.
 */
package com.ralvavex.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.R;
import com.ralvavex.activity.LoginActivity;
import com.ralvavex.activity.LoveExperienceActivity;
import com.ralvavex.adapter.SingleCardAdapter;
import com.ralvavex.bean.SingleCardBean;
import com.ralvavex.bean.UserBean;
import com.ralvavex.http.KLHttpManager;
import com.ralvavex.manager.MediaManager;
import com.ralvavex.utils.DateUtils;
import com.ralvavex.utils.KLUtils;
import com.ralvavex.utils.SPUtil;
import com.ralvavex.utils.ToastUtil;
import com.ralvavex.view.AutoVerticalScrollTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.ralvavex.constants.KLConstant.ACCOUNT_KEY;
import static com.ralvavex.constants.KLConstant.USERID;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private GridView gridView;
    private LinearLayout single_day_title_ll;
    private ImageView single_day_next_icon;
    private TextView single_day_title;
    private TextView single_day;
    private ImageView single_voice;
    /**
     * Path of the voice clip. It stays null until getSingleVoice succeeds, and until then taps on
     * the voice icon do nothing.
     */
    private String mVoicefile;
    private AutoVerticalScrollTextView single_text;
    /**
     * Filled by getSingleTextList and handed to the scrolling text view.
     */
    private List<String> singleTextList = new ArrayList<>();
    private TextView end_day;
    private Button love_experience;

    private SingleCardAdapter singleCardAdapter;
    /**
     * Nearby users parsed from getNearList, passed to the grid adapter.
     */
    private List<SingleCardBean> singleCardList = new ArrayList<>();
    private int hour;
    private int minute;
    private int second;
    /**
     * Started in initData and cancelled in onDestroyView, so there is one timer per created view.
     */
    private MyCountTimer myCountTimer;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        gridView = view.findViewById(R.id.gview);
        single_day_title_ll = view.findViewById(R.id.single_day_title_ll);
        single_day_next_icon = view.findViewById(R.id.single_day_next_icon);
        single_day_title = view.findViewById(R.id.single_day_title);
        single_day = view.findViewById(R.id.single_day);
        single_voice = view.findViewById(R.id.single_voice);
        single_text = view.findViewById(R.id.single_text);
        end_day = view.findViewById(R.id.end_day);
        love_experience = view.findViewById(R.id.love_experience);

        love_experience.setOnClickListener(this);
        // The title and the counter share one handler. setHeaderData sets this listener again when
        // no start date exists, and modifyUserInfo removes it after a save succeeds.
        single_day_title.setOnClickListener(this);
        single_day.setOnClickListener(this);
        single_voice.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // A new adapter is made each time the view is created, because initData runs on every
        // onCreateView.
        singleCardAdapter = new SingleCardAdapter(mActivity);
        gridView.setAdapter(singleCardAdapter);

        // A stored id above 0 means logged in, so the profile is fetched and its success path ends
        // in setHeaderData. Otherwise the header is drawn at once from whatever UserBean already
        // holds.
        if (SPUtil.getLong(USERID, 0) > 0) {
            getUserInfo();
        } else {
            setHeaderData();
        }
        // These three requests are independent and each updates its own views, so the order in
        // which they finish does not matter.
        getNearList();
        getSingleVoice();
        getSingleTextList();

        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);

        // Integer.MAX_VALUE ms is about 24.8 days, so in practice the button text refreshes once
        // per second until onDestroyView cancels it.
        myCountTimer = new MyCountTimer(Integer.MAX_VALUE,1000);
        myCountTimer.start();
    }

    private void getSingleTextList() {

        KLHttpManager.getSingleTextList(new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject response) {
                // A code of 1 means success. Any other code or a network error leaves the text
                // view without lines.
                if (1 == response.optInt("code")) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            // The cast assumes every element of the array is a string.
                            singleTextList.add((String) data.opt(i));
                        }
                        setSingleText(singleTextList);
                    }


                }
            }

            @Override
            public void onErrorRequest(String msg) {

            }
        });
    }

    private void setSingleText(List<String> list) {
        single_text.setList(list);
        // Each line stays for 3000 ms and then takes 300 ms to animate to the next. Both timings
        // are set before scrolling starts.
        single_text.setTextStillTime(3000);
        single_text.setAnimTime(300);
        single_text.startAutoScroll();
    }

    private void getSingleVoice() {
        KLHttpManager.getSingleVoice(new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject response) {
                if (1 == response.optInt("code")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // optString returns an empty string when the key is missing, and onClick
                        // treats that the same as having no clip.
                        mVoicefile = data.optString("voicefile");
                    }
                }
            }

            @Override
            public void onErrorRequest(String msg) {

            }
        });
    }

    private void getNearList() {
        // Sends the stored id, which is 0 when logged out.
        KLHttpManager.nearByList(SPUtil.getLong(USERID, 0), new KLSimpleListener() {

            @Override
            public void onSuccessRequest(JSONObject response) {
                if (null != response && response.optInt("code") == 1) {
                    JSONArray dataArray = response.optJSONArray("data");

                    // An empty result clears the grid and stops before any parsing.
                    if (dataArray.length() == 0) {
                        singleCardAdapter.clearData();
                        return;
                    }
                    // Builds one bean per entry. Fields missing from an entry become 0 from
                    // optLong or an empty string from optString.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = (JSONObject) dataArray.opt(i);
                        long userId = obj.optLong("user_id");
                        String username = obj.optString("username");
                        String vip = obj.optString("vip");
                        String avatar = obj.optString("avatar");
                        String lat = obj.optString("lat");
                        String lng = obj.optString("lng");
                        long distance = obj.optLong("distance");

                        SingleCardBean singleCardBean = new SingleCardBean(userId, username, vip, avatar, lat, lng, distance);
                        singleCardList.add(singleCardBean);
                    }
                    // The adapter copies the parsed beans into its own list and tells the grid to
                    // redraw.
                    singleCardAdapter.addAllData(singleCardList);
                    gridView.setAdapter(singleCardAdapter);
                }
            }

            @Override
            public void onErrorRequest(String msg) {

            }
        });
    }

    private void getUserInfo() {
        KLHttpManager.getUserInfo(SPUtil.getLong(USERID, 0), new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject response) {
                if (response != null && 1 == response.optInt("code")) {
                    JSONObject data = response.optJSONObject("data");
                    // Copies every profile field into the static UserBean so setHeaderData, the
                    // date picker and modifyUserInfo all read the same values.
                    UserBean.USERID = data.optLong("user_id");
                    UserBean.USERNAME = data.optString("username");
                    UserBean.VIP = data.optString("vip");
                    UserBean.AVATAR = data.optString("avatar");
                    UserBean.GENDER = data.optInt("gender");
                    UserBean.BIRTHDAY = data.optString("birthday");
                    UserBean.SINGLE_START = data.optString("single_start");
                    UserBean.BIO = data.optString("bio");
                    UserBean.USER_TYPE = data.optString("user_type");
                    UserBean.USER_ASSESS = data.optInt("user_assess");
                    // Saves the name and id in preferences, so later id checks treat the user as
                    // logged in.
                    SPUtil.putString(ACCOUNT_KEY, UserBean.USERNAME);
                    SPUtil.putLong(USERID, UserBean.USERID);
                    setHeaderData();
                }
            }

            @Override
            public void onErrorRequest(String msg) {

            }
        });
    }

    private void setHeaderData() {
        // A missing birthday, or the literal text "null", shows only the days-left sentence.
        // Otherwise the sentence starts with the age from DateUtils.birthdayToAge: an age of 25
        // and a value of 100 read as "您已25岁·距离今年结束仅剩100天".
        if (TextUtils.isEmpty(UserBean.BIRTHDAY) || UserBean.BIRTHDAY.equals("null")) {
            end_day.setText("距离今年结束仅剩"+DateUtils.getDayOfYear()+"天");
        } else {
            end_day.setText("您已"+DateUtils.birthdayToAge(UserBean.BIRTHDAY)+"岁"+"·"+"距离今年结束仅剩"+DateUtils.getDayOfYear()+"天");
        }
        // Without a start date the title stays tappable so the user can pick one. With a date, the
        // counter is drawn instead.
        if (TextUtils.isEmpty(UserBean.SINGLE_START) || UserBean.SINGLE_START.equals("null")) {
            single_day_title.setOnClickListener(this);
        } else {
            setSingleDay();
        }
    }

    /**
     * Shows the counter with DateUtils.getGapCount(UserBean.SINGLE_START) as the day count. The
     * title changes and the arrow is hidden, because a date is now known.
     */
    private void setSingleDay() {
        single_day_title.setText("单身天数");
        single_day_next_icon.setVisibility(View.GONE);
        String day = String.valueOf(DateUtils.getGapCount(UserBean.SINGLE_START));
        SpannableString spannableString = new SpannableString(day + "天");
        // Span offsets follow the digit count. For day "365" the text is "365天": characters 0 to 3
        // get 52dp bold italic, and character 3 gets 19dp. dp2px is used because
        // AbsoluteSizeSpan(int) takes pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(KLUtils.dp2px(mActivity, 52)), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(KLUtils.dp2px(mActivity, 19)), day.length(), day.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        single_day.setText(spannableString);
    }

    private void modifyUserInfo() {
        // Sends gender, birthday and the single-start date from UserBean, with empty strings in
        // the other three text slots.
        KLHttpManager.modifyUserInfo(SPUtil.getLong(USERID, 0), "", UserBean.GENDER, "", UserBean.BIRTHDAY, UserBean.SINGLE_START, "", new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject response) {
                if (1 == response.optInt("code")) {
                    // After a successful save the title stops opening the picker. The counter view
                    // keeps its listener, so the date can still be changed from there.
                    single_day_title.setOnClickListener(null);
                } else {
                    // On a failed save a toast says so, but the new date stays in UserBean and on
                    // screen.
                    ToastUtil.showShort(mActivity, "资料完善失败！");
                }
            }

            @Override
            public void onErrorRequest(String msg) {
                ToastUtil.showShort(mActivity, "资料完善失败！");
            }
        });
    }


    /**
     * Fills the grid with 12 identical placeholder beans through a new local adapter. That adapter
     * replaces the field adapter on the grid, and singleCardList grows by 12.
     */
    private void testData() {
        for (int i = 0; i < 12; i++) {
            SingleCardBean singleCardBean = new SingleCardBean(2, "", "", "", "", "", 0);
            singleCardList.add(singleCardBean);
        }
        SingleCardAdapter singleCardAdapter = new SingleCardAdapter(mActivity);
        singleCardAdapter.addAllData(singleCardList);
        gridView.setAdapter(singleCardAdapter);
    }

    /**
     * Its only job is onTick, which rewrites the button label with the current DateUtils.dealTime
     * text on each one-second tick.
     */
    class MyCountTimer extends CountDownTimer {

        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            love_experience.setText("恋爱体验 "+ DateUtils.dealTime());
        }

        @Override
        public void onFinish() {

        }
    }


    @Override
    public void onClick(View v) {
        // The title and the counter share one case. Each opens the date picker when logged in and
        // the login screen otherwise.
        switch (v.getId()) {
            case R.id.single_day_title:
            case R.id.single_day: {
                if (SPUtil.getLong(USERID, 0) > 0) {
                    showDatePickerDialog();
                } else {
                    jumpActivity(LoginActivity.class);
                }
                break;
            }
            case R.id.love_experience: {
                if (SPUtil.getLong(USERID, 0) > 0) {
                    jumpActivity(LoveExperienceActivity.class);
                } else {
                    jumpActivity(LoginActivity.class);
                }
                break;
            }
            case R.id.single_voice: {
                // Playback is skipped until a clip path has arrived. The completion callback is
                // empty, so nothing changes when playback ends.
                if (!TextUtils.isEmpty(mVoicefile)) {
                    MediaManager.playSound(mActivity, mVoicefile, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }
                    });
                }
                break;
            }

            default:
                break;
        }
    }

    private void showDatePickerDialog() {

        // With no stored start date, the picker opens on 1 January 2020. The month here counts
        // from 1.
        int year = 2020;
        int month = 1;
        int day = 1;
        // the server may return an empty value or the text "null" when no date is set
        if (!TextUtils.isEmpty(UserBean.SINGLE_START) && !UserBean.SINGLE_START.equals("null")) {
            // Expects three numbers separated by dashes. "2021-3-15" gives year 2021, month 3 and
            // day 15, and a value in any other shape makes the parse throw.
            year = Integer.parseInt(UserBean.SINGLE_START.split("-")[0]);
            month = Integer.parseInt(UserBean.SINGLE_START.split("-")[1]);
            day = Integer.parseInt(UserBean.SINGLE_START.split("-")[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(mActivity, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, hence the +1 here and the month - 1 when
                // opening. March arrives as 2 and is stored as "2021-3-15", with no zero padding.
                UserBean.SINGLE_START = year + "-" + (month + 1) + "-" + dayOfMonth;
                // The counter redraws from the local value before the server call, so it changes
                // even if the save later fails.
                setSingleDay();
                modifyUserInfo();
            }
        }, year, month - 1, day);

        // Cancelling leaves UserBean.SINGLE_START and the counter unchanged.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        dialog.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view's initData starts a new timer.
        myCountTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the MediaManager player only when the fragment itself is destroyed, not on each
        // view teardown.
        MediaManager.release();
    }
}
