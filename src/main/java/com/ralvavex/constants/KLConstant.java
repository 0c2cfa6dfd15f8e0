/*
 * Holds app-wide constants: the preferences file name and its keys, profile field names,
 * verification-code purpose names, page links and payment order endpoints. Most are final.
 * HOME_ACTIVITY_CREATE is a mutable static flag, shared across the process, that starts false.
 */
package com.ralvavex.constants;

public class KLConstant {

    public static  boolean HOME_ACTIVITY_CREATE = false;

    public final static String KLKey = "YOUR_KL_KEY";

    public final static String SHAREPREFERENCE_FILE_NAME = "user_info";

    /**
     * Keys for values stored in shared preferences. HomeFragment stores the account name under
     * ACCOUNT_KEY.
     */
    public final static String ACCOUNT_KEY = "account_value";
    public final static String PASSWORD_KEY = "pwd_value";
    public final static String TOKEN_KEY = "token_value";
    public final static String ORDER = "order";
    public final static String JUMP_URL = "jump_url";

    /**
     * These match the JSON field names in the user-info response. HomeFragment also uses USERID as
     * the preference key for the stored id, where a value above 0 counts as logged in.
     */
    public final static String USERID = "user_id";
    public final static String USERNAME = "username";
    public final static String VIP = "vip";
    public final static String AVATAR = "avatar";
    public final static String GENDER = "gender";
    public final static String BIRTHDAY = "birthday";
    public final static String SINGLE_START = "single_start";
    public final static String BIO = "bio";
    public final static String USER_TYPE = "user_type";
    public final static String USER_ASSESS = "user_assess";
    public final static String IS_FIRST_LOGIN = "is_first_login";
    public final static String LOGOUT = "logout";



    public final static String IS_FIRST_INSTALL = "is_first_install";

    /**
     * The array is not final, so its entries can be reassigned at run time. Any code that picks an
     * entry by index depends on this order.
     */
    public static String[] vCodeType = {"REGISTER","FORGET_PASSWORD","UPDATE_PASSWORD","ADD_PHONENUMBER",
    "UPDATE_PHONENUMBER_WITH_THE_OLD","UPDATE_PHONENUMBER_WITH_THE_NEW","ADD_EAMIL",
    "UPDATE_EMAIL_WITH_THE_OLD","UPDATE_EMAIL_WITH_THE_NEW","USER_LOGIN"};

    public static final String REGISTER = "http://pages.example/ralvavex_register.html";
    public static final String PRIVACY = "http://pages.example/ralvavex_privacy.html";
    public static final String CONTACT = "http://pages.example/ralvavex_contact.html";

    /**
     * Two payment order endpoints that differ only in the query parameter that picks the payment
     * channel.
     */
    public static final String WX_PAY = "https://pay.example/api.php?m=api&c=wxh5&a=placeOrder";
    public static final String ALI_PAY = "https://pay.example/api.php?m=api&c=alipayh5&a=placeOrder";

}
