/*
 * Parses a header element carrying a format code, an integer index and a cached literal value
 * built from its first child; the format code and cache are owned by this object and released in
 * onReleased.
 */
package formula;

final class SeriesHeader extends ValueElement2
{
	public StringValue formatCode = null;
	public int index = 0;
	// first child element
	public LiteralValue2 cache = null;

	private SeriesHeader(XmlElement data)
	{
		super(data);

		formatCode = null;
		index = 0;
		cache = null;
	}

	@Override
	public final void onReleased()
	{
		if (formatCode != null)
		{
			formatCode.release();
			formatCode = null;
		}

		if (cache != null)
		{
			cache.release();
			cache = null;
		}
	}

	public static SeriesHeader parse(XmlElement data, ShapeContext rs)
	{
		SeriesHeader result = new SeriesHeader(data);

		// One holder serves both attribute reads and is released once both are taken; index stays
		// 0 when idx is absent.
		ValueHolder atr = new ValueHolder();

		data.getAttributeValue("formatCode", atr);
		result.formatCode = atr.takeText();

		data.getAttributeValue("idx", atr);
		StringValue str = atr.takeText();
		if (str != null)
		{
			result.index = str.toInt();
			str.release();
		}

		atr.release();

		result.cache = LiteralValue2.parse(data.getChild(0));

		return result;
	}
}
