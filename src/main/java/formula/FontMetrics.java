package formula;

/**
 * One entry of DefaultFontTable: a font name and size (key) with the narrowest and widest
 * character widths measured for it.
 */
final class FontMetrics extends DocumentLayoutHelper
{
	public final ComparableValue key;
	public final double low;
	public final double high;

	public FontMetrics(ComparableValue key, double low, double high)
	{
		this.key = key;
		this.low = low;
		this.high = high;
	}

	@Override
	public void onReleased()
	{
		if (this.key != null)
			this.key.release();
	}
}
