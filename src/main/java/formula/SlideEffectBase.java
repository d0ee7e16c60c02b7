/*
 * Effect base that stores the presentation view and starts the effect as soon as that view is set.
 */
package formula;

import com.valroro.presentation.PresentationView;

public class SlideEffectBase extends TransitionBase2 {
    protected PresentationView view;

    public final void setView(PresentationView view) {
        this.view = view;
        this.start();
    }
}
