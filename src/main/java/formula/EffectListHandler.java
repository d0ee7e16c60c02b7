package formula;

/**
 * Parses the blur, fill overlay, glow, shadow, reflection and soft edge
 * effect elements.
 */
final class EffectListHandler extends ShapeOptionReader {
	/**
	 * Each parsed effect is owned here until release disposes it.
	 */
	private GrowRadiusHandler blur;
	private BlendingRunHandler fillOverlay;
	private MathRadicalHandler glow;
	private ShadowEffect2 innerShadow;
	private OuterShadowEffect outerShadow;
	private OuterShadow reflection;
	private ShapeGuideParams presetShadow;
	private RadiusSetting softEdge;

	private EffectListHandler(XmlElement element) {
		super(element);
		// Every effect starts null; parseEffect fills only those present in the element.
		this.blur = null;
		this.fillOverlay = null;
		this.glow = null;
		this.innerShadow = null;
		this.outerShadow = null;
		this.presetShadow = null;
		this.reflection = null;
		this.softEdge = null;
	}

	/**
	 * Releases each parsed effect and clears the effect references.
	 */
	@Override
	public final void onReleased() {
		// Each effect is disposed at most once and then nulled, so a second release call does
		// nothing.
		if (this.blur != null) {
			this.blur.release();
			this.blur = null;
		}
		if (this.fillOverlay != null) {
			this.fillOverlay.release();
			this.fillOverlay = null;
		}
		if (this.glow != null) {
			this.glow.release();
			this.glow = null;
		}
		if (this.innerShadow != null) {
			this.innerShadow.release();
			this.innerShadow = null;
		}
		if (this.outerShadow != null) {
			this.outerShadow.release();
			this.outerShadow = null;
		}
		if (this.presetShadow != null) {
			this.presetShadow.release();
			this.presetShadow = null;
		}
		if (this.reflection != null) {
			this.reflection.release();
			this.reflection = null;
		}
		if (this.softEdge != null) {
			this.softEdge.release();
			this.softEdge = null;
		}
	}// release

	/**
	 * Creates a new {@link EffectListHandler} and initializes and parses the
	 * element.
	 * 
	 * @param element
	 *            The {@link XmlElement} to parse
	 * @param context
	 *            The {@link ShapeContext} of in the parsing
	 * @return A new {@link EffectListHandler} that has parsed the given
	 *         {@link XmlElement}
	 */
	public static EffectListHandler create(XmlElement element, ShapeContext context) {
		// The constructor is private, so every instance goes through init with a context.
		EffectListHandler handler = new EffectListHandler(element);
		handler.init(context);
		return handler;
	}// create

	@Override
	public final boolean readComplex(XmlElement e, ShapeContext context) {
		boolean parseSuccess = true;

		// Matching is by prefixed element name. A second element with the same name replaces the
		// stored effect.
		if (((XmlElement) e).equalsString("a:blur")) {
			this.blur = GrowRadiusHandler.create(e, context);
		} else if (((XmlElement) e).equalsString("a:fillOverlay")) {
			this.fillOverlay = BlendingRunHandler.create(e, context);
		} else if (((XmlElement) e).equalsString("a:glow")) {
			this.glow = MathRadicalHandler.create(e, context);
		} else if (((XmlElement) e).equalsString("a:innerShdw")) {
			this.innerShadow = ShadowEffect2.create(e, context);
		} else if (((XmlElement) e).equalsString("a:outerShdw")) {
			this.outerShadow = OuterShadowEffect.create(e, context);
		} else if (((XmlElement) e).equalsString("a:prstShdw")) {
			this.presetShadow = ShapeGuideParams.create(e, context);
		} else if (((XmlElement) e).equalsString("a:reflection")) {
			this.reflection = OuterShadow.create(e, context);
		} else if (((XmlElement) e).equalsString("a:softEdge")) {
			this.softEdge = RadiusSetting.create(e, context);
		} else {
			// Unknown elements go to the superclass, and its result becomes this method's result.
			parseSuccess = super.readComplex(e, context);
		}// end-else

		return parseSuccess;
	}// parseEffect
}// EffectListHandler
