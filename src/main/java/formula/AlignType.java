package formula;

/**
 * Line alignments of LayoutInfo.defaultAlignment, as TextLine2.applyAlignment reads them: 2 centres
 * a line, 3 moves it right and 4 justifies it; any other value leaves it at the left.
 */
public final class AlignType {
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;
	public static final int JUSTIFY = 4;

	private AlignType() {
	}
}
