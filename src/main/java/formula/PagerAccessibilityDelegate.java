/*
 * Makes a pager visible to accessibility services as scrollable only when its adapter has more
 * than one page. On events of type 4096 it reports the page count and the current index. It also
 * offers actions 4096 and 8192 according to which way the pager can scroll horizontally, and
 * carries them out by moving the current item one page forward or back.
 */
package formula;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;

import android.support.v4.view.ViewPager;

/**
 * Accessibility delegate for a {@link ViewPager} that reports its scroll
 * state and handles forward and backward scroll actions.
 */
public final class PagerAccessibilityDelegate extends View.AccessibilityDelegate {
    
    private ViewPager pager;

    /**
     * Default Constructor
     *
     * @param pager
     *             The {@link ViewPager} this implementation is
     *             actually a delegate for
     */
    public PagerAccessibilityDelegate(ViewPager pager) {
        super();
        this.pager = pager;
    }

    /**
     * @see android.view.View.AccessibilityDelegate#onInitializeAccessibilityEvent(android.view.View,
     *      android.view.accessibility.AccessibilityEvent)
     */
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(ViewPager.class.getName());
        // The event is itself a record, so this is the same object, not a copy.
        AccessibilityRecord recordCompat = event;
        recordCompat.setScrollable(this.hasMultiplePages());
        // Both the from and to index are set to the current page, so the event reports a position
        // rather than a range.
        if (event.getEventType() == 4096 && ViewPager.adapterOf(this.pager) != null) {
        	recordCompat.setItemCount(ViewPager.adapterOf(this.pager).getCount());
        	recordCompat.setFromIndex(ViewPager.currentItemOf(this.pager));
        	recordCompat.setToIndex(ViewPager.currentItemOf(this.pager));
        }
    }

    /**
     * @see android.view.View.AccessibilityDelegate#onInitializeAccessibilityNodeInfo(android.view.View,
     *      android.view.accessibility.AccessibilityNodeInfo)
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        info.setScrollable(this.hasMultiplePages());
        // Actions are added only in directions the pager can actually move, so the first page
        // offers only 4096 and the last page offers only 8192.
        if (this.pager.canScrollHorizontally(1)) {
        	info.addAction(4096);
        }
        if (this.pager.canScrollHorizontally(-1)) {
        	info.addAction(8192);
        }
    }

    /**
     * @see android.view.View.AccessibilityDelegate#performAccessibilityAction(android.view.View,
     *      int, android.os.Bundle)
     */
    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // From Jelly Bean on, the platform handler gets the first chance at the action, and this
        // method returns true as soon as it handles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        switch (action) {
            case 4096: {
                if (pager.canScrollHorizontally(1)) {
                	// The same direction check as in node info guards the move, so a request past
                	// either end falls through to return false.
                	pager.setCurrentItem(ViewPager.currentItemOf(pager) + 1);
                    return true;
                }
            }
                return false;
            case 8192: {
                if (pager.canScrollHorizontally(-1)) {
                	pager.setCurrentItem(ViewPager.currentItemOf(pager) - 1);
                    return true;
                }
            }
                return false;
        }
        return false;
    }

    /**
     * False for a null adapter and for zero or one page.
     */
    private boolean hasMultiplePages() {
        return ViewPager.adapterOf(this.pager) != null && ViewPager.adapterOf(this.pager).getCount() > 1;
    }

}
