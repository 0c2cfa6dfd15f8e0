/*
 * Checks that a phone string is non-empty, 11 characters long and starts with 1, showing a toast
 * when it is not, and masks the middle four digits of a number.
 */
package com.ralvavex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class PhoneNumUtils {

    public static boolean checkCompleteForPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (11 == phone.length() && phone.startsWith("1")) {
        } else {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 电话号码隐藏中间
     * @param phone
     * @return
     */
    public static String hiddenPhone(String phone){
        // Needs at least 11 characters or substring throws; 13812345678 keeps 138 and 5678, giving
        // 138****5678.
        return phone.substring(0,3)+"****"+phone.substring(7,11);
    }

}
