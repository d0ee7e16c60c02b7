/*
 * Paragraph properties for list text runs, whose bullets are BulletProperties2 objects. A level's
 * bullet kind is read from this record when flag bit 4 is set and otherwise looked up through the
 * parent properties chain, then mapped to none, bulleted or numbered. The stored form adds one
 * leading byte ahead of the base record.
 */
package formula;

public final class BulletedParagraphProps extends ParagraphProperties {
	public BulletedParagraphProps (BulletedTextRun parent) {
		super (parent);
	}

	@Override
	public final void onReleased () {
	}

	@Override
	public final BulletType getNumTypeOf (int level) {
		BulletType ret;

		ret = BulletType._pls_none;

		final PageNumberType t;
		t = getBulletType (level);
		if(t == PageNumberType._plt_none) {
			ret = BulletType._pls_none;
		}
		else if(t == PageNumberType._plt_undefined) {
			ret = BulletType._pls_none;
		}
		else if(t == PageNumberType._plt_bullet) {
			ret = BulletType._pls_bulleted;
		}
		else {
			ret = BulletType._pls_numbered;
		}
		return ret;
	}

	public final PageNumberType getBulletType (int level) {
		PageNumberType ret;
		BulletProperties2 bu;
		BulletedParagraphProps po;

		ret = PageNumberType._plt_undefined;
		// An undefined kind falls through to the parent, so a level inherits its kind from the
		// nearest ancestor that defines it; with no parent it stays undefined, which getNumTypeOf
		// treats as none.
		if((this.flags & 4) != 0) {
			bu = (BulletProperties2)bulletAt (level);
			ret = bu.type;
		}
		if(ret == PageNumberType._plt_undefined) {
			po = (BulletedParagraphProps)parentProps ();
			if(po != null) {
				ret = po.getBulletType (level);
			}
		}
		return ret;
	}

	/** The bullet size of the paragraph's level relative to its text; ok is set when the level gives one. */
	public final double getRelativeSize (FlagHolder ok) {
		BulletProperties bu = bulletAt (this.bulletIndex);
		// ok starts false and stays false when the level has no BulletProperties2, in which case
		// the size is 1.0.
		ok.enabled = false;
		return bu instanceof BulletProperties2 ? ((BulletProperties2)bu).getRelativeSize (ok) : 1.0;
	}

	@Override
	public final BulletProperties bulletAt (int level) {
		BulletProperties ret;

		ret = null;
		if(this.hasOverride) {
			ret = ensureBullet (level);
		}
		return ret;
	}

	@Override
	public final CharStyle getRunRef (int level, CharStyle own) {
		CharStyle ret;

		ret = super.getRunRef (level, own);
		// When the base gives no style, the bullet follows the owner's shading or font name, plus
		// its scale and colour.
		if(ret == null) {
			ret = new CharStyle ();
			if(own.isOwnShadingSet ()) {
				ret.setOwnShading (true);
			}
			else if(own.isBaseShadingSet ()) {
				ret.setBaseShading (true);
			}
			else {
				ret.setFontName (own.getFontNameOrDefault ());
			}
			ret.setFontScale (own.getFontScale ());
			ret.setTextColor (own.getTextColor ());
		}
		// Bullets are never underlined, whichever style was chosen.
		ret.setUnderlineType (UnderlineType._dus_none);
		return ret;
	}

	@Override
	public final BulletProperties createBullet () {
		BulletProperties ret;

		ret = new BulletProperties2 ();
		return ret;
	}

	@Override
	public final int getRecordSize (SlideContext seq) {
		int ret;
		int it;
		int baseCount;

		it = super.getRecordSize (seq);
		baseCount = it;
		// One extra byte for the list-properties flag that writeTo puts first.
		ret = baseCount + 1;
		return ret;
	}

	@Override
	public final void readFrom (byte[] src, IntHolder2 seq, SlideContext s) {
		boolean hasListProps;
		int position;

		// A nonzero first byte means list properties follow the base record, and they are skipped;
		// with a zero byte the position stays where the base read left it.
		hasListProps = src[seq.value] != 0;
		if(seq != null) {
			seq.value++;
		}
		super.readFrom (src, seq, s);
		if(!hasListProps) {
			position = seq.value;
			if(seq != null) {
				seq.value = position;
			}
		}
		else {
			ListParagraphProperties.skipRecord (src, seq);
		}
	}

	@Override
	public final void writeTo (byte[] out, IntHolder2 seq, SlideContext s) {
		// Always writes 0, so a reader finds no list properties after the base record.
		out[seq.value] = (byte)0;
		if(seq != null) {
			seq.value++;
		}
		super.writeTo (out, seq, s);
	}

	@Override
	public final ParagraphProperties createProps (Paragraph2 parent) {
		ParagraphProperties ret;

		ret = new BulletedParagraphProps ((BulletedTextRun)parent);
		return ret;
	}

}

/* END OF FILE */
