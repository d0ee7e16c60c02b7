/*
 * Drives a transition between two CoreTextScrollView instances. On start it asks the primary
 * view's animationHelper to begin a transition with the secondary view. On end it finishes that
 * transition with the primary view's handler and redraws the primary content view.
 */
package formula;

import android.animation.Animator;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollAnimatorListener implements Animator.AnimatorListener {
   private CoreTextScrollView primaryView;
   private CoreTextScrollView secondaryView;

   public ScrollAnimatorListener(CoreTextScrollView primaryView, CoreTextScrollView secondaryView) {
      this.primaryView = primaryView;
      this.secondaryView = secondaryView;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // Android also calls onAnimationEnd after a cancel, so endTransition runs for cancelled
      // animations as well.
      this.primaryView.animationHelper.endTransition(this.secondaryView, this.primaryView.handler);
      this.primaryView.contentView.invalidate();
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      this.primaryView.animationHelper.beginTransition(this.secondaryView);
   }
}
