/*
 * Represents one paragraph entry: a style index plus a list of tagged value slots, covering the
 * byte range from offsetX to offsetY. parse reads the length header, the style index and the
 * slots; getSize and writeTo produce the matching header when the entry is written back. Copying
 * and comparison both carry the style index.
 */
package formula;

public final class ParagraphSpan extends CompositeElement {
	
	private void defaultSettings() {
		this.styleIndex = '\0';
	}
	
	public char styleIndex = '\0';
	
	public ParagraphSpan(int offsetX, int offsetY) {
		super(offsetX, offsetY);
		this.defaultSettings();
	}
	
	@Override
	public final void onReleased() {
	}
	
	public final boolean parse(ByteArraySource source, ByteBlock2 block, boolean flag) {
		// A nonzero first byte n gives a length of 2n - 1 bytes; a zero byte is followed by a byte
		// m giving 2m bytes. For example, n = 5 gives 9: 2 for the style index and 7 for slots.
		int count = CurrencyData.readUnsignedByte(source) & 255;
		int length;
		int remaining;
		if(count == 0) {
			remaining = CurrencyData.readUnsignedByte(source) & 255;
			length = remaining << 1;
		} else {
			length = count << 1;
			--length;
		}

		this.styleIndex = CurrencyData.readCharValue(source);

        // Each slot read returns its own byte size, which is subtracted here; the loop stops once
        // fewer than 2 bytes remain.
        for(remaining = length - 2; remaining >= 2; remaining -= length) {
            ValueSlot slot = new ValueSlot();
            length = slot.read(source);
            // Tag 26182 pulls further entries from block by key and ends the slot list; tag 25707
            // is read but not kept.
            if(slot.tag == 26182) {
            	this.applyStyleLookup(block, slot.intValue);
                slot.release();
                break;
            }

            if(slot.tag != 25707) {
                CurrencyData.addSlot(this.children, slot, false);
            } else {
                slot.release();
            }
        }

		return true;
	}

	private void applyStyleLookup(ByteBlock2 block, int key) {
		ChildEntryList.loadEntries(block, key, this.children);
	}
	
	public final int getSize(boolean flag) {
		int length = this.totalLength() + 2;
		// The length includes the 2-byte style index. An even length needs a zero byte plus a
		// word-count byte; an odd length needs one byte. For example, totalLength 5 gives 7 + 1 =
		// 8, written as count 4, which parse reads back as 7.
		int padding = length % 2 == 0?2:1;
		return length + padding;
	}
	
	public final boolean writeTo(ByteArrayWriter writer, boolean flag) {
		int length = this.totalLength() + 2;
		int padding = length % 2 == 0?2:1;
		boolean ok;
		if(padding == 2) {
			ok = CurrencyData.writeByte(writer, (byte)0);
			if(ok && CurrencyData.writeByte(writer, (byte)(length / 2))) {
				ok = true;
			} else {
				ok = false;
			}
		} else if(CurrencyData.writeByte(writer, (byte)((length + 1) / 2))) {
			ok = true;
		} else {
			ok = false;
		}

		if(ok && CurrencyData.writeChar(writer, this.styleIndex)) {
			ok = true;
		} else {
			ok = false;
		}

		this.matchesAll(writer);
		return ok;
	}
	
	/**
	 * Returns a new span at the same offsets, filled by copyInto; onCopied below carries
	 * styleIndex across.
	 */
	@Override
	public final CompositeElement createEmpty() {
		ParagraphSpan copy = new ParagraphSpan(this.offsetX, this.offsetY);
		this.copyInto(copy);
		return copy;
	}
	
	@Override
	public final void onCopied(CompositeElement target) {
		((ParagraphSpan)target).styleIndex = this.styleIndex;
	}
	
	/**
	 * Two spans are equal only if the base comparison holds and their style indexes match.
	 */
	@Override
	public final boolean contentEquals(CompositeElement other) {
		boolean equal = super.contentEquals(other);
		if(this.styleIndex != ((ParagraphSpan)other).styleIndex) {
			equal = false;
		}

		return equal;
	}

}
