package formula;

/**
 * A list style: one entry for each list level, kept in levels. A shared holder (such as the
 * default lists of NumberingFactory) is copied with asTextStyle before it is changed.
 */
public abstract class TextStyleHolder extends DocumentLayoutHelper {
	public final boolean copyGeometry;
	public final boolean shared;
	public ValueList levels = new ValueList();

	public TextStyleHolder(boolean copyGeometry, boolean shared) {
		this.copyGeometry = copyGeometry;
		this.shared = shared;
	}

	@Override
	public void onReleased() {
		CurrencyData.releaseValues(this.levels);
	}

	/** A deep copy for the document doc. */
	public abstract TextStyleHolder asTextStyle(Document doc);

	public abstract boolean sameStyle(TextStyleHolder other);
}
