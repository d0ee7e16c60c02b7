/*
 * Always runs with a duration and interval of 300, whatever values are passed in, and its onFinish
 * is overridden to do nothing.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollTickTimer extends EmptyTimer {
   private CoreTextScrollView scrollView;

   public ScrollTickTimer(CoreTextScrollView scrollView, long duration, long interval) {
      super(300L, 300L);
      this.scrollView = scrollView;
   }

   @Override
   public final void onFinish() {
   }
}
