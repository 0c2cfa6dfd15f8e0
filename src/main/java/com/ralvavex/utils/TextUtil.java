/*
 * Shortens a TextView's text so it fits the view's maximum lines, then appends a colored,
 * clickable suffix. The work waits for a global layout because the view has no width before it is
 * laid out. The listener computes a width budget, ellipsizes the text to that budget, appends the
 * suffix as a ClickableSpan and then removes itself, so it runs only once.
 */
package com.ralvavex.utils;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * @Description: TextView截取指定最大长度
 */
public class TextUtil {
    /**
     * @param tv       文本
     * @param originalText 原始文本，为空时使用 tv 当前文本
     * @param endStr   截取部分的结尾文本
     * @param endStrColor 结尾文本颜色
     * @param listener 后续点击事件监听器
     */
    public static void setEllipsize(@NonNull final TextView tv,
                                    @Nullable final String originalText,
                                    @Nullable final String endStr,
                                    @ColorInt final int endStrColor,
                                    @Nullable final View.OnClickListener listener) {
        ViewTreeObserver observer = tv.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi( api = Build.VERSION_CODES.JELLY_BEAN )
            public void onGlobalLayout() {
                TextPaint paint = tv.getPaint();
                // The budget is line width times maxLines, minus the text size times the suffix
                // length plus one: width 300, padding 10 on each side, 2 lines, text size 30 and a
                // two-character suffix give 280*2 - 30*3 = 470 pixels.
                float allowedTextWidth = (tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight()) * tv.getMaxLines()
                        - paint.getTextSize() * (endStr == null ? 0 : endStr.length() + 1);

                // Text that fits comes back unchanged, and longer text is cut at the end and
                // closed with an ellipsis; the suffix is appended in both cases.
                CharSequence ellipsizeStr =
                        TextUtils.ellipsize(TextUtils.isEmpty(originalText) ? tv.getText() : originalText, paint, allowedTextWidth, TextUtils.TruncateAt.END);

                final String retainStr = ellipsizeStr.toString() + (endStr == null ? "" : endStr);
                SpannableStringBuilder builder = new SpannableStringBuilder(retainStr);
                // The span covers only the last endStr.length() characters, so with a null suffix
                // the start equals the end and the span is empty.
                builder.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if(listener != null) {
                                    listener.onClick(widget);
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(endStrColor);
                                ds.setUnderlineText(false);
                                ds.clearShadowLayer();
                            }
                        },
                        retainStr.length() - (endStr == null ? 0 : endStr.length()),
                        retainStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
                tv.setHighlightColor(Color.TRANSPARENT);
                // Without LinkMovementMethod the ClickableSpan gets no touch events, and the
                // transparent highlight hides the tap background.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setFocusable(false);
                //remove listener
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
