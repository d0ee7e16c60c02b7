/*
 * Builds, once at class load, one int table per enum that maps a constant's ordinal to a small
 * case number starting at 1, so a switch can branch on table[constant.ordinal()]. Each table is
 * sized by its enum's values().length, so every ordinal has a slot, and a slot not set here stays
 * 0. Each constant is set in its own try block, so a constant missing at run time leaves only its
 * own slot at 0 while the rest still fill.
 */
package formula;

/**
 * Ordinal lookup tables for switches over line and text anchor enums.
 */
public final class EnumSwitchMaps {
	/**
	 * Only this table is allocated at its declaration; the other seven are blank finals that the
	 * static block must assign exactly once, each before its own entries are written.
	 */
	public static final int[] $SwitchMap$o2$LineEndLength = new int[LineEndLength.values().length];
	public static final int[] $SwitchMap$o2$LineEndWidth;
	public static final int[] $SwitchMap$o2$LineEnd;
	public static final int[] $SwitchMap$o2$ArrowType;
	public static final int[] $SwitchMap$o2$LineStyle4;
	public static final int[] $SwitchMap$o2$LineDashing;
	public static final int[] $SwitchMap$o2$LineCap;
	public static final int[] $SwitchMap$o2$TextAnchor;

	static {
		// Catching NoSuchFieldError per entry means an enum that lacks this constant at run time
		// just leaves its slot at 0, which a switch reads as no matching case.
		try {
			$SwitchMap$o2$LineEndLength[LineEndLength.msolineShortArrow.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEndLength[LineEndLength.msolineMediumLenArrow.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEndLength[LineEndLength.msolineLongArrow.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// The table must be assigned before its entries below are written, or the class would not
		// compile, since a blank final cannot be read before it is assigned.
		$SwitchMap$o2$LineEndWidth = new int[LineEndWidth.values().length];
		try {
			$SwitchMap$o2$LineEndWidth[LineEndWidth.msolineNarrowArrow.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEndWidth[LineEndWidth.msolineMediumWidthArrow.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEndWidth[LineEndWidth.msolineWideArrow.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// Case numbers follow the order of the lines below, whatever the ordinals are:
		// msolineArrowChevronEnd gets 1 and msolineArrowOpenEnd gets 8, while any LineEnd constant
		// not named here reads 0.
		$SwitchMap$o2$LineEnd = new int[LineEnd.values().length];
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineArrowChevronEnd.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineArrowDoubleChevronEnd.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineNoEnd.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineArrowEnd.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineArrowStealthEnd.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineArrowDiamondEnd.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineArrowOvalEnd.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineEnd[LineEnd.msolineArrowOpenEnd.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		// ArrowType gets seven cases, 1 for _as_none through 7 for _as_arrow; a lookup such as
		// $SwitchMap$o2$ArrowType[ArrowType._as_oval.ordinal()] yields 5.
		$SwitchMap$o2$ArrowType = new int[ArrowType.values().length];
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_none.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_triangle.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_stealth.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_diamond.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_oval.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_line.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$ArrowType[ArrowType._as_arrow.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		// LineStyle4 cases run from 1 for _ls_solid to 5 for _ls_dotted_round.
		$SwitchMap$o2$LineStyle4 = new int[LineStyle4.values().length];
		try {
			$SwitchMap$o2$LineStyle4[LineStyle4._ls_solid.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineStyle4[LineStyle4._ls_dotted.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineStyle4[LineStyle4._ls_dashed.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineStyle4[LineStyle4._ls_dashed_long.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineStyle4[LineStyle4._ls_dotted_round.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		// LineDashing has the longest table here, eleven cases; msolineDashSys maps to 4 and
		// msolineLongDashDotDotGEL to 11.
		$SwitchMap$o2$LineDashing = new int[LineDashing.values().length];
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineSolid.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineDotSys.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineDotGEL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineDashSys.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineDashDotSys.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineDashDotDotSys.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineDashGEL.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineDashDotGEL.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineLongDashGEL.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineLongDashDotGEL.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineDashing[LineDashing.msolineLongDashDotDotGEL.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		// LineCap has three cases: msolineEndCapRound 1, msolineEndCapSquare 2, msolineEndCapFlat
		// 3.
		$SwitchMap$o2$LineCap = new int[LineCap.values().length];
		try {
			$SwitchMap$o2$LineCap[LineCap.msolineEndCapRound.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineCap[LineCap.msolineEndCapSquare.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$LineCap[LineCap.msolineEndCapFlat.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// This table keeps the TextAnchor name but is sized and indexed by TextAnchor2 ordinals,
		// so lookups must use TextAnchor2 constants.
		$SwitchMap$o2$TextAnchor = new int[TextAnchor2.values().length];
		try {
			$SwitchMap$o2$TextAnchor[TextAnchor2._etat_top.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$TextAnchor[TextAnchor2._etat_middle.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$TextAnchor[TextAnchor2._etat_bottom.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$TextAnchor[TextAnchor2._etat_top_centered.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$TextAnchor[TextAnchor2._etat_middle_centered.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$TextAnchor[TextAnchor2._etat_bottom_centered.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
	}
}

// eof
