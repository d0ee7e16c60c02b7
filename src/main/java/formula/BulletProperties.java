package formula;

/**
 * The bullet or number format of one list level. flags marks the fields that are set: 0x01 the
 * start number (numKind), 0x02 the indent and 0x04 the first-line indent, both in inches; the
 * subclasses use the bits from 0x08 up.
 */
public abstract class BulletProperties extends DocumentLayoutHelper {
	public int flags = 0;
	public int numKind = 1;
	public double indent = 0.0;
	public double firstLineIndent = 0.0;
	/** The level's own tab stops (Paragraph2.getLevelFont); null when the level sets none. */
	public TabStops fontRef = null;

	public abstract BulletProperties newInstance ();

	/** A new bullet of the same kind holding the same values. */
	public final BulletProperties cloneBullet () {
		BulletProperties copy = newInstance();
		copyInto(copy);
		return copy;
	}

	public void copyInto (BulletProperties dest) {
		dest.flags = this.flags;
		dest.numKind = this.numKind;
		dest.indent = this.indent;
		dest.firstLineIndent = this.firstLineIndent;
	}

	public boolean sameAs (BulletProperties other) {
		return other != null && this.numKind == other.numKind && this.indent == other.indent
				&& this.firstLineIndent == other.firstLineIndent;
	}

	public final void setStartValue (int value) {
		this.flags |= 0x01;
		this.numKind = value;
	}

	public final void setIndent (double value) {
		this.flags |= 0x02;
		this.indent = value;
	}

	public final void setFirstLineIndent (double value) {
		this.flags |= 0x04;
		this.firstLineIndent = value;
	}

	public abstract boolean sameFont (BulletProperties other);

	public abstract BulletType numType ();

	/**
	 * The bullet character or number text of the level.
	 */
	public abstract StringValue textColor ();

	public abstract CharStyle resolveRef (CharStyle own);

	public ParagraphAlignment alignment () {
		return ParagraphAlignment._na_left;
	}

	public boolean isStarted () {
		return false;
	}

	public int level () {
		return 0;
	}

	public ParaTextSeparator tabType () {
		return ParaTextSeparator._ns_tab;
	}
}
