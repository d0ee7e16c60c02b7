/*
 * Reads and writes a binary record made of a condition, a 2-byte count, a slot string of that
 * count and an optional trailer of leftover bytes. readFrom fills the parts in that order,
 * getLength and writeTo follow the same layout, and applyVisitor rewrites the condition or the
 * slot when a range operation matches the slot's payload.
 */
package formula;

final class GuardedRule extends TextNode {
	private StraightConnector	condition	= new StraightConnector();
	private SlotBinding			slot		= new SlotBinding();
	private ByteBlock2			trailer		= null;

	public GuardedRule() {
	}

	@Override
	public final void onReleased() {
		this.condition = null;
		this.slot = null;
		this.trailer = null;
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader reader, int length) {
		boolean result = false;
		// Cleared first so a record without leftover bytes does not keep a trailer from an earlier
		// read.
		this.trailer = null;
		int startPos = reader.position();
		if (this.condition.read(reader)) {
			result = true;
		} else {
			result = false;
		}

		if(result) {
			char char16 = CurrencyData.readChar(reader);
			if (this.slot.readFrom(charCode, reader, char16) == true)
				result = true;
			else
				result = false;
	
			// Bytes of the declared length not consumed yet become the trailer; with length 30 and
			// 24 bytes read, i is 6 and a 6-byte trailer is kept. The trailer is read even when
			// the slot read failed.
			int i = length - (reader.position() - startPos);
			if (i > 0)
				this.trailer = CurrencyData.readByteBlock(reader, i, true);
		}
		return result;
	}

	@Override
	public final int getLength(CharCode charCode) {
		// The 2 counts the char written between condition and slot, so an 8-byte condition and a
		// 10-byte slot give a length of 20.
		int length = this.condition.getByteLength() + 2 + this.slot.getLength(charCode);
		if (trailer != null) {
			length += this.trailer.length();
		}

		return length;
	}
	
	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput writer) {
		boolean result = true;
		// The && chain stops writing at the first step that fails.
		if (this.condition.write(writer) && CurrencyData.writeChar(writer, (char) CurrencyData.lengthOrZero(this.slot.createHandler())) && this.slot.writeTo(charCode, writer)) {
			result = true;
		} else {
			result = false;
		}
		if (this.trailer != null) {
			if (result && CurrencyData.writeByteBlock(writer, this.trailer)) {
				result = true;
			}
			else {
				result = false;
			}
		}
		
		return result;
	}

	@Override
	public final boolean applyVisitor(CellRangeMover range) {
		boolean result = true;
		SlotBinding slot = this.slot;
		// Only slots whose text starts with char 2 are rewritten, and only when the range has a
		// source record list; its workbook resolves the sheet the slot names.
		if (slot.hasTypeMarker() && range.getSource() != null) {
			RunList source = range.getSource();
			StringValue payload = this.slot.getPayload();
			
			// operation type codes of the range
			switch (range.getType()) {
			case 1:
				CharValue outType = new CharValue((char) 0);
				if (source.owner.readCell(payload, outType) && outType.value == range.getPrevChar()) {
					this.condition.applyVisitor(range);
				}
				if (payload != null) {
					payload.release();
				}
				break;
			case 5:
				if (CurrencyData.equalsIgnoreCase3(payload, range.getPrimary())) {
					slot.setValue(range.getSecondary());
				}
				if (payload != null) {
					payload.release();
				}
				break;
			default:
				if (payload != null) {
					payload.release();
				}
				break;
			}
		}
		
		return result;
	}
}
