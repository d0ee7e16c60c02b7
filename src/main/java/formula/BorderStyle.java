package formula;

public enum BorderStyle
{
	_BS_NONE(0),
	_BS_THIN(1),
	_BS_MEDIUM(2),
	_BS_DASHED(3),
	_BS_DOTTED(4),
	_BS_THICK(5),
	_BS_DOUBLE(6),
	_BS_HAIR(7),
	_BS_MEDIUMDASHED(8),
	_BS_DASHDOT(9),
	_BS_MEDIUMDASHDOT(10),
	_BS_DASHDOTDOT(11),
	_BS_MEDIUMDASHDOTDOT(12),
	_BS_SLANTDASHDOT(13);

	final int code;

	BorderStyle(final int code)
	{
		this.code = code;
	}

	/**
	 * Get the BorderStyle associated with an integer value.
	 * 
	 * @param code
	 *          BorderStyle table value
	 * @return BorderStyle constant
	 */
	public static BorderStyle fromCode(final int code)
	{
		// An unknown code, such as 14 or a negative value, falls back to _BS_NONE, the same result
		// as code 0.
		BorderStyle be1 = BorderStyle._BS_NONE;
		for (final BorderStyle be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
