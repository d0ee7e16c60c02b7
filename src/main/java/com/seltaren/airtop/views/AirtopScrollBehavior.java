/*
 * Scrolling-view behavior for CoordinatorLayout that measures a match_parent child against the
 * AppBarLayout it depends on, giving it room to fill the space the bar frees when it scrolls away.
 * onMeasureChild picks the first AppBarLayout among the child's dependencies via findAppBarLayout
 * and measures the child itself; returning false leaves measuring to CoordinatorLayout.
 */
package com.seltaren.airtop.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AirtopScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    public AirtopScrollBehavior() {
        super();
    }

    /**
     * Used when the behavior is named in layout XML.
     */
    public AirtopScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
         int parentWidthMeasureSpec, int widthUsed,
         int parentHeightMeasureSpec, int heightUsed) {
        if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            final List<View> dependencies = parent.getDependencies(child);
            if (dependencies.isEmpty()) {
                // If we don't have any dependencies, allow super to handle it
                return false;
            }

            AppBarLayout appBarLayout = findAppBarLayout(dependencies);
            // Before the bar is laid out its sizes aren't usable, so false is returned and the
            // child gets default measuring.
            if (appBarLayout != null && ViewCompat.isLaidOut(appBarLayout)) {
                if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                }

                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // A parent height of 1920, a bar measured at 300 and a scroll range of 200 give
                // 1920 - 300 + 200 = 1820 as an AT_MOST limit.
                int height = View.MeasureSpec.getSize(parentHeightMeasureSpec)
                        - appBarLayout.getMeasuredHeight() + totalScrollRange;

                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                        View.MeasureSpec.AT_MOST);

                // Now measure the scrolling view with the correct height
                parent.onMeasureChild(child, parentWidthMeasureSpec,
                        widthUsed, heightMeasureSpec, heightUsed);

                return true;
            }
        }

        return false;
    }

    private static AppBarLayout findAppBarLayout(List<View> views) {
        int N = views.size();
        for (int i = 0; i < N; i++) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }
}
