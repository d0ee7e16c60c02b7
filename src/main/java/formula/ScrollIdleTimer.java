/*
 * Always runs with a duration and interval of 3000, whatever values are passed in, then dismisses
 * the scroll view's context menu.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollIdleTimer extends EmptyTimer {
   private CoreTextScrollView scrollView;

   public ScrollIdleTimer(CoreTextScrollView scrollView, long duration, long interval) {
      super(3000L, 3000L);
      this.scrollView = scrollView;
   }

   @Override
   public final void onFinish() {
      this.scrollView.dismissContextMenu();
   }
}
