/*
 * Parses a line properties element: four attributes are kept as unquoted strings and twelve named
 * children are parsed into typed fields, while unknown names go to BaseColorElement. parse builds
 * the node and runs parseChildren; readOption and readComplex each return true for a name they
 * store. Every stored value is owned here and released in onReleased, which also clears each field
 * so a later call does not release it again.
 */
package formula;

final class LineProperties extends BaseColorElement {
	/**
	 * The four StringValue fields hold the algn, cap, cmpd and w attributes; the remaining fields
	 * hold child elements and stay null when that child is absent.
	 */
	private StringValue alignment = (StringValue) null;
	private StringValue capStyle = (StringValue) null;
	/**
	 * compoundStyle, width, noFill, prstDash and solidFill are public, so code outside the class
	 * can read them after parsing.
	 */
	public StringValue compoundStyle = (StringValue) null;
	public StringValue width = (StringValue) null;
	private PlainEditAction bevel = (PlainEditAction) null;
	private ChainedTransitionHandler customDash = (ChainedTransitionHandler) null;
	private SoftEdgeEffect extensions = (SoftEdgeEffect) null;
	private GradientFillProperties gradientFill = (GradientFillProperties) null;
	private ConstructedPart headEnd = (ConstructedPart) null;
	private LimitFunction miter = (LimitFunction) null;
	public EntryRecord3 noFill = (EntryRecord3) null;
	private PatternFill2 pattFill = (PatternFill2) null;
	public DateFormatBuilder prstDash = (DateFormatBuilder) null;
	private BoundRecord3 round = (BoundRecord3) null;
	public SimpleRecord2 solidFill = (SimpleRecord2) null;
	private ArrowEffect tailEnd = (ArrowEffect) null;

	private LineProperties(XmlElement xmlElement) {
		// Re-nulls every field after the initializers, so a new node starts with no attributes or
		// children.
		super(xmlElement);
		this.alignment = (StringValue) null;
		this.capStyle = (StringValue) null;
		this.compoundStyle = (StringValue) null;
		this.width = (StringValue) null;
		this.bevel = (PlainEditAction) null;
		this.customDash = (ChainedTransitionHandler) null;
		this.extensions = (SoftEdgeEffect) null;
		this.gradientFill = (GradientFillProperties) null;
		this.headEnd = (ConstructedPart) null;
		this.miter = (LimitFunction) null;
		this.noFill = (EntryRecord3) null;
		this.pattFill = (PatternFill2) null;
		this.prstDash = (DateFormatBuilder) null;
		this.round = (BoundRecord3) null;
		this.solidFill = (SimpleRecord2) null;
		this.tailEnd = (ArrowEffect) null;
	}

	/**
	 * Releases each present field in declaration order, strings first and then children, and nulls
	 * it.
	 */
	@Override
	public final void onReleased() {
		if (this.alignment != null) {
			this.alignment.release();
			this.alignment = (StringValue) null;
		}

		if (this.capStyle != null) {
			this.capStyle.release();
			this.capStyle = (StringValue) null;
		}

		if (this.compoundStyle != null) {
			this.compoundStyle.release();
			this.compoundStyle = (StringValue) null;
		}

		if (this.width != null) {
			this.width.release();
			this.width = (StringValue) null;
		}

		if (this.bevel != null) {
			this.bevel.release();
			this.bevel = (PlainEditAction) null;
		}

		if (this.customDash != null) {
			this.customDash.release();
			this.customDash = (ChainedTransitionHandler) null;
		}

		if (this.extensions != null) {
			this.extensions.release();
			this.extensions = (SoftEdgeEffect) null;
		}

		if (this.gradientFill != null) {
			this.gradientFill.release();
			this.gradientFill = (GradientFillProperties) null;
		}

		if (this.headEnd != null) {
			this.headEnd.release();
			this.headEnd = (ConstructedPart) null;
		}

		if (this.miter != null) {
			this.miter.release();
			this.miter = (LimitFunction) null;
		}

		if (this.noFill != null) {
			this.noFill.release();
			this.noFill = (EntryRecord3) null;
		}

		if (this.pattFill != null) {
			this.pattFill.release();
			this.pattFill = (PatternFill2) null;
		}

		if (this.prstDash != null) {
			this.prstDash.release();
			this.prstDash = (DateFormatBuilder) null;
		}

		if (this.round != null) {
			this.round.release();
			this.round = (BoundRecord3) null;
		}

		if (this.solidFill != null) {
			this.solidFill.release();
			this.solidFill = (SimpleRecord2) null;
		}

		if (this.tailEnd != null) {
			this.tailEnd.release();
			this.tailEnd = (ArrowEffect) null;
		}
	}

	public static LineProperties parse(XmlElement xmlElement, ShapeContext context) {
		LineProperties util = new LineProperties(xmlElement);
		util.parseChildren(context);
		return util;
	}

	@Override
	public final boolean readOption(LiteralValue literalValue, ShapeContext context) {
		boolean result = true;
		if (literalValue.isNamed("algn")) {
			this.alignment = literalValue.unquoted(true);
		} else if (literalValue.isNamed("cap")) {
			this.capStyle = literalValue.unquoted(true);
		} else if (literalValue.isNamed("cmpd")) {
			this.compoundStyle = literalValue.unquoted(true);
		} else if (literalValue.isNamed("w")) {
			this.width = literalValue.unquoted(true);
		} else {
			result = super.readOption(literalValue, context);
		}

		return result;
	}

	@Override
	public final boolean readComplex(XmlElement xmlElement, ShapeContext context) {
		boolean result = true;
		if (xmlElement.equalsString("a:bevel")) {
			this.bevel = PlainEditAction.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:custDash")) {
			this.customDash = ChainedTransitionHandler.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:extLst")) {
			this.extensions = SoftEdgeEffect.parse(xmlElement, context);
		} else if (xmlElement.equalsString("a:gradFill")) {
			this.gradientFill = GradientFillProperties.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:headEnd")) {
			this.headEnd = ConstructedPart.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:miter")) {
			this.miter = LimitFunction.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:noFill")) {
			this.noFill = EntryRecord3.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:pattFill")) {
			this.pattFill = PatternFill2.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:prstDash")) {
			this.prstDash = DateFormatBuilder.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:round")) {
			this.round = BoundRecord3.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:solidFill")) {
			this.solidFill = SimpleRecord2.create(xmlElement, context);
		} else if (xmlElement.equalsString("a:tailEnd")) {
			// a:tailEnd is parsed as an ArrowEffect, while a:headEnd uses ConstructedPart.
			this.tailEnd = ArrowEffect.parse(xmlElement, context);
		} else {
			// Children outside the twelve names, such as a:foo, reach BaseColorElement.
			result = super.readComplex(xmlElement, context);
		}

		return result;
	}
}
