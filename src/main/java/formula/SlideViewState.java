/*
 * Per-slide state for walking text runs. setRun records a start position and the run data, maps a
 * character index through the slide, and finds which layout run and which master run contain it.
 * The layout and master lists are fetched from the slide once and cached until release. getRunAt
 * looks up runs relative to the position last given to setRun, or 0 before any call.
 */
package formula;

public final class SlideViewState extends DocumentLayoutHelper {

	public SlideSource slide = null;
	private int startIndex = 0;
	/**
	 * Filled lazily by getLayout; once cached, the slide argument of later getLayout calls is not
	 * used.
	 */
	private ArgList layoutCache = null;
	private ArgList masterCache = null;
	public int layoutIndex = 0;
	public int masterIndex = 0;
	/**
	 * Not released in onReleased, unlike the caches and styles.
	 */
	private TextRunAtom runs = null;
	public boolean hasLayout = false;
	public boolean hasMaster = false;
	public int columnCount = 0;
	public int rowCount = 0;
	public PackedMask textStyle = null;
	public PackedMask paraStyle = null;

	public SlideViewState(SlideSource slide) {
		super();
		this.slide = slide;

		this.startIndex = 0;
		this.layoutCache = null;
		this.masterCache = null;
		this.layoutIndex = 0;
		this.masterIndex = 0;
		this.runs = null;
		this.hasLayout = false;
		this.hasMaster = false;
		this.rowCount = 0;
		this.columnCount = 0;
		this.textStyle = null;
		this.paraStyle = null;
	}

	@Override
	public void onReleased() {
		if (layoutCache != null) {
			layoutCache.release();
			layoutCache = null;
		}
		if (masterCache != null) {
			masterCache.release();
			masterCache = null;
		}
		if (textStyle != null) {
			textStyle.release();
			textStyle = null;
		}
		if (paraStyle != null) {
			paraStyle.release();
			paraStyle = null;
		}
	}

	public void setRun(int pos, int charIndex, TextRunAtom runBlob) {
		startIndex = pos;
		int startMap = this.slide.indexFor(charIndex);

		this.layoutIndex = findRunIndex(startMap, getLayout(this.slide));
		this.masterIndex = findRunIndex(startMap, getMaster(this.slide));
		this.runs = runBlob;
	}

	/**
	 * Returns the first run whose half-open range offsetX to offsetY contains startMap, and 0 if
	 * none does; for example, runs [0,10) and [10,25) map 10 to index 1.
	 */
	private static int findRunIndex(int startMap, ArgList set) {
		for (int i = 0, numSets = CurrencyData.countItems(set); i < numSets; ++i) {
			CompositeElement run = (CompositeElement) CurrencyData.itemAt(set, i);
			if (run.offsetX <= startMap && startMap < run.offsetY)
				return i;
		}
		return 0;
	}

	public ArgList getLayout(SlideSource slide) {
		if (layoutCache == null)
			layoutCache = slide.layoutList();
		return layoutCache;
	}

	public ArgList getMaster(SlideSource slide) {
		if (masterCache == null)
			masterCache = slide.masterList();
		return masterCache;
	}

	public ConditionalFormatRecord getRunAt(int pos) {
		// Example: after setRun(100, ...), getRunAt(112) asks for relative position 12.
		int relative = pos - startIndex;
		return SlideSource.runAt(runs, relative);
	}
}
