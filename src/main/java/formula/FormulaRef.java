package formula;

/**
 * Wrapper of a {@code formula} element: its text is read on first access and
 * its compiled form is cached.
 */
final class FormulaRef extends DocumentLayoutHelper {

	/**
	 * Wrapped {@code formula} element
	 */
	private XmlElement formulaElement = null ; public FormulaRef (XmlElement ek1)
		{super() ; formula=null ; formulaElement = ek1 ; compiled=null;
		}

	@Override
	public final void onReleased() {
		// Each field is cleared whether or not it was set, because the assignment sits outside the
		// if.
		if(null!=formula) (formula).release(); formula=null ;
		if(null!=compiled) compiled.release() ; compiled = null ;
		}

	/**
	 * Returns a wrapper if the element is named {@code formula}, else null
	 */
	/**
	 * A reference kept in an attribute of the element (a table's "ref") instead of its text.
	 */
	private StringValue attribute = null;

	public FormulaRef(XmlElement element, StringValue attribute) {
		this(element);
		this.attribute = attribute;
	}

	public static FormulaRef create(XmlElement child) {
		return child.equalsString("formula")
				?new FormulaRef(child):null;
	}
	
	/**
	 * Formula text, read from the element on first access
	 */
	private StringValue formula = null ;
	/**
	 * Cached compiled formula elements
	 */
	private FormulaSegments compiled = null; public final StringValue getFormula()
		{
		if(null==formula)
			formula=this.attribute != null ? this.formulaElement.getAttributeString(this.attribute.toString()) : this.formulaElement.getText(true);
		return formula;
		}
	/**
	 * Replaces the formula text and writes it to the element
	 */
	public final void setFormula(StringValue formula2) {
		if(null!=formula) {formula.release();formula=null;}
		// The new text is retained so that the release in onReleased, or in the next call,
		// balances it.
		formula= (formula2!=null)?(StringValue)formula2.retain():null;
		if(null!=compiled) {compiled.release();compiled=null;}
		if(this.attribute != null)
			formulaElement.setNamedAttribute(this.attribute.toString(), formula);
		else
			formulaElement.setTextValue(formula);
		}

	/**
	 * Applies a structural edit of the sheet (see FormulaSegments.replaceMatching) to the
	 * references and writes a changed text back. Answers whether the text changed.
	 */
	public final boolean updateRange(int left, int top, int right, int bottom, int colDelta, int rowDelta,
			boolean includeUnqualified, StringValue qualifier) {
		FormulaSegments segments = getCompiled();
		boolean changed = segments.replaceMatching(left, top, right, bottom, colDelta, rowDelta, includeUnqualified, qualifier);
		if (changed)
			setFormula(segments.formula);
		return changed;
		}

	public final FormulaSegments getCompiled() {
		// Loads the text first; the compiled form is built once and then reused.
		getFormula();
		if(null==compiled)
			compiled = new FormulaSegments(formula, false);
		return compiled;
		}
	}
