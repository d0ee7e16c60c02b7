/*
 * Character properties plus a bit mask, used to merge a source's flagged properties into this
 * object.
 */
package formula;

// Character properties with flags marking which of them are to be copied.
public final class CharPropertyChange extends CharProperties {
	/**
	 * Copies only the properties whose bit is set in the source's flags and leaves the rest as
	 * they were, then takes the source's flags outright; source flags 0x09 copy bold and font size
	 * only.
	 */
	public final void copyFrom(CharPropertyChange s) {
		if((s.changeFlags & CharProperties.CHANGE_BOLD) > 0) {
			this.bold = s.bold;
		}
		if((s.changeFlags & CharProperties.CHANGE_ITALIC) > 0) {
			this.italic = s.italic;
		}
		if((s.changeFlags & CharProperties.CHANGE_UNDERLINE) > 0) {
			this.underline = s.underline;
		}
		if((s.changeFlags & CharProperties.CHANGE_FONT_SIZE) > 0) {
			this.fontSize = s.fontSize;
		}
		
		if((s.changeFlags & CharProperties.CHANGE_FORE_COLOR) > 0) {
			this.foreColor = s.foreColor;
		}
		if((s.changeFlags & CharProperties.CHANGE_BACK_COLOR) > 0) {
			this.backColor = s.backColor;
		}
		
		if((s.changeFlags & CharProperties.CHANGE_FONT_NAME) > 0) {
			this.fontName = s.fontName;
		}
		this.changeFlags = s.changeFlags;
	}
	
	public int changeFlags;
}
