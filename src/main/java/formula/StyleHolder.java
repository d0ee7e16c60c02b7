/*
 * Pairs flagged character properties with an alignment that starts left and is copied along with
 * them.
 */
package formula;

public final class StyleHolder {
	public StyleHolder() {
		this.style = new CharPropertyChange();
		this.alignment = TextAlignment._ta_left;
	}
	
	public final void copyFrom(StyleHolder s) {
		style.copyFrom(s.style);
		alignment = s.alignment;
	}
	
	public CharPropertyChange style;
	
	private TextAlignment alignment;
}
