/*
 * Gathers every dgm:cat child as a parsed Category into a list kept in document order, leaving
 * other children to the base reader. On release the list's items are cleared before the list is
 * released.
 */
package formula;

final class CategoryList2 extends ShapeOptionReader
{
	private ValueList categories=null;

	private CategoryList2(XmlElement elem)
	{
		super(elem);
		this.categories = CurrencyData.<Category>newDefault();
	}

	@Override public final void onReleased()
	{
		CurrencyData.clearList(this.categories);
		if ( categories != null )
		{
			categories.release();
			categories = null;
		}
	}

	/** static parse method */
	public static CategoryList2 parse(XmlElement elem, ShapeContext pi)
	{
		CategoryList2 inst = new CategoryList2(elem);

		inst.readAll(pi);
		return inst;
	}
	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result=true;
		// try reading an `cat` element
		if ( elem.equalsString("dgm:cat") )
		{
			// The same context is passed down, so each Category is read with it.
			final Category cat = Category.parse(elem, pi);
			CurrencyData.addItem(categories, cat, false);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
