/*
 * Names conditional-format rule types as one-bit codes kept in code, so several types can be OR-ed
 * into one mask.
 */
package formula;

public enum CondFormatType {
	_cfrt_none(0x00000000),
	_cfrt_aboveaverage(0x00000001),
	_cfrt_beginswith(0x00000002),
	_cfrt_cellis(0x00000004),
	_cfrt_colorscale(0x00000008),
	_cfrt_containsblanks(0x00000010),
	_cfrt_containserrors(0x00000020),
	_cfrt_containstext(0x00000040),
	_cfrt_databar(0x00000080),
	_cfrt_duplicatevalues(0x00000100),
	_cfrt_endswith(0x00000200),
	_cfrt_expression(0x00000400),
	_cfrt_iconset(0x00000800),
	_cfrt_notcontainsblanks(0x00001000),
	_cfrt_notcontainserrors(0x00002000),
	_cfrt_notcontainstext(0x00004000),
	_cfrt_timeperiod(0x00008000),
	_cfrt_top10(0x00010000),
	_cfrt_uniquevalues(0x00020000),
	/**
	 * Integer.MAX_VALUE sets bits 0 through 30, so it covers every single-bit type above (the
	 * highest is 0x20000) as a catch-all mask.
	 */
	_cfrt_all(Integer.MAX_VALUE);
	final int code;
	CondFormatType(int code) {
		this.code = code;
	}
}
