/*
 * Chart element whose val attribute is read and passed to XmlUtils.checkValue during parsing but
 * not stored; it keeps no fields.
 */
package formula;

final class FlagElement extends ValueElement2
{
	// value has val:attribute
	private FlagElement(XmlElement data)
	{
		super(data);
	}

	@Override
	public final void onReleased()
	{
	}

	public static FlagElement parse(XmlElement data)
	{
		FlagElement result = new FlagElement(data);

		ValueHolder atr = new ValueHolder();
		data.getAttributeValue("val", atr);
		StringValue str = atr.takeText();
		XmlUtils.checkValue(str);
		// The taken text is released after the check.
		if (str != null)
			str.release();

		return result;
	}
}
