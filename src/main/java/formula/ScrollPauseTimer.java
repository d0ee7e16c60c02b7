/*
 * Always runs with a duration and interval of 250, whatever values are passed in, then calls the
 * scroll view's onScrollPaused.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollPauseTimer extends EmptyTimer {
   private CoreTextScrollView scrollView;

   public ScrollPauseTimer(CoreTextScrollView scrollView, long duration, long interval) {
      super(250L, 250L);
      this.scrollView = scrollView;
   }

   @Override
   public final void onFinish() {
      this.scrollView.onScrollPaused();
   }
}
