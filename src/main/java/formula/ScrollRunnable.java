/*
 * Runnable that calls updateInputSelection(true) on its scroll view each time it runs.
 */
package formula;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollRunnable implements Runnable {
   private CoreTextScrollView view;

   public ScrollRunnable(CoreTextScrollView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      this.view.updateInputSelection(true);
   }
}
