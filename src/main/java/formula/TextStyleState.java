/*
 * Style state for a piece of text inside a shape group: it keeps the text, a parent state and a
 * mode number that decides which style objects exist. setType creates a paragraph style for the
 * plain, outlined and framed modes, adds a character style for outlined and framed, and a ruler
 * for framed only, binding each back to this state. copy makes a new state in the same container
 * and copies the text, mode and both styles, sharing the bullet and outline references.
 */
package formula;

public final class TextStyleState extends DocumentLayoutHelper {
	private FlaggedNode characterStyle;
	private FrameProps ruler;
	private RunSlots spacing;

	private CharStyle paragraphStyle;
	private SectionProperties3 bullet;
	public int type;
	private ShapeGroup container;

	private StringValue text;
	private TextStyleState parent;
	private CellFormat tabStops;
	private StyleDefinition outline;

	public TextStyleState (ShapeGroup container) {
		this.type = StyleMode.DEFAULT;
		this.container = container;

		// Text starts as an owned empty string, which setText and onReleased release.
		this.text = new StringValue ("");
		this.parent = null;

		this.paragraphStyle = null;
		this.characterStyle = null;

		this.ruler = null;
		this.spacing = null;
		this.tabStops = null;

		this.bullet = null;
		this.outline = null;
	}

	public final ShapeGroup getContainer () {
		return this.container;
	}

	public final void setText (StringValue t) {
		if(this.text != null) {
			this.text.release ();
			this.text = null;
		}
		// The old text is released before copyString supplies the replacement.
		this.text = CurrencyData.copyString (t, true, TriBool._invalid_bool);
	}

	public final StringValue getText () {
		return this.text;
	}

	public final void setParent (TextStyleState p) {
		this.parent = p;
	}

	public final TextStyleState getParent () {
		return this.parent;
	}

	public final CharStyle getParagraphStyle () {
		return this.paragraphStyle;
	}

	public final FlaggedNode getCharacterStyle () {
		return this.characterStyle;
	}

	public final FrameProps getRuler () {
		return this.ruler;
	}

	public final void setSpacing (RunSlots s) {
		this.spacing = s;
	}

	public final RunSlots getSpacing () {
		return this.spacing;
	}

	public final void setTabStops (CellFormat s) {
		this.tabStops = s;
	}

	public final CellFormat getTabStops () {
		return this.tabStops;
	}

	public final void setBullet (SectionProperties3 v) {
		this.bullet = v;
	}

	public final SectionProperties3 getBullet () {
		return this.bullet;
	}

	public final void setOutline (StyleDefinition s) {
		this.outline = s;
	}

	public final StyleDefinition getOutline () {
		return this.outline;
	}

	@Override
	public final void onReleased () {
		if(this.text != null) {
			this.text.release ();
			this.text = null;
		}

		// Only the text is released; the style objects and other references are just dropped.
		this.paragraphStyle = null;
		this.characterStyle = null;
		this.ruler = null;

		this.ruler = null;

		this.spacing = null;
		this.tabStops = null;

	}

	public final void setType (int Type) {
		FlaggedNode c;
		CharStyle p;
		FrameProps l;

		this.type = Type;
		// Modes not listed, including DEFAULT, create nothing.
		switch(this.type) {
			case StyleMode.PLAIN:
				p = new CharStyle (this);
				c = null;
				l = null;
				break;
			case StyleMode.OUTLINED:
				p = new CharStyle (this);
				c = new FlaggedNode (this);
				l = null;
				break;
			case StyleMode.FRAMED:
				p = new CharStyle (this);
				c = new FlaggedNode (this);
				l = new FrameProps (this);
				break;
			case StyleMode.DEFAULT:
			default:
				p = null;
				c = null;
				l = null;
				break;
		}

		// Only newly created objects replace the fields, so a mode that creates fewer objects
		// leaves earlier ones in place.
		if(p != null) {
			p.setStyle (this);
			this.paragraphStyle = p;
		}

		if(c != null) {
			c.setStyle (this);
			this.characterStyle = c;
		}

		if(l != null) {
			l.setStyle (this);
			this.ruler = l;
		}
	}

	public final TextStyleState copy () {
		final TextStyleState ret;

		ret = new TextStyleState (this.container);
		copyTo (ret);
		return ret;
	}

	private void copyTo (TextStyleState ret) {
		ret.setText (this.text);
		// setType runs first so the target's styles exist before copyTo fills them; the styles are
		// then bound to the new state.
		ret.setType (this.type);
		if(this.paragraphStyle != null) {
			this.paragraphStyle.copyTo (ret.paragraphStyle);
			ret.paragraphStyle.setStyle (ret);
		}
		if(this.characterStyle != null) {
			this.characterStyle.copyTo (ret.characterStyle);
			ret.characterStyle.setStyle (ret);
		}
		// Bullet and outline are shared with the source, not copied.
		ret.bullet = this.bullet;
		ret.outline = this.outline;
	}

}

/* END OF FILE */
