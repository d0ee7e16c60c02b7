package formula;

/**
 * Which pages an RTF header or footer is for (\header, \headerf, \headerl, \headerr and the
 * footer words): all pages, the first page, left (even) pages or right (odd) pages. The value less
 * one indexes SectionTypeSwitchMap.ordinalCases.
 */
final class HeaderFooterType
  {
	public static final int ALL = 1;
	public static final int FIRST = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	private HeaderFooterType()
	  {
	  }

	public static int[] values()
	  {
		return new int[] { ALL, FIRST, LEFT, RIGHT };
	  }
  }
