/*
 * Cycles a list of strings in a TextSwitcher. setTipList shows the first string at once, and a
 * Runnable posted on the view moves the index forward every three seconds, sliding the new line up
 * as the old one leaves. The Runnable schedules itself again only while the list holds two or more
 * strings. Detaching removes the pending Runnable, and attaching posts it afresh.
 */
package com.alrevio.ifzxh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alrevio.ifzxh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动公告：setTipList 的内容一条接一条向上滚动显示
 */
public class LooperTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Milliseconds between two tips.
     */
    private static final long INTERVAL = 3000;
    private final List<String> tipList = new ArrayList<>();
    private int index;

    private final Runnable looper = new Runnable() {
        @Override
        public void run() {
            if (tipList.size() > 1) {
                // The index wraps around: with three tips it goes 0, 1, 2, 0.
                index = (index + 1) % tipList.size();
                setText(tipList.get(index));
                postDelayed(this, INTERVAL);
            }
        }
    };

    public LooperTextView(Context context) {
        this(context, null);
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Offsets are fractions of the view's own height: incoming text moves from 1 (one height
        // below) to 0, and outgoing text from 0 to -1 (one height above), each over 500 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.looper_text));
        return textView;
    }

    public void setTipList(List<String> list) {
        // Removing the pending Runnable first keeps repeated calls from starting two loops. An
        // empty list shows empty text, and a single tip stays still because run does nothing below
        // two entries.
        removeCallbacks(looper);
        tipList.clear();
        tipList.addAll(list);
        index = 0;
        setCurrentText(tipList.isEmpty() ? "" : tipList.get(0));
        postDelayed(looper, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(looper);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing before posting means that reattaching never leaves two copies of the Runnable
        // queued.
        removeCallbacks(looper);
        postDelayed(looper, INTERVAL);
    }
}
