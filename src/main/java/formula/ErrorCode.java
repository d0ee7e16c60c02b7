package formula;

/**
 * Codes are not contiguous, so fromCode scans every constant. An unknown code yields
 * _boolerr_null, indistinguishable from a real 0.
 */
public enum ErrorCode
{
	_boolerr_null(0),
	_boolerr_div0(7),
	_boolerr_value(15),
	_boolerr_ref(23),
	_boolerr_name(29),
	_boolerr_num(36),
	_boolerr_na(42),
	_boolerr_getting_data(43);

	final int code;

	ErrorCode(final int code)
	{
		this.code = code;
	}

	/**
	 * Get the ErrorCode associated with an integer value.
	 * 
	 * @param code
	 *          ErrorCode table value
	 * @return ErrorCode constant, or _boolerr_null if none matches
	 */
	public static ErrorCode fromCode(final int code)
	{
		ErrorCode be1 = ErrorCode._boolerr_null;
		for (final ErrorCode be : values()) {
			if (be.code == code) {
				be1 = be;
				break;
			}
		}
		return be1;
	}
}
