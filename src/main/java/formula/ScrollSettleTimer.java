/*
 * Always runs with a duration and interval of 250. When it finishes, it calls settleScroll and
 * then onScrollSettled on the scroll view, in that order.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollSettleTimer extends EmptyTimer {
   private CoreTextScrollView scrollView;

   public ScrollSettleTimer(CoreTextScrollView scrollView, long duration, long interval) {
      super(250L, 250L);
      this.scrollView = scrollView;
   }

   @Override
   public final void onFinish() {
      this.scrollView.settleScroll();
      this.scrollView.onScrollSettled();
   }
}
