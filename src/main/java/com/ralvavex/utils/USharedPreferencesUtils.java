/*
 * Holds string constants that name preference files and keys, a few boolean defaults, and helpers
 * that write or read one SharedPreferences entry in a named file. setValue and getValue pick the
 * typed editor or getter from the simple class name of the value or default passed in. They open
 * the file in private mode on each call, so nothing is kept between calls.
 * SharedPreferencesTransfromXmlString instead reads a preferences file's XML text straight from
 * disk at a fixed data path.
 */
package com.ralvavex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class USharedPreferencesUtils {

    /**  更新应用的 */
    public static final String KEY_LATEST_VERSION_CODE = "LocalLatestVersionCode";
    /**
     * These values are stored keys or file names, so changing one leaves data already saved under
     * the old string unreachable.
     */
    public static final String KEY_LOGO_COMPART = ",zhaolin";
    /**  第一次使用的logo */
    public static final String KEY_LOGO_LOGIN = "Logo_Login";
    /**  每次使用切换的图片(如节日的背景图) */
    public static final String KEY_LOGO_LOADING = "Logo_Loading";

    /**  登录页按钮图片 */
    public static final String KEY_LOGO_LOGIN_CONTROL = "Logo_login_enroll";
    public static final String KEY_LOGO_LOADING_CONTROL = "Logo_loading_enroll";

    /**  全局的文本的大小 */
    public static final String KEY_TEXTSIZE = "textsize";

    public static final String NAME_UPDATE_APP = "update_app";
    public static final String NAME_TEXT_SIZE = "text_size_";
    public static final String NAME_LOGO_PICTURE = "logo_picture";

    /** 锁定的数据 */
    public static final String NAME_GESTURE_ERROR = "gesture_error_";
    /**  账号的信息 */
    public static final String KEY_USER_ACCOUNT_INFO = "account_info";
    public static final String NAME_USER_INFO = "user_info_";
    /**  定制的主页 */
    public static final String KEY_CUSTOM_HOME_PAGE = "customPage";
    /**  是否定制主页 */
    public static final String KEY_CUSTOM_HOME_PAGE_IS_SET = "customPage_is_set";
    public static final String KEY_GESTURE_ERROR_FLAG = "gesture_error_count_flag";
    /**  通讯录多久更新一次 */
    public static final String KEY_LAST_UPDATE_TIME = "LastUpdateTime";

    public static final String NAME_DETAILEDSET_SP = "detailed_set_sp";
    public static final String NAME_SET_SP = "set_sp";
    /** 是否震动 */
    public static final String KEY_SET_SP_VIBRATE = "virate";
    /** 是否震动  默认不震动*/
    public static final boolean DEFVALUE_SP_VIBRATE = false;
    /** 是否消息详情， 默认不显示消息详情*/
    public static final boolean DEFVALUE_SP_XIANGQING = false;
    /** 是否声音 */
    public static final String KEY_SET_SP_VOICE = "voice";
    /** 是否声音, 默认没声音*/
    public static final boolean DEFVALUE_SP_VOIVE = false;
    /** 详细设置中隐藏详情 */
    public static final String KEY_HID_XIANGQING = "hid_xiangqing";

    public static final String KEY_ISNOTYFYNEWMSG = "notyfy_new_msg";
    public static final boolean DEFVALUE_SP_ISNOTYFYNEWMSG = false;

    /** 身份验证 */
    public static final String KEY_NEED_VALIDATE = "needValidate";
    /** 自动添加好友 */
    public static final String KEY_AUTOADDFRIEND = "autoAddFriend";
    /** 自动同意好友 */
    public static final String KEY_AUTOAGREEFRIEND = "autoAgreeFriend";
    /** 第一次登陆 */
    public static final String KEY_FIRSTLOGIN = "firstLogin";
    /** 自定义提示框是否弹出 */
    public static final String KEY_ALERT_FLAG = "AlertFlag";

    /** 全文预览 */
    public static final String KEY_RYM_ENABLE = "rym_enable";
    /** ZT客户信息 */
    public static final String KEY_ZTCUSTOMER = "key_ztcustomer";

    /**朋友圈数据*/
    public static final String NAME_FRIEND_CIRLCE = "friend_circle_";
    /** 朋友圈  新的朋友*/
    public static final String KEY_FRIEND_CIELCE_NEW_ARTICLE = "new_article";
    /** 朋友圈 新的朋友id 集合 */
    public static final String KEY_FRIEND_CIELCE_NEW_ARTICLES_ID = "new_articles_id";
    /** 朋友圈 新的朋友名字集集合 */
    public static final String KEY_FRIEND_CIELCE_NEW_ARTICLES_USERNAME = "new_article_username";

    /**定制主页数据*/
    public static final String NAME_EXPERT = "expert_data_";
    /**专家主页第一个数据*/
    public static final String KEY_EXPERT_FRISTPAGE_DATA = "key_expert_fristpage_data";
    /**添加按钮图片数据*/
    public static final String NAME_ADD_CHAT = "add_chat_";
    /**添加按钮图片数据*/
    public static final String KEY_ADD_CHAT_PRESSED_HEAD_FLAG = "add_chat_pressed_head_flag";
    /**添加按钮图片数据*/
    public static final String KEY_ADD_CHAT_PRESSED_FLAG = "add_chat_pressed_flag";
    public static final String KEY_UPLOADTIME ="uploadtime" ;

    public static final String KEY_SHOW_SETHEADIMAGE_FLAG = "set_headimage_flag";

    /** 通讯录区域标题，点击次数*/
    public static final String KEY_OPEN_CONTACTCOUNT = "opencount";
    /** 第一次点击通讯录 地区分组*/
    public static final String KEY_FRIST_OPEN_CONTACTTAB = "openContactTab";
    public  static final String KEY_IS_SELECT_CANCEL = "openCancel";

    /**
     * The type is chosen by the value's simple class name. Only String, Integer, Boolean, Long and
     * Float are written. Any other type writes nothing, but the commit still runs and its result
     * is returned. A null Value throws NullPointerException.
     */
    public static boolean setValue(Context context, String fileName, String field, Object Value) {
        // The file is opened in private mode on every call, and edits stay pending in the editor
        // until commit.
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String type = Value.getClass().getSimpleName();
        SharedPreferences.Editor editor = preferences.edit();
        boolean back = false;
        if (preferences != null) {
            // Matching on the simple name sends a String to putString and an Integer to putInt; a
            // primitive argument is autoboxed first, so 5 arrives as Integer.
            if (type.equals("String")) {
                editor.putString(field, (String) Value);
            } else if (type.equals("Integer")) {
                editor.putInt(field, (Integer) Value);
            } else if (type.equals("Boolean")) {
                editor.putBoolean(field, (Boolean) Value);
            } else if (type.equals("Long")) {
                editor.putLong(field, (Long) Value);
            } else if (type.equals("Float")) {
                // A float needs the f suffix, as in 1.5f; a plain 1.5 boxes to Double and writes
                // nothing.
                editor.putFloat(field, (Float) Value);
            }
            // commit writes to disk synchronously on the calling thread and returns false if the
            // write failed.
            back = editor.commit();
        }
        return back;
    }

    /**
     * Mirrors setValue: the getter is chosen by the default's simple class name and the result
     * comes back boxed, so a default of 0 returns an Integer and 0L returns a Long. A default of
     * an unsupported type returns null, a null default throws NullPointerException, and a key
     * stored under another type makes SharedPreferences throw ClassCastException.
     */
    @SuppressLint("WorldWriteableFiles")
    public static Object getValue(Context context, String fileName, String field, Object DefaultTag) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String type = DefaultTag.getClass().getSimpleName();
        if (preferences != null) {
            if (type.equals("String")) {
                return preferences.getString(field, (String) DefaultTag);
            }
            if (type.equals("Integer")) {
                return preferences.getInt(field, (Integer) DefaultTag);
            }
            if (type.equals("Boolean")) {
                return preferences.getBoolean(field, (Boolean) DefaultTag);
            }
            if (type.equals("Long")) {
                return preferences.getLong(field, (Long) DefaultTag);
            }
            if (type.equals("Float")) {
                return preferences.getFloat(field, (Float) DefaultTag);
            }
        }
        // Reached only for a default of an unsupported type, such as a Double.
        return null;
    }

    /**
     * Reads name.xml from the shared_prefs folder under a fixed package data path. Any failure,
     * such as a missing file, is printed and returns null, and the stream is closed in finally
     * however the read ends.
     */
    @SuppressLint("SdCardPath")
    public static String SharedPreferencesTransfromXmlString(String name){
        String path="/data/data/com.zilian.mobilewallet/shared_prefs/"+name+".xml";
        FileInputStream in=null;
        File f=new File(path);
        try{
            in=new FileInputStream(f);
            // Decodes the bytes with the platform default charset.
            BufferedReader reader=new BufferedReader(new InputStreamReader(in));
            StringBuffer contentBuffer=new StringBuffer();
            String line;
            // readLine strips each line terminator, so the joined text has no line breaks.
            while((line=reader.readLine())!=null){
                contentBuffer.append(line);
            }
            return contentBuffer.toString();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }//关闭流
            }
        }
        return null;
    }
}
