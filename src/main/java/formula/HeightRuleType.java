/*
 * Maps integer codes to height-rule constants; fromValue scans values and returns _dhrt_auto when
 * no code matches.
 */
package formula;

public enum HeightRuleType {
	_dhrt_atLeast(0),
	_dhrt_auto(1),
	_dhrt_exact(2),
	;
	final int code;
	HeightRuleType(int code) {
		this.code = code;
	}
	public static HeightRuleType fromValue(int code) {
		HeightRuleType def = _dhrt_auto;
		for (HeightRuleType v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return def;
	}
}
