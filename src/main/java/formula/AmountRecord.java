/*
 * Keeps the amt option of an element: create builds and parses the record, readOption keeps amt
 * and hands other options to the base class, and onReleased frees it.
 */
package formula;

final class AmountRecord extends BaseColorElement
{
	private StringValue amount;

	private AmountRecord(final XmlElement xmlElement)
	{
		super(xmlElement);
		amount = null;
	}

	@Override
	public final void onReleased()
	{
		// Nulling after release stops a repeated call from releasing twice.
		if (amount != null) {
			amount.release();
			amount = null;
		}
	}

	public static AmountRecord create(final XmlElement xmlElement, final ShapeContext graphicsShape)
	{
		final AmountRecord amountRec = new AmountRecord(xmlElement);
		amountRec.parse(graphicsShape);
		return amountRec;
	}

	@Override
	public final boolean readOption(final LiteralValue value, final ShapeContext vmlDrawing)
	{
		boolean isSet = true;
		if (value.hasName("amt")) {
			amount = value.unquoted(true);
		} else {
			isSet = super.readOption(value, vmlDrawing);
		}
		return isSet;
	}

	

	
}
