/*
 * Always runs with a duration and interval of 500, whatever values are passed in, then calls the
 * scroll view's onScrollHold.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollHoldTimer extends EmptyTimer {
   private CoreTextScrollView scrollView;

   public ScrollHoldTimer(CoreTextScrollView scrollView, long duration, long interval) {
      super(500L, 500L);
      this.scrollView = scrollView;
   }

   @Override
   public final void onFinish() {
      this.scrollView.onScrollHold();
   }
}
