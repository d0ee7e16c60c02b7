package formula;

/**
 * Called when a view pager has a new adapter set for when we need to see which
 * one we are switching to and from.
 */
public interface PagerAdapterChangeListener {
    /**
     * This method will be invoked when an adapter is set.
     *
     * @param    old
     *              The previously set adapter
     * @param    adapter
     *              The newly set adapter
     */
    void onAdapterChanged(BasePagerAdapter old, BasePagerAdapter adapter);
}
