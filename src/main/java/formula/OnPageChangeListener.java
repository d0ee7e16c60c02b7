package formula;

/**
 * A listener for changes to paged items.
 */
public interface OnPageChangeListener {

    /**
     * This method will be invoked when a new page becomes selected. Animation
     * is not necessarily complete.
     * 
     * @param position
     *            Position index of the new selected page.
     */
    void onPageSelected(int position);

    /**
     * This method will be invoked when the current position of the pager
     * changes
     * 
     * @param position
     *            Position index of the first page currently being displayed.
     *            Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset
     *            Value from [0, 1) indicating the offset from the page at
     *            position.
     */
    void onPageScrolled(int position, float positionOffset);

    /**
     * Called when the scroll state changes. Useful for discovering when the
     * user begins dragging, when the pager is automatically settling to the
     * current page, or when it is fully stopped/idle.
     * 
     * @param state
     *            The new scroll state.
     */
    void onPageScrollStateChanged(int state);
}
