/*
 * Holds character formatting, defaulting to 12-point Helvetica, colour 0, and no bold, italic,
 * underline or caps.
 */
package formula;

public class CharProperties {
	
	// Bits of CharPropertyChange.changeFlags marking which
	// properties are copied.
	final static int CHANGE_BOLD = 0x01;
	/**
	 * Each flag is a distinct bit, so CHANGE_BOLD | CHANGE_FONT_SIZE gives 0x09 and marks both
	 * properties.
	 */
	final static int CHANGE_ITALIC = 0x02;
	final static int CHANGE_UNDERLINE = 0x04;
	final static int CHANGE_FONT_SIZE = 0x08;
	final static int CHANGE_FONT_NAME = 0x10;
	final static int CHANGE_FORE_COLOR = 0x20;
	final static int CHANGE_BACK_COLOR = 0x40;
	
	public boolean bold = false;
	public boolean italic = false;
	public boolean underline = false;
	public float fontSize = 12;
	public String fontName = "Helvetica";
	public int foreColor = 0;
	public int backColor = 0;
	public boolean caps = false;
}
