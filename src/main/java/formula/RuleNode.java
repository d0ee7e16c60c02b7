/*
 * Keeps the attributes of one rule element as unquoted strings on top of the shared
 * layout-definition reader. parse builds the node and runs readAll with the given context. The
 * readOption override maps ten attribute names onto fields and passes any other name to the
 * superclass, returning the superclass's answer for those. onReleased releases each non-null value
 * and clears its field.
 */
package formula;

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

	/**
	 * Private; instances come only from parse.
	 */
	private RuleNode(XmlElement element) {
		super(element);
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

	@Override
	public final void onReleased() {
		// Release order follows the field declarations; a field left null because its attribute
		// was absent is skipped.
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

	public static final RuleNode parse(XmlElement element,
			ShapeContext context) {
		RuleNode node = new RuleNode(element);
		node.readAll(context);
		return node;
	}

	@Override
	public final boolean readOption(LiteralValue attribute,
			ShapeContext context) {
		// Stays true for the ten names below; otherwise the superclass's answer is returned.
		boolean handled = true;
		// Abbreviated names map to expanded fields: arg to argument, cnt to count, func to
		// function, op to operator, st to start, val to value, hideLastTrans to
		// hideLastTransition; axis, ptType and step keep their names.
		if (attribute.isNamed("arg"))
			this.argument = attribute.unquoted(true);
		else if (attribute.isNamed("axis"))
			this.axis = attribute.unquoted(true);
		else if (attribute.isNamed("cnt"))
			this.count = attribute.unquoted(true);
		else if (attribute.isNamed("func"))
			this.function = attribute.unquoted(true);
		else if (attribute.isNamed("hideLastTrans"))
			this.hideLastTransition = attribute.unquoted(true);
		else if (attribute.isNamed("op"))
			this.operator = attribute.unquoted(true);
		else if (attribute.isNamed("ptType"))
			this.ptType = attribute.unquoted(true);
		else if (attribute.isNamed("st"))
			this.start = attribute.unquoted(true);
		else if (attribute.isNamed("step"))
			this.step = attribute.unquoted(true);
		else if (attribute.isNamed("val"))
			this.value = attribute.unquoted(true);
		else
			handled = super.readOption(attribute, context);
		return handled;
	}
}
