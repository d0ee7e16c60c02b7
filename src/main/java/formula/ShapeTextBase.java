/*
 * Base for a piece of shape text within a ShapeGroup. Subclasses supply the offset, length and
 * text index, and the final methods turn these into an end position, a TextRange, the text string
 * and a short excerpt. By default the span is empty, starts at 0 and has text index -1.
 */
package formula;

public class ShapeTextBase extends DocumentLayoutHelper {
	
	public ShapeGroup source = null;
	
	public ShapeTextBase(ShapeGroup source) {
		this.source = source;
	}
	
	@Override
	public void onReleased() {
		
	}
	
	public ShapeTextBase clone() {
		return null;
	}
	
	public int getOffset() {
		return 0;
	}
	
	public int getLength() {
		return 0;
	}
	
	public final int getEnd() {
		return getOffset() + getLength();
	}
	
	public int getPadding() {
		return 0;
	}
	
	public final TextRange getArea() {
		int m = getOffset();
		int n = getLength() + m;
		return source.createRange(m, n);
	}
	
	public int getTextIndex() {
		return -1;
	}
	
	/**
	 * With the default index this passes -1 to source.getItem.
	 */
	public final StringValue getText() {
		int iStr = getTextIndex();
		return source.getItem(iStr);
	}
	
	/**
	 * Collects the first character of each word separated by the listed whitespace, and stops once
	 * 9 characters are gathered. For example, "Hello big world" gives "Hbw".
	 */
	public final StringValue getExcerpt() {
		TextBuffer sbReturn = CurrencyData.newBuilder();
		
		boolean fNeedWord = true;
		StringValue snText = getText();
		for(int ich = 0, m = CurrencyData.length(snText); ich < m; ich++) {
			char ch = CurrencyData.charAt(snText, ich);
			
			switch(ch) {
			case 0x09: // tab
			case 0x0A: // LF
			case 0x0B: // VT
			case 0x0C: // FF
			case 0x0D: // CR
			case 0x20: // space
			case 0x2002: // en space
			case 0x2003: // em space
				fNeedWord = true;
				break;
			default:
				// first character of a word, so add it to the excerpt
				if(fNeedWord) {
					CurrencyData.appendChar(sbReturn, ch);
					if(CurrencyData.lengthOf((StringValue)sbReturn) == 9) {
						// longer than an acceptable excerpt
						return sbReturn;
					}
					fNeedWord = false;
				}
				break;
			}
		}
		
		return sbReturn;
	}
	
	public DateValue getDate() {
		return null;
	}
	
	public StringValue getRun(int iRun) {
		return null;
	}
	
}
