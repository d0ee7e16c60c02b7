/*
 * Names conditional-format properties as one-bit masks kept in bitValue, so a set of properties is
 * OR-ed into one int and tested with AND.
 */
package formula;

public enum CondFormatProperty {
	/**
	 * Zero, so it matches no bit in any mask.
	 */
	_cffpt_not_used(0x00000000),
	_cffpt_background_color(0x00000001),
	_cffpt_background_gradient(0x00000002),
	_cffpt_text_color(0x00000004),
	_cffpt_top_border(0x00000008),
	_cffpt_bottom_border(0x00000010),
	_cffpt_left_border(0x00000020),
	_cffpt_right_border(0x00000040),
	_cffpt_bold(0x00000080),
	_cffpt_italic(0x00000100),
	_cffpt_underline(0x00000200),
	_cffpt_strikethrough(0x00000400),
	_cffpt_databar(0x00000800),
	_cffpt_iconset(0x00001000),
	_cffpt_number_format_code(0x00002000);
	final int bitValue;
	CondFormatProperty(int bitValue) {
		this.bitValue = bitValue;
	}
}
