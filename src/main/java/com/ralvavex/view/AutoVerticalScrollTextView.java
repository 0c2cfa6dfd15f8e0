/*
 * TextSwitcher that cycles through a list of lines. startAutoScroll shows the first line, then a
 * Runnable that reposts itself moves to the next index every textStillTime ms and wraps back to
 * the start. setAnimTime builds the slide-in and slide-out animations used on each switch.
 * makeView supplies the single-line, vertically centred TextViews that the switcher alternates
 * between. setList replaces the list that each tick reads.
 */
package com.ralvavex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的文字：逐条显示，每条停留 textStillTime，向上滚动 animTime 切换到下一条，循环播放
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private List<String> mList = new ArrayList<>();
    private long textStillTime = 3000;
    private long animTime = 300;
    private int index = 0;
    private final Handler mHandler = new Handler();
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the index, so with 3 lines it goes 1, 2, 0, 1; the list must not be
            // empty, which startAutoScroll checks before the first post.
            index = (index + 1) % mList.size();
            setText(mList.get(index));
            // Reposting itself keeps the cycle running until removeCallbacks is called.
            mHandler.postDelayed(this, textStillTime);
        }
    };

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory has to be set before any text so the switcher can create its two child
        // views.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        return textView;
    }

    public void setList(List<String> list) {
        mList = list;
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    public void setAnimTime(long time) {
        animTime = time;
        // The animations are rebuilt here because createAnim reads animTime; Y values are
        // fractions of the view's own height, so the new line slides up from below and the old one
        // leaves upward.
        setInAnimation(createAnim(1f, 0f));
        setOutAnimation(createAnim(0f, -1f));
    }

    private Animation createAnim(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(animTime);
        return anim;
    }

    public void startAutoScroll() {
        // Removing first means repeated calls never run two cycles at once.
        mHandler.removeCallbacks(mScrollRunnable);
        if (mList.isEmpty()) {
            return;
        }
        index = 0;
        // setCurrentText shows the first line without an animation, and the first switch happens
        // after one textStillTime.
        setCurrentText(mList.get(0));
        mHandler.postDelayed(mScrollRunnable, textStillTime);
    }
}
