/*
 * Maps a 32-bit flag word read from a stream onto one boolean per bit, and packs those booleans
 * back into a word on write. readFlags and writeFlags use the same bit-to-field table, so a word
 * survives a round trip only in the bits that have a field. Bit 512 and bit 4194304 have no field,
 * and nor does any bit above 33554432, so these are dropped on read and written as zero.
 */
package formula;

final class AccessFlags extends DocumentLayoutHelper {
	/**
	 * Each field holds one bit of the word: publicFlag is 1, privateFlag 2, protectedFlag 4, and
	 * so on up to mandatedFlag at 32768. The flagBitN fields hold the bit whose value is N.
	 */
	public boolean publicFlag = false;
	public boolean privateFlag = false;
	public boolean protectedFlag = false;
	public boolean staticFlag = false;
	public boolean finalFlag = false;
	public boolean synchronizedFlag = false;
	public boolean volatileFlag = false;
	public boolean transientFlag = false;
	public boolean nativeFlag = false;
	public boolean abstractFlag = false;
	public boolean strictFlag = false;
	public boolean syntheticFlag = false;
	public boolean annotationFlag = false;
	public boolean enumFlag = false;
	public boolean mandatedFlag = false;
	public boolean flagBit65536 = false;
	public boolean flagBit131072 = false;
	public boolean flagBit262144 = false;
	public boolean flagBit524288 = false;
	public boolean flagBit1048576 = false;
	public boolean flagBit2097152 = false;
	public boolean flagBit8388608 = false;
	public boolean flagBit16777216 = false;
	public boolean flagBit33554432 = false;

	public AccessFlags() {
		publicFlag = false;
		privateFlag = false;
		protectedFlag = false;
		staticFlag = false;
		finalFlag = false;
		synchronizedFlag = false;
		volatileFlag = false;
		transientFlag = false;
		nativeFlag = false;
		abstractFlag = false;
		strictFlag = false;
		syntheticFlag = false;
		annotationFlag = false;
		enumFlag = false;
		mandatedFlag = false;
		flagBit65536 = false;
		flagBit131072 = false;
		flagBit262144 = false;
		flagBit524288 = false;
		flagBit1048576 = false;
		flagBit2097152 = false;
		flagBit8388608 = false;
		flagBit16777216 = false;
		flagBit33554432 = false;
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Reads one int and sets every field from its bit, overwriting any earlier state. It always
	 * returns true, so a short or failing stream is not reported here.
	 */
	public final boolean readFlags(ByteArraySource stream) {
		int flags = CurrencyData.readIntFrom(stream);
		this.publicFlag = (flags & 1) != 0;
		this.privateFlag = (flags & 2) != 0;
		this.protectedFlag = (flags & 4) != 0;
		this.staticFlag = (flags & 8) != 0;
		this.finalFlag = (flags & 16) != 0;
		this.synchronizedFlag = (flags & 32) != 0;
		this.volatileFlag = (flags & 64) != 0;
		this.transientFlag = (flags & 128) != 0;
		this.nativeFlag = (flags & 256) != 0;
		// The mask jumps from 256 to 1024, so bit 512 is not stored.
		this.abstractFlag = (flags & 1024) != 0;
		this.strictFlag = (flags & 2048) != 0;
		this.syntheticFlag = (flags & 4096) != 0;
		this.annotationFlag = (flags & 8192) != 0;
		this.enumFlag = (flags & 16384) != 0;
		this.mandatedFlag = (flags & 32768) != 0;
		this.flagBit65536 = (flags & 65536) != 0;
		this.flagBit131072 = (flags & 131072) != 0;
		this.flagBit262144 = (flags & 262144) != 0;
		this.flagBit524288 = (flags & 524288) != 0;
		this.flagBit1048576 = (flags & 1048576) != 0;
		this.flagBit2097152 = (flags & 2097152) != 0;
		// The mask jumps from 2097152 to 8388608, so bit 4194304 is not stored.
		this.flagBit8388608 = (flags & 8388608) != 0;
		this.flagBit16777216 = (flags & 16777216) != 0;
		this.flagBit33554432 = (flags & 33554432) != 0;
		return true;
	}

	/**
	 * Builds the word by OR-ing each set field's bit. For example, publicFlag, staticFlag and
	 * finalFlag give 1 | 8 | 16 = 25. The result is whatever the int write reports.
	 */
	public final boolean writeFlags(ByteArrayWriter out) {
		int r = 0;
		r |= this.publicFlag ? 1 : 0;
		r |= this.privateFlag ? 2 : 0;
		r |= this.protectedFlag ? 4 : 0;
		r |= this.staticFlag ? 8 : 0;
		r |= this.finalFlag ? 16 : 0;
		r |= this.synchronizedFlag ? 32 : 0;
		r |= this.volatileFlag ? 64 : 0;
		r |= this.transientFlag ? 128 : 0;
		r |= this.nativeFlag ? 256 : 0;
		r |= this.abstractFlag ? 1024 : 0;
		r |= this.strictFlag ? 2048 : 0;
		r |= this.syntheticFlag ? 4096 : 0;
		r |= this.annotationFlag ? 8192 : 0;
		r |= this.enumFlag ? 16384 : 0;
		r |= this.mandatedFlag ? 32768 : 0;
		r |= this.flagBit65536 ? 65536 : 0;
		r |= this.flagBit131072 ? 131072 : 0;
		r |= this.flagBit262144 ? 262144 : 0;
		r |= this.flagBit524288 ? 524288 : 0;
		r |= this.flagBit1048576 ? 1048576 : 0;
		r |= this.flagBit2097152 ? 2097152 : 0;
		r |= this.flagBit8388608 ? 8388608 : 0;
		r |= this.flagBit16777216 ? 16777216 : 0;
		r |= this.flagBit33554432 ? 33554432 : 0;
		return CurrencyData.writeIntField(out, r);
	}
}
