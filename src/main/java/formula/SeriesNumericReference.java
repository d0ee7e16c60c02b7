/*
 * Wraps a series value element whose c:numRef child is parsed into an owned NumericReference;
 * other children go to readComplex, and onReleased frees the reference.
 */
package formula;

final class SeriesNumericReference extends ValueElement2
{
	public NumericReference numericReference;
	
	private SeriesNumericReference(XmlElement x)
	{
		super(x);
		numericReference = null;
	}
	
	@Override
	public void onReleased()
	{
		if (numericReference != null)
		{
			numericReference.release();
			numericReference = null;
		}
	}
	
	public static SeriesNumericReference parse(XmlElement x, ShapeContext c)
	{
		SeriesNumericReference result = new SeriesNumericReference(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; i++)
		{
			XmlElement child = (XmlElement)CurrencyData.itemAt(children, i);
			if (child.equalsString("c:numRef"))
			{
				// A second numRef replaces the reference parsed from the first one.
				result.numericReference = NumericReference.parse(child, c);
			}
			else
			{
				result.readComplex(child, c);
			}
		}
		return result;
	}
}
