package formula;

/**
 * Layout element that keeps seven attributes as unquoted strings. Each stays null when its
 * attribute is absent.
 */
final class AlgorithmNode extends LayoutDefinition {
	private StringValue axis = null;
	private StringValue count = null;
	private StringValue hideLastTransition = null;
	private StringValue ptType = null;
	private StringValue ref = null;
	private StringValue start = null;
	private StringValue step = null;

	private AlgorithmNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.axis = null;
		this.count = null;
		this.hideLastTransition = null;
		this.ptType = null;
		this.ref = null;
		this.start = null;
		this.step = null;
	}

	/**
	 * Each string is released once and nulled, so a second call does nothing.
	 */
	@Override
	public final void onReleased() {
		if (this.axis != null) {
			this.axis.release();
			this.axis = null;
		}
		if (this.count != null) {
			this.count.release();
			this.count = null;
		}
		if (this.hideLastTransition != null) {
			this.hideLastTransition.release();
			this.hideLastTransition = null;
		}
		if (this.ptType != null) {
			this.ptType.release();
			this.ptType = null;
		}
		if (this.ref != null) {
			this.ref.release();
			this.ref = null;
		}
		if (this.start != null) {
			this.start.release();
			this.start = null;
		}
		if (this.step != null) {
			this.step.release();
			this.step = null;
		}
	}

	public static final AlgorithmNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		AlgorithmNode localAlgorithmNode = new AlgorithmNode(paramXmlElement);
		localAlgorithmNode.readAll(paramShapeContext);
		return localAlgorithmNode;
	}

	/**
	 * Maps the short attribute names "cnt", "hideLastTrans" and "st" to the longer field names.
	 * Any other name goes to the superclass, whose result is returned. A repeated attribute
	 * replaces the earlier value.
	 */
	@Override
	public final boolean readOption(LiteralValue paramLiteralValue,
			ShapeContext paramShapeContext) {
		boolean handled = true;
		if (paramLiteralValue.isNamed("axis"))
			this.axis = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("cnt"))
			this.count = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("hideLastTrans"))
			this.hideLastTransition = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("ptType"))
			this.ptType = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("ref"))
			this.ref = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("st"))
			this.start = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("step"))
			this.step = paramLiteralValue.unquoted(true);
		else
			handled = super.readOption(paramLiteralValue, paramShapeContext);
		return handled;
	}
}
