/*
 * Hands out increasing indices for shapes, pictures, text and entries, and owns two lists and a
 * string table until it is released. Entries are appended to recordList under an index and keep
 * nextIndex above every index used so far. The reserve methods push the shape and picture counters
 * past ids that are set from outside.
 */
package formula;

final class DrawingState extends IdCounter {
	private int nextShapeIndex;
	public ValueList recordList;
	private int nextIndex;
	private int nextPictureIndex;
	private int nextTextIndex;
	public CurrentUserRecord stringTable;
	public ValueList pageList;
	public TextMasterStyleAtom fillStyle;
	public CenteredTextBytesRecord lineStyle;
	public TextCharsRecord textStyle;
	public DrawingState() {
		super();
		nextShapeIndex = 0;
		recordList = null;
		nextIndex = 0;
		nextPictureIndex = 0;
		nextTextIndex = 0;
		stringTable = null;
		pageList = null;
		fillStyle = null;
		lineStyle = null;
		textStyle = null;
		// These values replace the zero defaults above: entry indices start at 1, shape and
		// picture indices at 256, and text indices at 0.
		nextIndex = 1;
		recordList = CurrencyData.newDefault();
		nextShapeIndex = 256;
		nextPictureIndex = 256;
		nextTextIndex = 0;
		stringTable = new CurrentUserRecord();
		pageList = CurrencyData.newDefault();
		fillStyle = null;
		lineStyle = null;
		textStyle = null;
	}
	@Override
	public final void onReleased() {
		CurrencyData.releaseList(recordList);
		if (recordList != null) {
			recordList.release();
			recordList = null;
		}
		if (stringTable != null) {
			stringTable.release();
			stringTable = null;
		}
		CurrencyData.releaseList(pageList);
		if (pageList != null) {
			pageList.release();
			pageList = null;
		}
	}
	public final void addEntry(LineStyle entry, int index) {
		IndexedRunRef indexedRef = new IndexedRunRef(entry, index);
		CurrencyData.appendRef(recordList, indexedRef, false);
		// Keeps nextIndex one past the largest index seen, e.g. nextIndex 5 with index 9 gives
		// max(4,9)+1 = 10, while index 3 leaves it at 5.
		nextIndex = MathUtil.maxInt(nextIndex - 1, index) + 1;
	}
	public final int addEntryIndex(LineStyle style) {
		int entryIndex = nextIndex;
		// Returns the index that was current before addEntry moved the counter past it.
		addEntry(style, nextIndex);
		return entryIndex;
	}
	public final int allocShapeIndex() {
		return nextShapeIndex++;
	}
	public final int allocPictureIndex() {
		return nextPictureIndex++;
	}
	public final int allocTextIndex() {
		return nextTextIndex++;
	}
	public final void reserveShapeIndex(int id) {
		// Same rule as addEntry: reserving id 300 when the counter is 256 sets it to 301.
		nextShapeIndex = MathUtil.maxInt(nextShapeIndex - 1, id) + 1;
	}
	public final void reservePictureIndex(int id) {
		nextPictureIndex = MathUtil.maxInt(nextPictureIndex - 1, id) + 1;
	}
}
