package formula;

import android.database.DataSetObserver;

import android.support.v4.view.PagerTitleStrip;

/**
 * Keeps a {@link PagerTitleStrip} in sync with its pager.
 * <p>
 * This object actually observes 3 objects:
 * <ol>
 * <li>{@link DataSetObserver} (listening for changes to title content)</li>
 * <li>{@link PagerAdapterChangeListener} (listening for changes to the
 * {@link BasePagerAdapter})</li>
 * <li>{@link OnPageChangeListener} (listening for changes to the paged item
 * position)</li>
 * </ol>
 */
public final class TitleStripObserver extends DataSetObserver implements PagerAdapterChangeListener, OnPageChangeListener {
    
    /**
     * Observes the pager's adapter data, adapter swaps and page movement, and pushes each change
     * into this strip.
     */
    private PagerTitleStrip strip;
    /**
     * Last state from onPageScrollStateChanged; 0 means the pager is idle.
     */
    private int scrollState;
    
    /**
     * Default Constructor
     *
     * @param strip
     *          The {@link PagerTitleStrip}
     */
    private TitleStripObserver(PagerTitleStrip strip) {
        super();
        this.strip = strip;
    }

    /**
     * Public entry point; the byte argument is ignored and only picks this overload.
     */
    public TitleStripObserver(PagerTitleStrip strip, byte unused) {
        this(strip);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
        // Past halfway the next page's position is passed, so the text follows the page that fills
        // most of the view.
        if (positionOffset > 0.5f) {
            position++;
        }
        strip.updateTextPositions(position, positionOffset, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Text is only refreshed while idle; during a scroll onPageScrolled moves the text
        // instead.
        if (scrollState == 0) {
            strip.updateText(strip.pager.currentItem, strip.pager.adapter);
            float headerAlpha;
            // A negative last known offset is treated as 0.
            if (PagerTitleStrip.getLastKnownPositionOffset(strip) >= 0) {
                headerAlpha = PagerTitleStrip.getLastKnownPositionOffset(strip);
            } else {
                headerAlpha = 0.0f;
            }
            strip.updateTextPositions(strip.pager.currentItem, headerAlpha, true);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    /**
     * @see formula.PagerAdapterChangeListener#onAdapterChanged(formula.BasePagerAdapter,
     *      formula.BasePagerAdapter)
     */
    @Override
    public final void onAdapterChanged(BasePagerAdapter old, BasePagerAdapter adapter) {
        strip.updateAdapter(old, adapter);
    }

    /**
     * @see android.database.DataSetObserver#onChanged()
     */
    @Override
    public final void onChanged() {
        // Unlike onPageSelected, this refresh runs whatever the scroll state is.
        strip.updateText(strip.pager.currentItem, strip.pager.adapter);
        float headerAlpha;
        if (PagerTitleStrip.getLastKnownPositionOffset(strip) >= 0) {
            headerAlpha = PagerTitleStrip.getLastKnownPositionOffset(strip);
        } else {
            headerAlpha = 0.0f;
        }
        strip.updateTextPositions(strip.pager.currentItem, headerAlpha, true);
    }

}
