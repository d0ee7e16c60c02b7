package formula;

/**
 * Layout element that keeps ten attributes as unquoted strings. Each stays null when its attribute
 * is absent. The attribute names differ from the field names, for example "arg", "func" and "op".
 */
final class RuleNode extends LayoutDefinition {
	private StringValue argument = null;
	private StringValue axis = null;
	private StringValue count = null;
	private StringValue function = null;
	private StringValue hideLastTransition = null;
	private StringValue operator = null;
	private StringValue ptType = null;
	private StringValue start = null;
	private StringValue step = null;
	private StringValue value = null;

	private RuleNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.argument = null;
		this.axis = null;
		this.count = null;
		this.function = null;
		this.hideLastTransition = null;
		this.operator = null;
		this.ptType = null;
		this.start = null;
		this.step = null;
		this.value = null;
	}

	/**
	 * Every string is released and nulled, so calling this again does nothing.
	 */
	@Override
	public final void onReleased() {
		if (this.argument != null) {
			this.argument.release();
			this.argument = null;
		}
		if (this.axis != null) {
			this.axis.release();
			this.axis = null;
		}
		if (this.count != null) {
			this.count.release();
			this.count = null;
		}
		if (this.function != null) {
			this.function.release();
			this.function = null;
		}
		if (this.hideLastTransition != null) {
			this.hideLastTransition.release();
			this.hideLastTransition = null;
		}
		if (this.operator != null) {
			this.operator.release();
			this.operator = null;
		}
		if (this.ptType != null) {
			this.ptType.release();
			this.ptType = null;
		}
		if (this.start != null) {
			this.start.release();
			this.start = null;
		}
		if (this.step != null) {
			this.step.release();
			this.step = null;
		}
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	public static final RuleNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		RuleNode localRuleNode = new RuleNode(paramXmlElement);
		localRuleNode.readAll(paramShapeContext);
		return localRuleNode;
	}

	/**
	 * Each known name sets exactly one field. Unknown names go to the superclass, and its result
	 * tells readAll whether the attribute was consumed. A repeated attribute replaces the earlier
	 * value. "axis", "cnt", "hideLastTrans", "ptType", "st" and "step" are shared with
	 * AlgorithmNode.
	 */
	@Override
	public final boolean readOption(LiteralValue paramLiteralValue,
			ShapeContext paramShapeContext) {
		boolean handled = true;
		if (paramLiteralValue.isNamed("arg"))
			this.argument = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("axis"))
			this.axis = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("cnt"))
			this.count = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("func"))
			this.function = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("hideLastTrans"))
			this.hideLastTransition = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("op"))
			this.operator = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("ptType"))
			this.ptType = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("st"))
			this.start = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("step"))
			this.step = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("val"))
			this.value = paramLiteralValue.unquoted(true);
		else
			handled = super.readOption(paramLiteralValue, paramShapeContext);
		return handled;
	}
}
