/*
 * Wraps each backend endpoint in a static method that checks the network, builds a form-parameter
 * map, often signs it with an MD5 digest, posts it through OkHttpManager and passes the outcome to
 * a KLSimpleListener. The class keeps no state: every call builds its own maps and reads its URL
 * from UrlManager's static fields. Errors reach the listener as the exception's toString(). A
 * non-null body is first turned into a ZLJSONObject. When the network check fails, only a short
 * toast appears and the listener is never called, so a caller waiting on a callback gets none.
 */
package com.ralvavex.http;

import android.text.TextUtils;

import com.ralvavex.Listener.KLResponseCallback;
import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.application.KLApplication;
import com.ralvavex.utils.KLLog;
import com.ralvavex.utils.KLUtils;
import com.ralvavex.utils.MD5Utils;
import com.ralvavex.utils.ToastUtil;
import com.ralvavex.utils.UNetworkUtils;
import com.ralvavex.utils.ZLJSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 网络接口请求的统一类
 */
public class KLHttpManager {



    /**获取验证码
     * @param mobile
     * @param simpleListener
     */
    public static void getVerityCode(String mobile, final KLSimpleListener simpleListener) {
        // The network check comes first, so no map is built and no request is queued while
        // offline; the else branch below is then the only outcome.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            // LinkedHashMap keeps insertion order, so the parameters reach MD5Utils.getValue, the
            // log and the request in the order they are put here.
            Map<String,String> params = new LinkedHashMap<>();
            params.put("mobile",mobile);
            try {
                // The digest is computed from the parameters already in the map; sig is added
                // afterwards, so it is never part of its own input, and a parameter added after
                // this block would be outside the signature.
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                // A null digest leaves the request unsigned rather than adding a null sig value.
                if(sig != null){
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                // Any failure while signing is only printed; the request still goes out, just
                // without a sig parameter.
                e.printStackTrace();
            }
            // Logged after signing, so the printed map includes sig exactly as it will be sent.
            KLLog.d("getVerityCode params == " + params.toString());
            // A fresh header map is needed per call because OkHttpManager.post writes the
            // Content-Type entry into the map it is given.
            Map<String, String> map = new HashMap<>();
            // The request runs asynchronously; this method returns at once and the result arrives
            // only through the callback below.
            OkHttpManager.post(UrlManager.getVerityCodeUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    // The listener receives only the exception text, not the Call or the id, so it
                    // cannot tell requests apart from this value.
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    // A null body produces no callback at all, so the listener then hears neither
                    // success nor error.
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getVerityCode response == " + response);
                    }
                }
            });
        }else {
            // Offline path: the user sees a toast, and simpleListener is never invoked.
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }



    /**登录
     * @param mobile
     * @param captcha
     * @param simpleListener
     */
    public static void login(String mobile,String captcha, final KLSimpleListener simpleListener) {
        // Same sequence as getVerityCode: check network, fill the map, sign, post, relay.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            // Keys are put in alphabetical order (captcha, channel, lat, lng, mobile), and the
            // LinkedHashMap keeps that order when the digest is computed.
            Map<String,String> params = new LinkedHashMap<>();
            params.put("captcha",captcha);
            // The channel value is read from KLUtils.getChannel for the application context on
            // every call.
            params.put("channel", KLUtils.getChannel(KLApplication.getContext()));
            // Latitude and longitude are sent as the fixed strings "22" and "114"; the device
            // position is not read here.
            params.put("lat","22");
            params.put("lng","114");
            params.put("mobile",mobile);
            try {
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                if(sig != null){
                    // sig is appended last, after the five signed keys.
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("login params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.loginUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    // As in the other callbacks, only a non-null body is parsed and passed on, and
                    // the log line runs after the listener returns.
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("login response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }


    /**修改用户信息
     * @param userId
     * @param username
     * @param gender
     * @param avatar
     * @param birthday
     * @param singleStart
     * @param bio
     * @param simpleListener
     */
    public static void modifyUserInfo(long userId,
            String username,
            int gender,
            String avatar,
            String birthday,
            String singleStart,
            String bio,
            final KLSimpleListener simpleListener){
        // Unlike the other calls, every field here is optional and is added only when it holds a
        // usable value, so the set of signed keys changes with the input.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            // Strings that are null, empty or the literal text "null" are skipped; for example
            // avatar = "null" sends no avatar key at all.
            if (!TextUtils.isEmpty(avatar) && !avatar.equals("null")){
                params.put("avatar",avatar);
            }
            if (!TextUtils.isEmpty(bio)&& !bio.equals("null")){
                params.put("bio",bio);
            }
            if (!TextUtils.isEmpty(birthday)&& !birthday.equals("null")){
                params.put("birthday",birthday);
            }

            // Only 0 and 1 are sent; any other value, such as 2 or -1, leaves gender out of both
            // the request and the signature.
            if (gender == 0 || 1 == gender){
                params.put("gender",String.valueOf(gender));
            }

            // The Java parameter singleStart is sent under the key single_start.
            if (!TextUtils.isEmpty(singleStart)&& !singleStart.equals("null")){
                params.put("single_start",singleStart);
            }

            // A user id of zero or below is dropped, so calling with userId 0 sends a request
            // without user_id.
            if (userId > 0){
                params.put("user_id",String.valueOf(userId));
            }

            if (!TextUtils.isEmpty(username)&& !username.equals("null")){
                params.put("username",username);
            }

            // The keys were added in alphabetical order (avatar, bio, birthday, gender,
            // single_start, user_id, username), so whichever subset is present reaches the digest
            // in that same relative order.
            try {
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                if(sig != null){
                    // sig ends up after whichever optional keys were present, or alone if none
                    // were.
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("modifyUserInfoUrl params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.modifyUserInfoUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("modifyUserInfoUrl response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }


    /**获取测试话题
     * @param userId
     * @param simpleListener
     */
    public static void getTestSubject(long userId,final KLSimpleListener simpleListener){
        // Sends only user_id and its sig; the id is sent as given, including zero or negative
        // values, unlike modifyUserInfo, which drops those.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            // String.valueOf writes the long as decimal text; for example 42L becomes "42".
            params.put("user_id",String.valueOf(userId));
            try {
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                if(sig != null){
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("getTestSubject params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.getTestSubjectUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getTestSubject response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }



    /**上传图片
     * @param filePath 图片文件路径
     * @param simpleListener
     */
    public static void uploadPic(String filePath, final KLSimpleListener simpleListener){
        // An empty or null path returns before the network check, so neither a toast nor any
        // listener call happens.
        if (TextUtils.isEmpty(filePath)) return;
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            // The parameter map stays empty and unsigned; the file part is the only payload.
            Map<String, String> map = new HashMap<>();
            // This overload adds the file as a multipart part named "file"; the same path gives
            // both the part's file name and the File that is read.
            OkHttpManager.post(UrlManager.uploadPicUrl,filePath,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("uploadPic response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }


    /**意见反馈
     * @param userId 用户id
     * @param content 建议内容
     * @param img 图片
     * @param simpleListener
     */
    public static void suggest(long userId,String content, String img,final KLSimpleListener simpleListener){
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            // content and img are not checked for null or empty, unlike in modifyUserInfo; they
            // enter the map and the digest exactly as passed.
            params.put("content",content);
            params.put("img",img);
            params.put("user_id",String.valueOf(userId));
            try {
                // The local is named str because content already names the parameter that holds
                // the feedback text.
                String str = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(str);
                if(sig != null){
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("suggest params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.suggestUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("suggest response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }


    /**附近列表
     * @param userId 用户id
     * @param simpleListener
     */
    public static void nearByList(long userId,final KLSimpleListener simpleListener){
        // Same single-user_id pattern as getTestSubject, posted to nearByListUrl.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            params.put("user_id",String.valueOf(userId));
            try {
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                if(sig != null){
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("nearByList params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.nearByListUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("nearByList response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }

    /**获取用户详情
     * @param userId  用户id
     * @param simpleListener
     */
    public static void getUserInfo(long userId,final KLSimpleListener simpleListener){
        // Same single-user_id pattern again, posted to getUserInfoUrl, with the parsed body
        // delivered through onSuccessRequest.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            params.put("user_id",String.valueOf(userId));
            try {
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                if(sig != null){
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("getUserInfo params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.getUserInfoUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getUserInfo response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }

    /**对外公开的单身语音 列表
     * @param simpleListener
     */
    public static void getSingleVoice(final KLSimpleListener simpleListener){
        // The parameter map is empty and carries no sig, so nothing in this request identifies the
        // user.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.getSingleVoiceUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getSingleVoice response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }




    /**提交测试结果
     * @param userId
     * @param result 测试结果
     * @param listener
     */
    public static void commitTestResult(long userId,String result,KLSimpleListener listener){
        // Delegates with a null image, which the four-argument version turns into the placeholder
        // text "image".
        commitTestResult(userId,result,null,listener);
    }

    /**提交测试结果(带图片)
     * @param userId
     * @param result 测试结果
     * @param image 图片地址
     * @param simpleListener
     */
    public static void commitTestResult(long userId,String result,String image,final KLSimpleListener simpleListener){
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            // TextUtils.isEmpty treats null and "" alike, so both fall through to the else branch.
            if (!TextUtils.isEmpty(image)){
                params.put("image",image);
            }else {
                // The image key is always present: an empty image becomes the literal text
                // "image", so the signed keys are always image, result and user_id.
                params.put("image","image");
            }
            // result is not checked and goes into the map and digest as passed, even when null.
            params.put("result",result);
            params.put("user_id",String.valueOf(userId));
            try {
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                if(sig != null){
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("commitTestResult params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.commitTestResultUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("commitTestResult response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }


    /**获取测试结果评分
     * @param userId
     * @param simpleListener
     */
    public static void getEvaluation(long userId,final KLSimpleListener simpleListener){
        // Same single-user_id pattern, posted to getEvaluationUrl.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            params.put("user_id",String.valueOf(userId));
            try {
                String content = MD5Utils.getValue(params);
                String sig = MD5Utils.MD5(content);
                if(sig != null){
                    params.put("sig",sig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KLLog.d("getEvaluationUrl params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.getEvaluationUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getEvaluationUrl response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }
    /**对外公开的单身语音文本 列表
     * @param simpleListener
     */
    public static void getSingleTextList(final KLSimpleListener simpleListener){
        // Like getSingleVoice, this sends no parameters and no sig; the log line therefore always
        // prints an empty map.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            KLLog.d("getSingleTextList params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.getSingleTextListUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getSingleTextList response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }


    /**情侣语音列表
     * @param simpleListener
     */
    public static void getLoveList(final KLSimpleListener simpleListener){
        // Same empty, unsigned request as getSingleTextList, posted to getLoveListUrl.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            KLLog.d("getLoveList params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            OkHttpManager.post(UrlManager.getLoveListUrl,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getLoveList response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }

    /**检查订单
     * @param orderId
     * @param simpleListener
     */
    public static void getCheckOrder(String orderId,final KLSimpleListener simpleListener){
        // The order id travels in the URL rather than the form body, and no signature is computed.
        if (UNetworkUtils.isNetworkAvailable(KLApplication.getContext())){
            Map<String,String> params = new LinkedHashMap<>();
            KLLog.d("getOrderInfo params == " + params.toString());
            Map<String, String> map = new HashMap<>();
            // Plain string concatenation: orderId "A1" gives a URL ending in c_order=A1, a null
            // orderId appends the text "null", and the id is not URL-encoded here.
            OkHttpManager.post(UrlManager.getOrderInfoUrl+orderId,params,map, new KLResponseCallback() {
                @Override
                public void onError(Call call, Exception e,int id) {
                    simpleListener.onErrorRequest(e.toString());
                }

                @Override
                public void onResponse(String response,int id) {
                    if (response != null){
                        simpleListener.onSuccessRequest(ZLJSONObject.createJsonObject(response));
                        KLLog.d("getOrderInfo response == " + response);
                    }
                }
            });
        }else {
            ToastUtil.showShort(KLApplication.getContext(), "网络异常");
        }
    }

}
