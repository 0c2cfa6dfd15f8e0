/*
 * Helpers that give the channel from the build flavor, format a distance in metres as text, and
 * convert dp to pixels.
 */
package com.ralvavex.utils;

import android.content.Context;

import com.ralvavex.BuildConfig;

import java.util.Locale;

public class KLUtils {

    /**
     * 渠道号
     */
    public static String getChannel(Context context) {
        return BuildConfig.FLAVOR;
    }

    /**
     * 距离显示：1000 米以下显示米，否则显示一位小数的公里
     * @param distance 单位米
     */
    public static String getDistance(long distance) {
        if (distance < 1000) {
            return distance + "m";
        }
        // Examples: 1234 gives 1.2km and 999 gives 999m; Locale.US keeps the decimal separator a
        // dot.
        return String.format(Locale.US, "%.1fkm", distance / 1000f);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, which gives 26.
        return (int) (dpValue * scale + 0.5f);
    }
}
