/*
 * Maps integer codes 0 to 5 to text wrap constants; fromValue returns _dwt_around, code 0, for any
 * unmatched code.
 */
package formula;

public enum TextWrap {
	_dwt_around(0),
	_dwt_auto(1),
	_dwt_none(2),
	_dwt_notBeside(3),
	_dwt_through(4),
	_dwt_tight(5),
	;
	final int code;
	TextWrap(int code) {
		this.code = code;
	}
	public static TextWrap fromValue(int code) {
		TextWrap def = _dwt_around;
		for (TextWrap v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return def;
	}
}
