/*
 * Text formatting record whose alignment, italic, underline, strikeout, superscript, subscript and
 * color index fields all start at zero or false. Each instance owns a FontSpec created at
 * construction and released, then nulled, in onReleased.
 */
package formula;

public final class TextStyle extends DocumentLayoutHelper {

	public char hAlign = 0;
	public boolean italic = false;
	public char underline = 0;
	public char strikeout = 0;
	public char superscript = 0;
	public char subscript = 0;
	public char colorIndex = 0;
	public FontSpec font = null;
	
	public TextStyle() {
		hAlign = 0;
		italic = false;
		underline = 0;
		strikeout = 0;
		superscript = 0;
		subscript = 0;
		colorIndex = 0;
		font = new FontSpec();
	}
	
	@Override
	public final void onReleased() {
		if (font != null) {
			font.release();
			font = null;
		}
	}
}
