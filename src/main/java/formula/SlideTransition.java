/*
 * Runs property animations on a main list and an optional secondary list of frame views. configure
 * calls init and stores the lists and parameters. start marks the transition started and begins
 * each non-null view, resetting remaining from steps and calling startView. startView counts the
 * run in pending and gets an animator from the overridable createAnimator. While remaining is
 * positive it attaches an end callback that lowers remaining and either restarts the view or calls
 * onViewHidden, which lowers pending and hands the transition to the presenter. stop cancels each
 * view through cancelAnimation, which is empty here.
 */
package formula;

import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.PresentationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base transition that animates a set of frame views, repeating each
 * animation for the requested number of steps.
 */
public class SlideTransition extends TransitionBase2 {

    // main frame views for this transition
    private ArrayList views;

    /**
     * Counts runs started by startView that have not yet been reported through onViewHidden.
     */
    public int pending = 0;
    PresentationView presenter;

    protected boolean reverse;
    protected int count;
    protected int index;
    protected int startIndex;
    /**
     * One counter shared by all views; each beginView resets it and the step end callbacks lower
     * it.
     */
    protected int remaining;
    protected Path2 layout;

    private ArrayList secondaryViews;
    float offset;

    /**
     * Sets up the transition for the given views and flags; the step count is always 1.
     *
     * @param views      The views associated with this transition.
     * @param seconds    Additional views, may be null.
     * @param flags      The flags controlling transition behavior.
     * @return This transition.
     */
    public final SlideTransition initialize(
            final ArrayList views,
            final ArrayList seconds,
            final EmptyMarker marker,
            final int flags,
            final float startDelay,
            final float duration,
            final float steps,
            final int values,
            final float scale,
            final boolean reverse,
            final int imageIndex,
            final int imageSet,
            final Path2 layout) {
        // With steps fixed at 1, beginView sets remaining to 1 and the first end callback brings
        // it to 0, so each view runs once before onViewHidden.
        return configure(views, seconds, marker, flags, startDelay, duration, 1.0f, values, scale, reverse, imageIndex, imageSet, layout);
    }

    private SlideTransition configure(
            final ArrayList views,
            final ArrayList seconds,
            final EmptyMarker marker,
            final int flags,
            final float startDelay,
            final float duration,
            final float steps,
            final int values,
            final float scale,
            final boolean reverse,
            final int imageIndex,
            final int imageSet,
            final Path2 layout) {
        // init runs first so transitionFlags is derived from the subclass's getBaseFlags and
        // getOrFlags, and started is reset.
        init(marker, flags, startDelay, duration, steps);
        this.views = views;
        this.secondaryViews = seconds;
        startIndex = values;
        offset = scale;
        this.reverse = reverse;
        index = imageIndex;
        count = imageSet;
        this.layout = layout;
        return this;
    }

    // ****************************************************************************
    // Effect starting
    // ****************************************************************************

    private void beginView(final BaseOfficeDocumentFrameView view) {
        if (null != view) {
            remaining = (int) steps;
            startView(view);
        }
    }

    // ****************************************************************************
    // Effect stopping
    // ****************************************************************************

    void cancelAnimation(final BaseOfficeDocumentFrameView view, boolean reposition, boolean doTransition) {
    }

    private void startViews(final ArrayList views, boolean doMain) {
        for (int ci = 0; ci < views.size(); ++ci) {
            final BaseOfficeDocumentFrameView currentView = (BaseOfficeDocumentFrameView) (views.get(ci));

            if (null != currentView) {
                // start the suggested starting transition animation
                beginView(currentView);
            }
        }
    }

    private void resetViews(final ArrayList views, boolean doMain, boolean doTransition) {
        for (int ci = 0; ci < views.size(); ++ci) {
            final BaseOfficeDocumentFrameView currentView = (BaseOfficeDocumentFrameView) (views.get(ci));
            if (null != currentView) {
                // Only the first main view is flagged for repositioning: a main list of three
                // passes true, false, false, and secondary views always pass false.
                cancelAnimation(currentView, doMain && 0 == ci, false);
            }
        }
    }

    /**
     * begins the transition
     */
    @Override
    public final void start() {
        super.start();

        // set up all the views for the main view
        startViews(views, true);
        if (null != secondaryViews)
            startViews(secondaryViews, false);
    }

    /**
     * stops the transition
     */
    @Override
    public final void stop() {
        super.stop();

        // reset all the views to starting positions for the main slide
        resetViews(views, true, false);
        if (null != secondaryViews) {
            resetViews(secondaryViews, false, false);
        }
    }

    public void setViewVisibility(final View view, final int visibility) {
        if (null != view)
            view.setVisibility(visibility);
    }

    /**
     * Returns a new list with the main views first, then the secondary ones; views must not be
     * null, since addAll of null throws.
     */
    public final ArrayList getAllViews() {
        final ArrayList allViews = new ArrayList();
        allViews.addAll(views);
        if (null != secondaryViews)
            allViews.addAll(secondaryViews);
        return allViews;
    }

    /**
     * Subclasses call this, then add a start delay and target values; a null return means no
     * property animator, and startView then starts nothing.
     */
    protected ViewPropertyAnimator createAnimator(final View currentView) {
        currentView.setVisibility(View.VISIBLE);
        currentView.setBackgroundColor(0);

        // View.animate() returns the view's own animator, so whatever subclasses set on it is what
        // startView starts.
        final ViewPropertyAnimator vpa = currentView.animate();
        vpa.setDuration((long) duration);

        return vpa;
    }

    /**
     * Called once per finished view, either by the step callbacks or by a subclass's own listener.
     */
    public void onViewHidden(final View view) {
        --pending;
        presenter.addPlayAnimation(this, true);
    }

    // ****************************************************************************
    // Effect stuff
    // ****************************************************************************

    protected final void startView(final BaseOfficeDocumentFrameView currentView) {
        // Counted even when createAnimator returns null; a subclass that runs its own animation,
        // as the wobble does, reports completion through its listener.
        ++pending;
        final ViewPropertyAnimator vpa = createAnimator(currentView);
        if (null != vpa) {
            if (0 < remaining) {
                // withEndAction needs Jelly Bean, so older versions get an equivalent listener
                // that does the same decrement and restart.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vpa.setListener(new SlideStepEndListener(this, currentView));
                } else {
                    vpa.withEndAction(new SlideStepEndAction(this, currentView));
                }
            }
            vpa.start();
        }
    }

    /**
     * Builds an inclusive list from low to high, empty if either is negative or low exceeds high;
     * range(2, 4) gives [2, 3, 4].
     */
    public static List range(int low, int high) {
        List result = new ArrayList();
        if (low >= 0 && high >= 0) {
            for (int i = 0; i < high - low + 1; ++i) {
                result.add(i + low);
            }
        }
        return result;
    }
}
