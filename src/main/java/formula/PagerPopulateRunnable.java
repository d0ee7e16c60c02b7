package formula;

import android.support.v4.view.ViewPager;

/**
 * A {@link Runnable} that resets the scroll state of the {@link ViewPager}
 * to 0 and populates it, in other words adds the views to the pager.
 */
public final class PagerPopulateRunnable implements Runnable {
    private ViewPager pager;

    /**
     * Default Constructor
     *
     * @param pager
     *            The {@link ViewPager} to populate when {@link #run()} is
     *            called
     */
    public PagerPopulateRunnable(ViewPager pager) {
        this.pager = pager;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The scroll state is reset first, so populate sees the pager as idle.
        ViewPager.setScrollState(pager, 0);
        pager.populate();
    }
}
