/*
 * Pairs a paragraph style with a list text run. Each part is retained when the entry is built or
 * the text is replaced, and both are released when the entry is released, so the entry holds one
 * reference to each.
 */
package formula;

final class BulletEntry extends DocumentLayoutHelper {
	private CharStyle paragraph = null;
	private BulletedTextRun text = null;

	public BulletEntry (CharStyle Paragraph, BulletedTextRun Text) {
		this.paragraph = (CharStyle)((Paragraph == null) ? null : Paragraph.retain ());
		this.text = (BulletedTextRun)((Text == null) ? null : Text.retain ());
	}

	@Override
	public final void onReleased () {
		if(this.paragraph != null) {
			this.paragraph.release ();
			this.paragraph = null;
		}
		if(this.text != null) {
			this.text.release ();
			this.text = null;
		}
	}

	public final CharStyle getParagraph () {
		return this.paragraph;
	}

	public final BulletedTextRun getText () {
		return this.text;
	}

	public final void setText (BulletedTextRun newText) {
		// Assigning the object already held is skipped, so its reference is not released before
		// being retained again.
		if(newText != this.text) {
			if(this.text != null) {
				this.text.release ();
				this.text = null;
			}
			this.text = (BulletedTextRun)((newText != null) ? newText.retain () : null);
		}
	}

}

/* END OF FILE */
