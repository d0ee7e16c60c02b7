package formula;

/**
 * Colour codes for a section's text (Section.textColor), held like Constants. DEFAULT is the
 * automatic colour.
 */
public enum LineColors {
	;
	public static final int DEFAULT = 0;
}
