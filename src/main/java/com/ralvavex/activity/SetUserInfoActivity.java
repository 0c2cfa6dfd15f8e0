/*
 * Lets the user view and edit their profile. When the screen starts it loads the profile from the
 * server and copies it into the static UserBean fields, the input views and the userBirthday
 * field. The date dialog, the sign editor (whose text comes back as an EventBus String event) and
 * the gallery picker each change what will be sent. Saving uploads the picked image first if there
 * is one, then sends the profile whatever the upload outcome. The fields filePath, userAvatar and
 * userBirthday carry values between these callbacks. EventBus registration in initView is undone
 * in onDestroy.
 */
package com.ralvavex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.R;
import com.ralvavex.bean.UserBean;
import com.ralvavex.glidetransform.GlideRoundTransform;
import com.ralvavex.http.KLHttpManager;
import com.ralvavex.utils.FileProvider7;
import com.ralvavex.utils.FileUtil;
import com.ralvavex.utils.SPUtil;
import com.ralvavex.utils.ToastUtil;
import com.ralvavex.utils.UIUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SetUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes used for both startActivityForResult and requestPermissions; RC_CHOOSE_PHOTO
     * serves the gallery permission request and the gallery result, which arrive in different
     * callbacks.
     */
    public static final int RC_TAKE_PHOTO = 1;
    public static final int RC_CHOOSE_PHOTO = 2;
    private ImageView user_icon;
    private EditText user_name;
    private TextView user_sex;
    private TextView user_birthday;
    private TextView user_sign;

    @Override
    public int setContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        // Registration lets onMessageEvent receive the edited sign text; it must be paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(mContext);
        user_name = findViewById(R.id.user_name);
        user_sex = findViewById(R.id.user_sex);
        user_birthday = findViewById(R.id.user_birthday);
        user_sign = findViewById(R.id.user_sign);
        user_icon = findViewById(R.id.user_icon);
        user_sign.setOnClickListener(this);
        user_birthday.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.set_birthday).setOnClickListener(this);
        findViewById(R.id.set_sign).setOnClickListener(this);
        findViewById(R.id.user_icon).setOnClickListener(this);
        // Keeps the soft keyboard from opening for the name field when the screen appears.
        UIUtils.hideKeyboard(user_name);
        // Only starts the asynchronous profile fetch; the views are filled later, when the
        // response arrives.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Save goes through uploadPic so that a newly picked avatar is uploaded before the
                // profile is sent.
                uploadPic();
                break;
            case R.id.set_birthday://设置生日
            case R.id.user_birthday:
                showDatePickerDialog();
                break;
            case R.id.set_sign:
            case R.id.user_sign:
                // The current sign is passed as the "sign" extra so the editor starts with it; the
                // edited text comes back through onMessageEvent rather than as an activity result.
                String sign = user_sign.getText().toString().trim();
                Intent intent = new Intent(SetUserInfoActivity.this, SetSignActivity.class);
                intent.putExtra("sign", sign);
                startActivity(intent);
                break;
            case R.id.user_icon:
                // Storage permission is checked or requested before the gallery is opened.
                getPermission();
                break;
        }
    }

    // 弹出时间选取器。
    private void showDatePickerDialog(){
        // Fallback start date is 1995-07-15 when no birthday is known; month is 1-based here.
        int month = 7;
        int year = 1995;
        int day = 15;
        // userBirthday is split as "year-month-day" with a 1-based month, as onDateSet writes it;
        // for example "2000-3-9" gives year 2000, month 3, day 9.
        if (!TextUtils.isEmpty(userBirthday)){
            year = Integer.valueOf(userBirthday.split("-")[0]);
            month = Integer.valueOf(userBirthday.split("-")[1]);
            day = Integer.valueOf(userBirthday.split("-")[2]);
        }
        // DatePickerDialog months are zero-based, so month-1 is passed in and month+1 is stored;
        // picking March 9, 2000 stores "2000-3-9", without zero padding.
        DatePickerDialog dpd = new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        userBirthday = year + "-" + (month+1) + "-" + dayOfMonth;
                        user_birthday.setText(userBirthday);
                    }
                }, year, month-1 , day);
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        dpd.show();
    }

    /**
     * Receives any String posted on the default EventBus while registered, on the main thread
     * because it updates a view; save later reads this text as the bio.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String sign) {
        user_sign.setText(sign);
    }

    /**
     * Non-empty only after a gallery pick resolved to a file path; uploadPic uses it to decide
     * whether to upload.
     */
    private String filePath;

    /**
     * On code 1 with a data object, the returned "fullurl" becomes userAvatar. save runs on
     * success and on error alike, so a failed upload still saves the other fields with the
     * previous userAvatar, which starts as null.
     */
    private void uploadPic() {
        if (!TextUtils.isEmpty(filePath)){
            KLHttpManager.uploadPic(filePath, new KLSimpleListener() {
                @Override
                public void onSuccessRequest(JSONObject object) {
                    if (1 == object.optInt("code")){
                        JSONObject data = object.optJSONObject("data");
                        if (data != null){
                            userAvatar = data.optString("fullurl");
                        }
                    }
                    save();
                }

                @Override
                public void onErrorRequest(String message) {
                    save();
                }
            });
        } else {
            save();
        }
    }

    /**
     * userAvatar is set only by a successful upload; userBirthday comes from the loaded profile or
     * the date dialog. save sends both.
     */
    private String userAvatar;
    private String userBirthday;

    /**
     * Name and bio come from the views, gender and single start from the UserBean fields loaded by
     * getUserInfo. On code 1 it shows a success toast and closes the screen; otherwise it shows a
     * failure toast and stays open.
     */
    private void save() {
        String nickname = user_name.getText().toString().trim();
        String bio = user_sign.getText().toString().trim();
        KLHttpManager.modifyUserInfo(UserBean.USERID,nickname,UserBean.GENDER,
                userAvatar,userBirthday, UserBean.SINGLE_START,bio, new KLSimpleListener() {
                    @Override
                    public void onSuccessRequest(JSONObject object) {
                        if (1 == object.optInt("code")){
                            ToastUtil.showShort(mContext, "保存成功！");
                            finish();
                        } else {
                            ToastUtil.showShort(mContext, "保存资料失败！");
                        }
                    }

                    @Override
                    public void onErrorRequest(String message) {
                        ToastUtil.showShort(mContext, "保存资料失败！");
                    }
                });
    }

    private void initData() {
        getUserInfo();
    }

    private void getUserInfo() {
        // The user id comes from SPUtil, defaulting to 0L when none is stored.
        KLHttpManager.getUserInfo(SPUtil.getLong("user_id", 0L), new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject object) {
                if (object != null && 1 == object.optInt("code")) {
                    JSONObject data = object.optJSONObject("data");
                    // These static UserBean fields are shared beyond this screen; the username and
                    // id are also written back to SPUtil.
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
                    SPUtil.putString("account_value", UserBean.USERNAME);
                    SPUtil.putLong("user_id", UserBean.USERID);
                    // optString turns a JSON null into the text "null", so that text is skipped
                    // along with empty values.
                    if (!TextUtils.isEmpty(UserBean.USERNAME) && !UserBean.USERNAME.equals("null")){
                        user_name.setText(UserBean.USERNAME);
                        // Puts the cursor after the loaded name.
                        user_name.setSelection(user_name.length());
                    }
                    // Gender 0 shows male and 1 shows female; any other value leaves the view
                    // unchanged.
                    if(UserBean.GENDER == 0) {
                        user_sex.setText("男");
                    } else if (UserBean.GENDER == 1){
                        user_sex.setText("女");
                    }
                    if (!TextUtils.isEmpty(UserBean.BIRTHDAY) && !UserBean.BIRTHDAY.equals("null")){
                        user_birthday.setText(UserBean.BIRTHDAY);
                        // Seeding userBirthday makes the date dialog open on the stored date, and
                        // save resends that date if it is not changed.
                        userBirthday = UserBean.BIRTHDAY;
                    }
                    if (!TextUtils.isEmpty(UserBean.BIO) && !UserBean.BIO.equals("null")){
                        user_sign.setText(UserBean.BIO);
                    }
                    if (!TextUtils.isEmpty(UserBean.AVATAR) && !UserBean.AVATAR.equals("null")){
                        // The avatar is center-cropped and then given rounded corners with radius
                        // argument 9; Glide's memory cache is skipped for this load.
                        Glide.with(mContext).load(UserBean.AVATAR)
                                .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext,9))
                                .skipMemoryCache(true).into(user_icon);
                    }
                }
            }

            @Override
            public void onErrorRequest(String message) {

            }
        });
    }

    private void getPermission() {
        // If READ_EXTERNAL_STORAGE is missing, it is requested under RC_CHOOSE_PHOTO, and
        // onRequestPermissionsResult opens the gallery once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RC_CHOOSE_PHOTO);
        } else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        // Limited to images from external media.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image comes back in onActivityResult under RC_CHOOSE_PHOTO.
        startActivityForResult(intent, RC_CHOOSE_PHOTO);
    }

    private String mTempPhotoPath;
    private Uri imageUri;

    /**
     * The camera writes to a fixed photoTest/photo.jpeg file, so each capture overwrites the last
     * one. The FileProvider7 Uri is given as EXTRA_OUTPUT, and the plain path is kept in
     * mTempPhotoPath for display afterwards.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "photoTest" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photo = new File(dir, "photo.jpeg");
        mTempPhotoPath = photo.getAbsolutePath();
        imageUri = FileProvider7.getUriForFile(mContext, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, RC_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_TAKE_PHOTO:
                // Shows the file that the camera was told to write through mTempPhotoPath.
                Glide.with(this).load(mTempPhotoPath).into(user_icon);
                break;
            case RC_CHOOSE_PHOTO:
                if (data != null && data.getData() != null) {
                    // filePath takes whatever FileUtil returns, so an empty result replaces an
                    // earlier pick and save then skips the upload.
                    filePath = FileUtil.getFilePathByUri(this, data.getData());
                    if (!TextUtils.isEmpty(filePath)) {
                        Glide.with(this).load(filePath).into(user_icon);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RC_CHOOSE_PHOTO:
                // The gallery opens only if the single requested permission was granted; a denial
                // does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                }
                break;
            case RC_TAKE_PHOTO:
                // The camera branch expects exactly two results, both granted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard again each time the screen returns, for example from the sign editor.
        UIUtils.hideKeyboard(user_name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(mContext);
    }
}
