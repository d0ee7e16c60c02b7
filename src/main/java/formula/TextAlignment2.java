/*
 * Wraps one text alignment value, which is left alignment unless one is given.
 */
package formula;

public final class TextAlignment2 {
	TextAlignType alignment;

	public TextAlignment2() {
		alignment = TextAlignType.Tx_ALIGNLeft;
	}

	public TextAlignment2(final TextAlignType value) {
		alignment = value;
	}
}
