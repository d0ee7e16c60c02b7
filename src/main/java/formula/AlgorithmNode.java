/*
 * Holds the attributes of one algorithm element as unquoted string values, on top of the shared
 * layout-definition reader. parse constructs the node and calls readAll with the caller's context
 * before returning it. The readOption override maps seven attribute names onto fields and passes
 * any other name to the superclass, returning the superclass's answer for those. onReleased
 * releases each stored value and then clears its field.
 */
package formula;

final class AlgorithmNode extends LayoutDefinition {
	private StringValue axis = null;
	private StringValue count = null;
	private StringValue hideLastTransition = null;
	private StringValue ptType = null;
	private StringValue ref = null;
	private StringValue start = null;
	private StringValue step = null;

	/**
	 * Private, so instances come only from parse, which runs readAll before handing the node out.
	 */
	private AlgorithmNode(XmlElement element) {
		super(element);
		this.axis = null;
		this.count = null;
		this.hideLastTransition = null;
		this.ptType = null;
		this.ref = null;
		this.start = null;
		this.step = null;
	}

	@Override
	public final void onReleased() {
		// Each field is released and then set to null, so a repeated onReleased finds nothing left
		// to release.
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

	public static final AlgorithmNode parse(XmlElement element,
			ShapeContext context) {
		AlgorithmNode node = new AlgorithmNode(element);
		node.readAll(context);
		return node;
	}

	@Override
	public final boolean readOption(LiteralValue attribute,
			ShapeContext context) {
		// Stays true when one of the names below matches; otherwise the superclass decides the
		// return value.
		boolean handled = true;
		// Names are tried in order and the first match wins: cnt goes to count, st to start,
		// hideLastTrans to hideLastTransition, and axis, ptType, ref and step keep their names.
		if (attribute.isNamed("axis"))
			this.axis = attribute.unquoted(true);
		else if (attribute.isNamed("cnt"))
			this.count = attribute.unquoted(true);
		else if (attribute.isNamed("hideLastTrans"))
			this.hideLastTransition = attribute.unquoted(true);
		else if (attribute.isNamed("ptType"))
			this.ptType = attribute.unquoted(true);
		else if (attribute.isNamed("ref"))
			this.ref = attribute.unquoted(true);
		else if (attribute.isNamed("st"))
			this.start = attribute.unquoted(true);
		else if (attribute.isNamed("step"))
			this.step = attribute.unquoted(true);
		else
			handled = super.readOption(attribute, context);
		return handled;
	}
}
