/*
 * Lists worksheet error kinds, each stored with a numeric code. fromCode maps a code back to its
 * constant.
 */
package formula;

public enum WorksheetError {
	_wse_no_error(0),
	_wse_null(1),
	_wse_div_by_zero(2),
	_wse_invalid_value(3),
	_wse_invalid_ref(4),
	_wse_name(5),
	_wse_invalid_number(6),
	_wse_n_a(7),
	_wse_getting_data(8),
	_wse_circular_reference(100),
	_wse_invalid_args(101),
	_wse_invalid_date(102);
	
	final int code;
	
	private WorksheetError(int i)
	{
		this.code = i;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose code matches. Any
	 * unknown code falls back to _wse_no_error, so fromCode(101) gives _wse_invalid_args and
	 * fromCode(9) gives _wse_no_error.
	 */
	public static WorksheetError fromCode(int code) {
		WorksheetError worksheeterror = _wse_no_error;
		WorksheetError aworksheeterror[] = values();
		int i = aworksheeterror.length;
		for(int x = 0; x < i; x++)
		{
			WorksheetError candidate = aworksheeterror[x];
			if(candidate.code == code)
				return candidate;
		}
		return worksheeterror;
	}
	

}
