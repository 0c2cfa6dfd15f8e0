/*
 * Runs a membership quiz tab: questions are fetched from the server into testTopicList and shown
 * one at a time, followed by a final page for picking an avatar photo. The selected answers and
 * the optional photo are then submitted, and a score card is shown. setTopicContent reads
 * testTopicList, so initData's request must have returned before start_test_btn or the navigation
 * buttons can display a question. onClick keeps topicNum between 1 and topicMaxNum; the permission
 * and activity-result callbacks dispatch on shared request codes; commit chains uploadPic,
 * commitTestResult and getEvaluation through asynchronous listeners.
 */
package com.ralvavex.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.R;
import com.ralvavex.activity.LoginActivity;
import com.ralvavex.adapter.TestOptionAdapter;
import com.ralvavex.bean.TestOptionBean;
import com.ralvavex.bean.TestTopicBean;
import com.ralvavex.bean.UserBean;
import com.ralvavex.http.KLHttpManager;
import com.ralvavex.utils.FileProvider7;
import com.ralvavex.utils.FileUtil;
import com.ralvavex.utils.SPUtil;
import com.ralvavex.utils.ToastUtil;
import com.ralvavex.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入会测试的Fragment
 */

public class TestFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Holds one TestTopicBean per fetched question, in server order; index topicNum-1 holds
     * question topicNum, and commit reads back the selected flags of each question's option beans.
     */
    private LinkedList<TestTopicBean> testTopicList=new LinkedList<>();
    private RecyclerView option_view;
    private LinearLayout next_topic,pre_topic,test_view,upload_user_icon_layout;
    private Button start_test_btn;
    private TextView topic_num,topic_title,more_than,evaluation_result,score_total,score_charm,score_eq,score_social;
    private TestOptionAdapter testOptionAdapter;
    private ImageView test_default_img,camera,camera2;
    private RelativeLayout pre_next_rl,evaluation_rl;
    private CircleImageView user_icon;
    /**
     * topicMaxNum counts the fetched questions plus one for the final avatar page; topicNum is the
     * 1-based page currently shown.
     */
    private int topicMaxNum,topicNum = 1;
    private LinearLayout test_ll;
    /**
     * mTempPhotoPath is the camera output file path; filePath is the gallery image path that
     * commit uploads when it is non-empty.
     */
    private String mTempPhotoPath,filePath;

    /**
     * Each code serves both as a startActivityForResult code and as a permission request code, so
     * onActivityResult and onRequestPermissionsResult both switch on these same values.
     */
    public static final int RC_TAKE_PHOTO = 1;
    public static final int RC_CHOOSE_PHOTO = 2;
    private Uri imageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initView(View rootView,Bundle savedInstanceState) {

        test_ll = rootView.findViewById(R.id.test_ll);
        topic_num = rootView.findViewById(R.id.topic_num);
        topic_title = rootView.findViewById(R.id.topic_title);
        option_view = rootView.findViewById(R.id.option_view);
        test_default_img = rootView.findViewById(R.id.test_default_img);
        test_view = rootView.findViewById(R.id.topic_test_view);
        upload_user_icon_layout = rootView.findViewById(R.id.upload_user_icon_layout);
        camera = rootView.findViewById(R.id.camera);
        camera2 = rootView.findViewById(R.id.camera2);
        user_icon = rootView.findViewById(R.id.user_icon);
        pre_topic = rootView.findViewById(R.id.pre_topic);
        next_topic = rootView.findViewById(R.id.next_topic);
        start_test_btn = rootView.findViewById(R.id.start_test_btn);
        pre_next_rl = rootView.findViewById(R.id.pre_next_rl);
        evaluation_rl = rootView.findViewById(R.id.evaluation_rl);
        score_total = rootView.findViewById(R.id.score_total);
        score_charm = rootView.findViewById(R.id.score_charm);
        score_eq = rootView.findViewById(R.id.score_eq);
        score_social = rootView.findViewById(R.id.score_social);
        more_than = rootView.findViewById(R.id.more_than);
        evaluation_result = rootView.findViewById(R.id.evaluation_result);

        option_view.setLayoutManager(new LinearLayoutManager(mActivity));

        camera.setOnClickListener(this);
        camera2.setOnClickListener(this);
        start_test_btn.setOnClickListener(this);
        pre_topic.setOnClickListener(this);
        next_topic.setOnClickListener(this);
        rootView.findViewById(R.id.commit).setOnClickListener(this);
    }


    @Override
    protected void initData(){
        testOptionAdapter = new TestOptionAdapter(mActivity);
        option_view.setAdapter(testOptionAdapter);

        // Questions are requested with the stored user id, or 0 if none is saved. The reply
        // arrives later through the listener, so testTopicList stays empty until then.
        KLHttpManager.getTestSubject(SPUtil.getLong("user_id",0), new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject data) {

                // A missing reply or any code other than 1 is dropped, which leaves the list empty
                // and topicMaxNum at 0.
                if(data==null || data.optInt("code")!=1) return;
                JSONArray topicsArr = data.optJSONObject("data").optJSONArray("topic_data");
                // The count is one more than the number of questions: for example, 5 questions
                // give topicMaxNum 6 and the label 问题1/6, and page 6 is the avatar page.
                topicMaxNum = topicsArr.length()+1;
                topic_num.setText("问题" + 1 + "/" +topicMaxNum );
                for (int i=0;i<topicsArr.length();i++){
                    if (topicsArr.length()==0){
                        testOptionAdapter.clearData();
                        continue;
                    }
                    JSONObject object = (JSONObject) topicsArr.opt(i);
                    String name = object.optString("name");
                    String describe = object.optString("describe");
                    JSONObject optionJson =(JSONObject) object.opt("option");
                    String optionA = optionJson.optString("A");
                    String optionB = optionJson.optString("B");
                    String optionC = optionJson.optString("C");
                    String optionD = optionJson.optString("D");
                    List<TestOptionBean> optionList = new ArrayList<>();
                    // Only non-empty options among A to D are kept, each starting unselected; a
                    // question with A, B and C filled but an empty D gets three rows.
                    if(!TextUtils.isEmpty(optionA)) optionList.add(new TestOptionBean(false,"A",optionA));
                    if(!TextUtils.isEmpty(optionB)) optionList.add(new TestOptionBean(false,"B",optionB));
                    if(!TextUtils.isEmpty(optionC)) optionList.add(new TestOptionBean(false,"C",optionC));
                    if(!TextUtils.isEmpty(optionD)) optionList.add(new TestOptionBean(false,"D",optionD));
                    TestTopicBean bean = new TestTopicBean(name,describe,optionList);
                    testTopicList.add(bean);
                }

            }
            @Override
            public void onErrorRequest(String error) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                if(SPUtil.getLong("user_id",0)>0){
                    commit();
                }else {
                    jumpActivity(LoginActivity.class);
                }
                break;
            case R.id.next_topic:
                // Advances only while below topicMaxNum. Reaching topicMaxNum hides the question,
                // its options and the next button and shows the avatar upload area. On that page
                // setTopicContent finds no question with that number, so the last question's
                // content stays loaded but hidden.
                if(topicNum<topicMaxNum){
                    topicNum++;
                    topic_num.setText("问题" + topicNum + "/" +topicMaxNum );
                    if(topicNum == topicMaxNum){
                        upload_user_icon_layout.setVisibility(View.VISIBLE);
                        topic_title.setVisibility(View.GONE);
                        option_view.setVisibility(View.GONE);
                        next_topic.setVisibility(View.GONE);
                    }else {
                        upload_user_icon_layout.setVisibility(View.GONE);
                        topic_title.setVisibility(View.VISIBLE);
                        option_view.setVisibility(View.VISIBLE);
                        next_topic.setVisibility(View.VISIBLE);
                    }
                    setTopicContent(topicNum);
                }
                break;
            case R.id.pre_topic:
                // Steps back only while above 1, and always restores the question views, because
                // moving back from the last page means leaving the avatar page.
                if(topicNum>1){
                    topicNum--;
                    topic_num.setText("问题" + topicNum + "/" +topicMaxNum );
                    setTopicContent(topicNum);
                    upload_user_icon_layout.setVisibility(View.GONE);
                    topic_title.setVisibility(View.VISIBLE);
                    option_view.setVisibility(View.VISIBLE);
                    next_topic.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.camera2:
            case R.id.camera:
                // Both camera icons lead to the gallery picker, going through the storage
                // permission check first.
                getPermission();
                break;
            case R.id.start_test_btn:
                // Replaces the intro image and button with the question view and loads question 1,
                // which matches topicNum's starting value of 1.
                start_test_btn.setVisibility(View.GONE);
                test_default_img.setVisibility(View.GONE);
                test_view.setVisibility(View.VISIBLE);
                pre_topic.setVisibility(View.VISIBLE);
                next_topic.setVisibility(View.VISIBLE);
                setTopicContent(1);
                break;
        }
    }

    private void getPermission(){
        // 申请读取存储权限
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // The fragment's own request, with RC_CHOOSE_PHOTO, so that this fragment's
            // onRequestPermissionsResult routes to choosePhoto.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RC_CHOOSE_PHOTO);
        } else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        // Opens a picker over external image media; the chosen image's Uri comes back in
        // onActivityResult under RC_CHOOSE_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent, RC_CHOOSE_PHOTO);
    }

    private void takePhoto() {

        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to a fixed photoTest/photo.jpeg under external storage, so each capture
        // overwrites the last one; the directory is created if it is missing.
        File outputImage = new File(Environment.getExternalStorageDirectory() + File.separator + "photoTest" + File.separator);
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        File file = new File(outputImage, "photo.jpeg");
        mTempPhotoPath = file.getAbsolutePath();
        // FileProvider7 turns the file into a Uri that is passed as EXTRA_OUTPUT, so the camera
        // writes straight to that file and the result handler reloads it from mTempPhotoPath.
        imageUri = FileProvider7.getUriForFile(mActivity, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, RC_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case RC_TAKE_PHOTO:
                // Reads the image back from the path that takePhoto set.
                Glide.with(this).load(mTempPhotoPath).into(user_icon);
                break;
            case RC_CHOOSE_PHOTO:
                // A cancelled pick or a missing Uri returns early and keeps any earlier filePath.
                if(data == null || data.getData()==null){
                    return;
                }
                Uri selectedImage = data.getData();
                // FileUtil resolves the content Uri to a file path. If the result is empty, the
                // avatar and icons stay unchanged and commit later skips the upload.
                filePath = FileUtil.getFilePathByUri(mActivity, selectedImage);
                if (!TextUtils.isEmpty(filePath)) {
                    Glide.with(this).load(filePath).into(user_icon);
                    camera.setVisibility(View.GONE);
                    camera2.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RC_TAKE_PHOTO:
                // The camera branch needs exactly two results, both granted, before takePhoto
                // runs.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            case RC_CHOOSE_PHOTO:
                // This is reached after the storage request in getPermission; the picker opens once
                // it is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                }
                break;

            default:
                break;
        }
    }

    private void commit() {

        // Collects each question's selected option letter in order, comma-separated with no comma
        // after the last question; for example, picks A, C and B give "A,C,B". It is final because
        // the upload listener reads it later.
        final StringBuffer result = new StringBuffer();
        for (int i = 0;i<testTopicList.size();i++){
            List<TestOptionBean> optionList = testTopicList.get(i).getTestOptionList();
            for (int j =0;j<optionList.size();j++){
                TestOptionBean bean = optionList.get(j);
                if(bean.isSelected()){
                    if (i==testTopicList.size()-1) {
                        result.append(bean.getOption());
                    }else {
                        result.append(bean.getOption());
                        result.append(",");
                    }

                }
            }
        }

        // An unanswered question adds nothing, so the split yields fewer parts than there are
        // questions. For example, with 3 questions and only the first two answered the string is
        // "A,C,", which splits into 2 parts because Java drops the trailing empty string, so the
        // reminder is shown.
        String[] answerArr = result.toString().split(",");
        if(answerArr.length<testTopicList.size()){
            ToastUtil.showShort(mActivity,"你还有题未做完哦！");
            return;
        }

        // When an image was picked, it is uploaded first and its fullurl is attached. An upload
        // error, a non-1 code or an empty url still submits the answers, just without a picture.
        if(!TextUtils.isEmpty(filePath)){
            KLHttpManager.uploadPic(filePath, new KLSimpleListener() {
                @Override
                public void onSuccessRequest(JSONObject data) {
                    if(1 == data.optInt("code")){
                        JSONObject picObject = data.optJSONObject("data");
                        String picUrl = picObject.optString("fullurl");
                        if(!TextUtils.isEmpty(picUrl)){
                            commitTestResult(result.toString(),picUrl);
                        }else {
                            commitTestResult(result.toString());
                        }
                    }else{
                        commitTestResult(result.toString());
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    commitTestResult(result.toString());
                }
            });
        }else {
            commitTestResult(result.toString());
        }

    }

    /**
     * Submits the answers with a null picture URL.
     */
    private void commitTestResult(String result){
        commitTestResult(result,null);
    }


    private void commitTestResult(String result, String picUrl) {

        // Submits under UserBean.USERID rather than the stored user_id checked in onClick; only a
        // code 1 reply goes on to fetch the evaluation.
        KLHttpManager.commitTestResult(UserBean.USERID, result, picUrl, new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject data) {
                if(1 == data.optInt("code")){
                    getEvaluation();
                }
            }
            @Override
            public void onErrorRequest(String error) {

            }
        });
    }

    private void getEvaluation(){

        KLHttpManager.getEvaluation(UserBean.USERID, new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject data) {
                if(1 == data.optInt("code")){
                    JSONObject resultData = data.optJSONObject("data");
                    // Hides the quiz and navigation, shows the score card and fills each score
                    // from the reply's fields. beat is inserted as a percentage, so "85" gives
                    // 85%.
                    evaluation_rl.setVisibility(View.VISIBLE);
                    test_ll.setVisibility(View.GONE);
                    pre_next_rl.setVisibility(View.GONE);
                    score_total.setText(resultData.optString("fraction"));
                    score_charm.setText(resultData.optString("charm"));
                    score_eq.setText(resultData.optString("eq"));
                    score_social.setText(resultData.optString("social"));
                    evaluation_result.setText(resultData.optString("evaluation"));
                    String beat = resultData.optString("beat");
                    more_than.setText("您的分数打败了杭州"+beat+"%的用户！");
                }

            }

            @Override
            public void onErrorRequest(String error) {

            }
        });
    }

    private void setTopicContent(int topicNum){
        // Scans for the 1-based topicNum. A number above the list size, such as the avatar page,
        // matches nothing and leaves the views unchanged.
        for (int i=1;i<=testTopicList.size();i++){
            if(topicNum == i){
                TestTopicBean bean = testTopicList.get(i-1);
                topic_title.setText(bean.getName());
                testOptionAdapter.addAllData(bean.getTestOptionList());
                // Sets the adapter on the RecyclerView again after giving it the question's option
                // list.
                option_view.setAdapter(testOptionAdapter);
                break;
            }
        }
    }
}
