/*
 * When the animator it listens to ends, plays the stored animator in a fresh AnimatorSet, chaining
 * FadeAnimator's fade-out into its fade-in.
 */
package formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

final class ReverseFadeListener extends AnimatorListenerAdapter
{
  private ObjectAnimator animator;

  ReverseFadeListener(FadeAnimator owner, ObjectAnimator animator)
  {
    this.animator = animator;
  }

  @Override
  public final void onAnimationEnd(Animator animation)
  {
    AnimatorSet set = new AnimatorSet();
    set.play(this.animator);
    set.start();
  }
}
