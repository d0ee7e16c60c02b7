package formula;

public enum FillPattern
{
	FLSNULL(0), 
	FLSSOLID(1), 
	FLSMEDGRAY(2), 
	FLSDKGRAY(3),
	FLSLTGRAY(4), 
	FLSDKHOR(5), 
	FLSDKVER(6), 
	FLSDKDOWN(7), 
	FLSDKUP(8), 
	FLSDKGRID(9), 
	FLSDKTRELLIS(10), 
	FLSLTHOR(11), 
	FLSLTVER(12), 
	FLSLTDOWN(13), 
	FLSLTUP(14), 
	FLSLTGRID(15), 
	FLSLTTRELLIS(16), 
	FLSGRAY125(17), 
	FLSGRAY0625(18);

	final int code;

	FillPattern(final int code)
	{
		this.code = code;
	}

	/**
	 * Get the FillPattern associated with an integer value.
	 * 
	 * @param code
	 *          FillPattern table value
	 * @return FillPattern constant
	 */
	public static FillPattern fromCode(final int code)
	{
		// Codes here equal the ordinals 0..18. Any other code falls back to FLSNULL, the same as
		// code 0.
		FillPattern be1 = FillPattern.FLSNULL;
		for (final FillPattern be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
