/*
 * Three fixed style kinds, each picked by a private descriptor character, which can be tested
 * against a CharStyle and named for display.
 */
package formula;

public final class CharStyleKind {
	public static CharStyleKind BOLD = new CharStyleKind('b');
	public static CharStyleKind ITALIC = new CharStyleKind('i');
	public static CharStyleKind UNDERLINE = new CharStyleKind('u');

	private CharStyleKind(char styleDescriptor) {
		this.kind = styleDescriptor;
	}
	
	private char kind;
	
	// Does this style kind appear in the specified style?
	final public boolean appliesTo(CharStyle style) {
		// A null style matches nothing, as does any kind outside the three cases. Underline counts
		// as present for any type other than _dus_none.
		if(style != null) {
			switch(kind) {
			case 'b':
				return style.isBold();
			case 'i':
				return style.isItalic();
			case 'u':
				return style.getUnderlineType() != UnderlineType._dus_none;
			}
		}
		return false;
	}
	
	@Override
	public final String toString() {
		switch(kind) {
		case 'b':
			return "Bold";
		case 'i':
			return "Italic";
		case 'u':
			return "Underline";

		default:
			return "?";
		}
	}
}
