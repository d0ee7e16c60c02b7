/*
 * Chart element holding one integer parsed from its val attribute; parse reads it through a
 * ValueHolder and sets value to 0 when the attribute is absent.
 */
package formula;

final class IntValueElement extends ValueElement2
{
	// value has val:attribute
	public int value = 0;

	private IntValueElement(XmlElement data)
	{
		super(data);
		value = 0;
	}

	@Override
	public final void onReleased()
	{
	}

	public static IntValueElement parse(XmlElement data)
	{
		IntValueElement result = new IntValueElement(data);

		ValueHolder atr = new ValueHolder();
		data.getAttributeValue("val", atr);
		StringValue str = atr.takeText();
		result.value = str != null ? str.toInt() : 0;
		if (str != null)
			str.release();

		return result;
	}
}
