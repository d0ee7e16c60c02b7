/*
 * Timer with a caller-chosen duration and interval that calls the scroll view's onScrollTimer when
 * it finishes.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollCustomTimer extends EmptyTimer {
   private CoreTextScrollView scrollView;

   public ScrollCustomTimer(CoreTextScrollView scrollView, long duration, long interval) {
      super(duration, interval);
      this.scrollView = scrollView;
   }

   @Override
   public final void onFinish() {
      this.scrollView.onScrollTimer();
   }
}
