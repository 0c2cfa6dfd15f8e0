package com.ralvavex.http;

/**
 * 网络接口的统一管理类
 */
public class UrlManager {

    /**
     * 域名地址
     */
    public static String baseUrl = "https://api.example/index.php/api";
    /**获取验证码*/
    public static String getVerityCodeUrl = baseUrl +"/sms/send";
    /**登录*/
    public static String loginUrl = baseUrl +"/user/mobilelogin";

    /**修改用户信息*/
    public static String modifyUserInfoUrl = baseUrl +"/user/profile";

    /**获取测试题目*/
    public static String getTestSubjectUrl = baseUrl +"/topic/index";

    /**图片上传*/
    public static String uploadPicUrl = baseUrl +"/Common/upload";

    /** 意见反馈*/
    public static String suggestUrl = baseUrl +"/user/feedback";

    /** 附近列表*/
    public static String nearByListUrl = baseUrl +"/index/nearbylist";

    /** 用户详情*/
    public static String getUserInfoUrl = baseUrl +"/user/userinfo";

    /** 对外公开的单身语音 列表*/
    public static String getSingleVoiceUrl = baseUrl +"/index/delistingvoice";


    /**提交测试结果*/
    public static String commitTestResultUrl = baseUrl +"/Topic/sendresult";

    /**获取测试结果评分*/
    public static String getEvaluationUrl = baseUrl +"/topic/getevaluation";

    /** 对外公开的单身语音文本 列表*/
    public static String getSingleTextListUrl = baseUrl +"/index/delisting";

    /** 情侣语音列表*/
    public static String getLoveListUrl = baseUrl +"/index/lovelist";

    /** 检查订单*/
    public static String getOrderInfoUrl = "https://pay.example/api.php?m=api&c=order&a=getOrder&c_order=";

    /** H5支付*/
    public static String H5PayUrl = "https://pay.example/api.php?m=api&c=index&a=index";

}
