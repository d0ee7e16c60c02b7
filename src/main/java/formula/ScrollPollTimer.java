/*
 * Uses the largest possible duration and a tick interval of 50, whatever values are passed in, and
 * calls pollScroll on every tick.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollPollTimer extends EmptyTimer {
   private CoreTextScrollView scrollView;

   public ScrollPollTimer(CoreTextScrollView scrollView, long duration, long interval) {
      super(Long.MAX_VALUE, 50L);
      this.scrollView = scrollView;
   }

   @Override
   public final void onTick() {
      this.scrollView.pollScroll();
   }
}
