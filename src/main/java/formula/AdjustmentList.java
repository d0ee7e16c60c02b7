/*
 * Collects each dgm:adj child of an element as a parsed Adjustment, in the order met, into one
 * list; other children go to the base reader. Releasing clears the list's items first and then
 * releases the list itself.
 */
package formula;

/** RecordList(dgm:adj) */
final class AdjustmentList extends ShapeOptionReader
{
	private ValueList adjustments=null;


	private AdjustmentList(XmlElement elem)
	{
		super(elem);
		this.adjustments = CurrencyData.<Adjustment>newDefault();
	}

	@Override public final void onReleased()
	{
		CurrencyData.clearList(this.adjustments);
		if ( adjustments != null )
		{
			adjustments.release();
			adjustments = null;
		}
	}

	/** static parse method */
	public static AdjustmentList parse(XmlElement elem, ShapeContext pi)
	{
		AdjustmentList inst = new AdjustmentList(elem);

		inst.readAll(pi);
		return inst;
	}

	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result=true;
		// try reading an `adj` element
		if ( elem.equalsString("dgm:adj") )
		{
			Adjustment adj = Adjustment.parse(elem, pi);
			// Each match is appended, so repeated dgm:adj children all stay in the list.
			CurrencyData.addItem(adjustments, adj, false);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
