/*
 * Maps integer codes to preferred-width constants; fromValue returns _dwt_absolute (code 0) for
 * any unmatched code, e.g. 5.
 */
package formula;

public enum PreferredWidthType {
	_dwt_absolute(0),
	_dwt_percentage(1),
	;
	final int code;
	PreferredWidthType(int code) {
		this.code = code;
	}
	public static PreferredWidthType fromValue(int code) {
		PreferredWidthType def = _dwt_absolute;
		for (PreferredWidthType v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return def;
	}
}
