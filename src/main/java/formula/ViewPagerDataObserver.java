package formula;

import android.database.DataSetObserver;

import android.support.v4.view.ViewPager;

/**
 * Notifies a {@link ViewPager} when the data of its adapter changes or is
 * invalidated.
 */
public final class ViewPagerDataObserver extends DataSetObserver {
    
    private ViewPager pager;

    /**
     * Default Constructor
     *
     * @param pager
     *          The {@link ViewPager} this DataSetObserver should use
     */
    private ViewPagerDataObserver(ViewPager pager) {
        super();
        this.pager = pager;
    }

    /**
     * Public entry point; the byte argument is ignored and only picks this overload.
     */
    public ViewPagerDataObserver(ViewPager pager, byte unused) {
        this(pager);
    }

    /**
     * @see android.database.DataSetObserver#onChanged()
     */
    @Override
    public final void onChanged() {
        // Both change and invalidation lead to the same full refresh of the pager.
        this.pager.dataSetChanged();
    }

    /**
     * @see android.database.DataSetObserver#onInvalidated()
     */
    @Override
    public final void onInvalidated() {
        this.pager.dataSetChanged();
    }
}
