package formula;

/**
 * Dash pattern of a line. code is the value saved in a line format record; fromCode gives
 * _ls_solid, the default pattern, for a value it does not know.
 */
public enum LineStyle4 {
	_ls_solid(0),
	_ls_dotted(1),
	_ls_dashed(2),
	_ls_dashed_long(3),
	_ls_dotted_round(4);

	public final int code;

	LineStyle4(int code) {
		this.code = code;
	}

	public static LineStyle4 fromCode(int code) {
		for (LineStyle4 style : values()) {
			if (style.code == code)
				return style;
		}
		return _ls_solid;
	}
}
