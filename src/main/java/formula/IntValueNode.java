/*
 * Chart element holding one integer from its val attribute; when the attribute is absent, value
 * keeps the 0 set by the constructor.
 */
package formula;

final class IntValueNode extends ValueElement2
{
	// value has val:attribute
	public int value = 0;

	private IntValueNode(XmlElement data)
	{
		super(data);
		value = 0;
	}

	@Override
	public final void onReleased()
	{
	}

	public static IntValueNode parse(XmlElement data)
	{
		IntValueNode result = new IntValueNode(data);

		ValueHolder atr = new ValueHolder();
		data.getAttributeValue("val", atr);
		StringValue str = atr.takeText();
		if (str != null)
		{
			result.value = str.toInt();
			// Released once converted to the integer.
			str.release();
		}

		return result;
	}
}
