/*
 * Chart element that keeps its c:numRef child as a NumericReference and passes every other child
 * to readComplex; onReleased releases that reference and nulls it.
 */
package formula;

final class NumRefHolder extends ValueElement2
{
	public NumericReference numRef = null;

	private NumRefHolder(XmlElement data)
	{
		super(data);

		numRef = null;
	}

	@Override
	public final void onReleased()
	{
		if (numRef != null)
		{
			numRef.release();
			numRef = null;
		}
	}

	public static NumRefHolder parse(XmlElement data, ShapeContext rs)
	{
		NumRefHolder result = new NumRefHolder(data);

		XmlElement item;
		ValueList es_series = data.children;
		int i_series = CurrencyData.countOf(es_series);
		// Children are scanned in document order; numRef stays null when no c:numRef child exists.
		for (int i_number = 0; i_number < i_series; i_number++)
		{
			item = CurrencyData.itemAt(es_series, i_number);
			if (item.equalsString("c:numRef"))
			{
				result.numRef = NumericReference.parse(item, rs);
			}
			else
			{
				result.readComplex(item, rs);
			}
		}

		return result;
	}
}
