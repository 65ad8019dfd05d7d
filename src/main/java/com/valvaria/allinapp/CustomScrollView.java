package com.valvaria.allinapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off, so that a child such as the colour picker keeps
 * the finger. Scrolling is enabled by default.
 */
public class CustomScrollView extends ScrollView {
    private boolean scrolling_enabled = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrolling_enabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrolling_enabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrolling_enabled && super.onTouchEvent(ev);
    }
}
