package formula;

public final class TextAlignment2 {
	TextAlign alignment;

	/**
	 * Defaults to left alignment when no value is given.
	 */
	public TextAlignment2() {
		alignment = TextAlign.Tx_ALIGNLeft;
	}

	public TextAlignment2(final TextAlign value) {
		alignment = value;
	}
}
