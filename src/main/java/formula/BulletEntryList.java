/*
 * Keeps one bullet entry per list level in the inherited levels collection. Lookups clamp a
 * too-high level to the last entry, setEntry wraps a style and text pair in a new entry, and
 * asTextStyle builds a new list whose entries use the owners of each part, rebound to a given
 * document.
 */
package formula;

final class BulletEntryList extends TextStyleHolder {


	public BulletEntryList (boolean isStub, boolean isCopy) {
		super (isStub, false);
	}

	@Override
	public final void onReleased () {
	}

	public final CharStyle getParagraph (int level) {
		int numItems;

		numItems = CurrencyData.itemCount (this.levels);
		// A level past the end falls back to the last entry; e.g. with 3 entries, level 5 reads
		// index 2.
		if(level >= numItems) {
			level = numItems - 1;
		}
		return ((BulletEntry)CurrencyData.getAt (this.levels, level)).getParagraph ();
	}

	public final BulletedTextRun getText (int level) {
		int numItems;

		numItems = CurrencyData.itemCount (this.levels);
		if(level >= numItems) {
			level = numItems - 1;
		}
		return ((BulletEntry)CurrencyData.getAt (this.levels, level)).getText ();
	}

	public final void setText (int level, BulletedTextRun Text) {
		((BulletEntry)CurrencyData.getAt (this.levels, level)).setText (Text);
	}

	public final void setEntry (int level, CharStyle Paragraph, BulletedTextRun Text) {
		BulletEntry u;

		u = new BulletEntry (Paragraph, Text);
		CurrencyData.setAt (this.levels, level, u);
		// The entry has retained both parts, so the local creation reference is dropped once it is
		// stored.
		u.release ();
	}

	@Override
	public final TextStyleHolder asTextStyle (Document parentDoc) {
		TextStyleHolder ret;
		int numItems;
		int i;
		BulletEntry entry;
		CharStyle newParagraph;
		BulletedTextRun newText;

		ret = new BulletEntryList (this.copyGeometry, false);
		numItems = CurrencyData.itemCount (this.levels);
		for(i = 0; i < numItems; i++) {
			entry = (BulletEntry)CurrencyData.getAt (this.levels, i);
			// Empty slots are skipped, so the copy keeps the same level indices and leaves those
			// slots unset.
			if(entry == null) {
				continue;
			}
			newParagraph = (CharStyle)entry.getParagraph ().getOwner ();
			((ChildWrapper)newParagraph).setChild (parentDoc);
			newText = (BulletedTextRun)entry.getText ().getOwner ();
			((ChildWrapper)newText).setChild (parentDoc);
			((BulletEntryList)ret).setEntry (i, newParagraph, newText);
			// The new entry retained both owners, so the local references are released after
			// storing.
			if(newParagraph != null) {
				newParagraph.release ();
			}
			if(newText != null) {
				newText.release ();
			}
		}
		return ret;
	}

	@Override
	public final boolean sameStyle (TextStyleHolder other) {
		boolean ret;
		BulletEntryList o2;
		int it;
		int baseCount;
		int i;

		o2 = (BulletEntryList)other;
		it = CurrencyData.itemCount (this.levels);
		baseCount = it;
		// Lists of different lengths never match; otherwise each level must match in paragraph
		// style and text list, stopping at the first mismatch.
		ret = baseCount == CurrencyData.itemCount (other.levels);
		for(i = 0; ret && i < baseCount; i++) {
			ret = getParagraph (i).sameAs (o2.getParagraph (i));
			if(ret) {
				ret = getText (i).isSameList (o2.getText (i));
			}
		}
		return ret;
	}

}

/* END OF FILE */
