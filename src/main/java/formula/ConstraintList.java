/*
 * Collects each dgm:constr child of an element as a parsed Constraint, in document order, passing
 * other children to the base reader. Releasing clears the list's items and then the list.
 */
package formula;

/** RecordList(dgm:constr) */
final class ConstraintList extends ShapeOptionReader
{
	private ValueList constraints=null;

	private ConstraintList(XmlElement elem)
	{
		super(elem);
		constraints = CurrencyData.<Constraint>newDefault();
	}

	@Override public final void onReleased()
	{
		CurrencyData.clearList(constraints);
		if ( constraints != null )
		{
			constraints.release();
			constraints = null;
		}
	}

	/** static parse method */
	public static ConstraintList parse(XmlElement elem, ShapeContext pi)
	{
		ConstraintList inst = new ConstraintList(elem);

		inst.readAll(pi);
		return inst;
	}

	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result=true;
		// try reading an `constr` element
		if ( elem.equalsString("dgm:constr") )
		{
			// The shared context is passed on to every Constraint parse, and all matches are kept,
			// including repeats.
			final Constraint constr= Constraint.parse(elem, pi);
			CurrencyData.addItem(constraints, constr, false);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
