package com.torrarel.transporttracker.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores swipes: the wizards move between pages only with their buttons.
 */
public class Viewpager_noSwipe extends ViewPager {

    public Viewpager_noSwipe(Context context) {
        super(context);
    }

    public Viewpager_noSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With both methods returning false, no drag on the pager or its pages turns the page.
        // Children still get their touches because the pager never intercepts them.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
