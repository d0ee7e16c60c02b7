/*
 * A paragraph formatting run for list text. Changing the list kind updates the default level's
 * bullet type and the indent width and asks the enclosing shape to refresh its layout. Merging
 * from another run also copies the numbering kind from a neighbouring paragraph at the same level.
 * Negative hanging widths are capped by the computed width, and the stored record gains one flag
 * byte ahead of the base data.
 */
package formula;

public final class BulletedTextRun extends Paragraph2 {
	public BulletedTextRun () {
		super ();
	}

	public BulletedTextRun (DocumentLayoutHelper parent) {
		super (parent);
	}

	@Override
	public final void onReleased () {
	}

	@Override
	public final ParagraphProperties createNumbering () {
		ParagraphProperties ret;

		ret = new BulletedParagraphProps (this);
		return ret;
	}

	@Override
	public final Paragraph2 createCopy () {
		Paragraph2 ret;

		ret = new BulletedTextRun ();
		return ret;
	}

	@Override
	public final void setListKind (BulletType bulletType) {
		boolean suppressed;
		Document doc;
		BulletProperties2 bulletData;

		// The value returned by evaluateFlag(true) is passed back to evaluateFlag at the end,
		// restoring the earlier setting after the update.
		suppressed = evaluateFlag (true);
		bulletData = (BulletProperties2)getDefaultLevel ();
		bulletData.setBulletType (bulletType);
		updateIndent (bulletType);
		doc = findShape ();
		if(doc != null) {
			doc.refreshLayout ();
		}
		evaluateFlag (suppressed);
	}

	@Override
	public final void mergeFrom (Paragraph2 o, boolean m) {
		super.mergeFrom (o, m);
		updateIndent (getListKind ());
		inheritBullet (o, m);
	}

	private void updateIndent (BulletType bulletType) {
		// A list with zero width gets 0.5, a list that already has a width keeps it, and no list
		// sets the width to 0.
		if(bulletType != BulletType._pls_none && getOuterWidth () == 0.0) {
			setWidth (0.5);
		}
		else if(bulletType == BulletType._pls_none) {
			setWidth (0.0);
		}
	}

	private void inheritBullet (Paragraph2 model, boolean m) {
		Paragraph para;
		Paragraph prevPara;
		BulletProperties po;
		BulletProperties2 bo;
		Paragraph2 model2;
		BulletProperties2 prev;
		Paragraph next;
		Paragraph2 next_list;
		BulletProperties next_bullet;
		BulletProperties2 next_bulleted;

		// Runs only when merging with m set or when the model has flag bit 8.
		if(m || (model.getFlags () & 8) != 0) {
			if(this.child instanceof Paragraph) {
				para = (Paragraph)this.child;
				po = getListLevel ();
				if(po instanceof BulletProperties2) {
					bo = (BulletProperties2)po;
					prevPara = para.previousAtLevel ();
					// With a previous paragraph at this level, this run takes its kind and pushes
					// it to every later paragraph at that level; without one, it takes the kind
					// from the next paragraph only.
					if(prevPara != null) {
						model2 = prevPara.getListFormat ();
						if(model2 != null) {
							po = model2.getListLevel ();
							if(po instanceof BulletProperties2) {
								prev = (BulletProperties2)po;
								bo.type = prev.type;
								next = para.nextAtLevel ();
								while(next != null) {
									next_list = next.getListFormat ();
									if(next_list != null) {
										next_bullet = next_list.getListLevel ();
										if(next_bullet instanceof BulletProperties2) {
											next_bulleted = (BulletProperties2)next_bullet;
											next_bulleted.type = bo.type;
										}
									}
									next = next.nextAtLevel ();
								}
							}
						}
					}
					else {
						next = para.nextAtLevel ();
						if(next != null) {
							next_list = next.getListFormat ();
							if(next_list != null) {
								next_bullet = next_list.getListLevel ();
								if(next_bullet instanceof BulletProperties2) {
									next_bulleted = (BulletProperties2)next_bullet;
									bo.type = next_bulleted.type;
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final int getRecordSize (SlideContext seq) {
		int ret;
		int it;
		int baseCount;

		it = super.getRecordSize (seq);
		baseCount = it;
		ret = baseCount + 1;
		return ret;
	}

	@Override
	public final void readFrom (byte[] src, IntHolder2 seq, SlideContext s) {
		boolean hasListProps;
		int position;

		// A nonzero first byte means extra data follows the base record and is skipped.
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
			FlaggedNode.skipData (src, seq, s);
		}
	}

	@Override
	public final void writeTo (byte[] out, IntHolder2 seq, SlideContext s) {
		// Always 0, so reading it back skips nothing after the base record.
		out[seq.value] = (byte)0;
		if(seq != null) {
			seq.value++;
		}
		super.writeTo (out, seq, s);
	}

	@Override
	public final boolean isCompatible (Paragraph2 u) {
		boolean ret;

		// Runs are compatible when their list kinds match; no other property is compared.
		ret = getListKind () == u.getListKind ();
		return ret;
	}

	@Override
	public final double computeWidthValue () {
		double ret;
		double it;

		it = super.computeWidthValue ();
		ret = (it < 0.0) ? 0.0 : it;
		return ret;
	}

	@Override
	public final double getWidthInfo () {
		double ret;
		double child_width;

		ret = super.getWidthInfo ();
		// A negative value is capped in size by the computed width; e.g. -0.8 with a width of 0.5
		// becomes -0.5.
		if(ret < 0.0) {
			child_width = computeWidthValue ();
			if(-ret > child_width) {
				ret = -child_width;
			}
		}
		return ret;
	}

}

/* END OF FILE */
