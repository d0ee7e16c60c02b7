package formula;

/**
 * One tableColumn element of a table part: its name and, when the column is calculated, the
 * formula of its calculatedColumnFormula child. Both are read from the element on first use.
 */
final class TableColumn extends DocumentLayoutHelper
{
	public final XmlElement element;
	private StringValue name = null;
	private FormulaRef formulaRef = null;

	public TableColumn(XmlElement element)
	{
		this.element = element;
	}

	@Override
	public void onReleased()
	{
		if (this.name != null)
		{
			this.name.release();
			this.name = null;
		}
		if (this.formulaRef != null)
		{
			this.formulaRef.release();
			this.formulaRef = null;
		}
	}

	public StringValue getName()
	{
		if (this.name == null)
			this.name = this.element.getAttributeString("name");
		return this.name;
	}

	/** Null when the column has no calculated formula. */
	public FormulaRef getFormulaRef()
	{
		if (this.formulaRef == null)
		{
			XmlElement formula = this.element.findChildNamed("calculatedColumnFormula", 0);
			if (formula != null)
				this.formulaRef = new FormulaRef(formula);
		}
		return this.formulaRef;
	}
}
