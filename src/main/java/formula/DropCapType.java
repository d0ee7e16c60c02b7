/*
 * Maps integer codes to drop-cap constants; fromValue scans all values and returns _ddct_none for
 * unknown codes.
 */
package formula;

public enum DropCapType {
	_ddct_drop(0),
	_ddct_margin(1),
	_ddct_none(2),
	;
	final int code;
	DropCapType(int code) {
		this.code = code;
	}
	public static DropCapType fromValue(int code) {
		DropCapType def = _ddct_none;
		for (DropCapType v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return def;
	}
}
