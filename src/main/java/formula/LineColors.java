package formula;

/**
 * Where a section's page borders are measured from (Section.offsetFrom), held like Constants.
 * DEFAULT measures from the text; Constants.PAGE_EDGE from the page edge.
 */
public enum LineColors {
	;
	public static final int DEFAULT = 0;
}
