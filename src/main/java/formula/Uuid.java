/*
 * Holds a 128-bit identifier as a 32-bit timeLow, two 16-bit chars and an 8-byte node array.
 * Converts it between that form and three others: a 16-byte little-endian array layout, a
 * DataReader or BinaryOutput stream through CurrencyData, and java.util.UUID for new random
 * values. The node array is created in the constructor and set to null on release, so the methods
 * that index node must run before onReleased. isSameAs compares fields one by one, and copyTo
 * fills an existing instance.
 */
package formula;

import java.util.UUID;

public final class Uuid extends DocumentLayoutHelper {
	public int timeLow = 0;
	public char timeMid = 0;
	public char timeHi = 0;
	public byte[] node = null;

	public Uuid() {
		this.timeLow = 0;
		this.timeMid = 0;
		this.timeHi = 0;
		// Every method indexes node 0 through 7.
		this.node = new byte[(int)8];
		ArrayUtils.clearBytes(this.node, 0, 8);
	}

	@Override
	public final void onReleased() {
		this.node = null;
	}

	public final void setValues(int time1, char time2, char time3, byte byte1, byte byte2, byte byte3, byte byte4, byte byte5, byte byte6, byte byte7, byte byte8) {
		this.timeLow = time1;
		this.timeMid = time2;
		this.timeHi = time3;
		this.node[0] = byte1;
		this.node[1] = byte2;
		this.node[2] = byte3;
		this.node[3] = byte4;
		this.node[4] = byte5;
		this.node[5] = byte6;
		this.node[6] = byte7;
		this.node[7] = byte8;
	}

	// Splits a freshly generated random UUID into the fields.
	public final boolean randomize() {
		// Example of the split: mostSig 0x1111222233334444 gives timeLow 0x11112222, timeMid
		// 0x3333 and timeHi 0x4444, and leastSig fills node from its top byte down.
		UUID uuid = UUID.randomUUID();
		long leastSig = uuid.getLeastSignificantBits();
		long mostSig = uuid.getMostSignificantBits();
		int time1 = (int)(mostSig >>> 32);
		char time2 = (char)((mostSig & 0xffff0000l) >>> 16);
		char time3 = (char)(mostSig & 0xffffl);
		byte aByte0 = (byte)((leastSig & 0xff00000000000000l) >>> 56);
		byte aByte1 = (byte)((leastSig & 0xff000000000000l) >>> 48);
		byte aByte2 = (byte)((leastSig & 0xff0000000000l) >>> 40);
		byte aByte3 = (byte)((leastSig & 0xff00000000l) >>> 32);
		byte aByte4 = (byte)((leastSig & 0xff000000l) >>> 24);
		byte aByte5 = (byte)((leastSig & 0xff0000l) >>> 16);
		byte aByte6 = (byte)((leastSig & 0xff00l) >>> 8);
		byte aByte7 = (byte)(leastSig & 0xffl);
		this.setValues(time1, time2, time3, aByte0, aByte1, aByte2, aByte3, aByte4, aByte5, aByte6, aByte7);
		// The fields are set before returning, and the result is false in every case.
		return false;
	}

	// Reads the 16-byte little-endian layout at the position and moves the position past it.
	public final void readFromBytes(byte[] bytes, IntHolder2 position) {
		// Example: bytes 78 56 34 12 give timeLow 0x12345678; masking each byte with 255 stops
		// sign extension from reaching the higher bits.
		int time1 = (int)(bytes[position.value] & 255) + ((bytes[position.value + 1] & 255) << 8) + ((bytes[position.value + 2] & 255) << 16) + ((bytes[position.value + 3] & 255) << 24);
		char time2 = (char)((bytes[position.value + 4] & 255) + ((bytes[position.value + 5] & 255) << 8));
		char time3 = (char)((bytes[position.value + 6] & 255) + ((bytes[position.value + 7] & 255) << 8));
		ArrayUtils.copyBytesRange(this.node, 0, bytes, position.value + 8, (int)8);
		// 4 + 2 + 2 + 8 = 16 bytes consumed.
		position.value += 16;
		this.timeLow = time1;
		this.timeMid = time2;
		this.timeHi = time3;
	}

	public final boolean readStream(DataReader reader) {
		IntHolder2 timeLowHolder = new IntHolder2((int)0);
		CharValue timeMidHolder = new CharValue((char)0);
		CharValue timeHiHolder = new CharValue((char)0);
		// The && stops at the first failed read, and holders that were not read keep 0. The fields
		// are still assigned from the holders afterwards.
		boolean read = CurrencyData.readIntInto(reader, timeLowHolder) && CurrencyData.readCharInto(reader, timeMidHolder, false) && CurrencyData.readCharInto(reader, timeHiHolder, false);
		boolean readAll = read && CurrencyData.readBytesChecked(reader, this.node, 0, 8, true);
		this.timeLow = timeLowHolder.value;
		this.timeMid = timeMidHolder.value;
		this.timeHi = timeHiHolder.value;
		return readAll;
	}

	// Writes the 16-byte little-endian layout at the position and moves the position past it.
	public final void writeToBytes(byte[] bytes, IntHolder2 position) {
		// The same layout readFromBytes reads: each number is written low byte first, then node is
		// copied unchanged; bytes needs 16 slots from position.
		bytes[position.value] = (byte)this.timeLow;
		bytes[position.value + 1] = (byte)(this.timeLow >>> 8 & 255);
		bytes[position.value + 2] = (byte)(this.timeLow >>> 16 & 255);
		bytes[position.value + 3] = (byte)((this.timeLow & 0xff000000) >> 24);
		bytes[position.value + 4] = (byte)this.timeMid;
		bytes[position.value + 5] = (byte)(this.timeMid >>> 8 & 255);
		bytes[position.value + 6] = (byte)this.timeHi;
		bytes[position.value + 7] = (byte)(this.timeHi >>> 8 & 255);
		ArrayUtils.copyBytesRange(bytes, position.value + 8, this.node, 0, (int)8);
		position.value += 16;
	}

	public final boolean matchesStream(BinaryOutput output) {
		// Writes the fields rather than comparing them, in the order readStream reads them; the &&
		// stops at the first failed write.
		boolean written = CurrencyData.writeInt32(output, this.timeLow) && CurrencyData.writeChar(output, this.timeMid);
		boolean writtenHi = written && CurrencyData.writeChar(output, this.timeHi);
		return writtenHi && CurrencyData.writeBytes(output, this.node, 0, 8);
	}

	public final boolean isSameAs(Uuid other) {
		// other must be non-null and its node still allocated.
		return this.sameValues(other.timeLow, other.timeMid, other.timeHi, other.node[0], other.node[1], other.node[2], other.node[3], other.node[4], other.node[5], other.node[6], other.node[7]);
	}

	private boolean sameValues(int time1, char time2, char time3, byte byte1, byte byte2, byte byte3, byte byte4, byte byte5, byte byte6, byte byte7, byte byte8) {
		boolean same = time1 == this.timeLow;
		same = same && time2 == this.timeMid;
		same = same && time3 == this.timeHi;
		same = same && byte1 == this.node[0];
		same = same && byte2 == this.node[1];
		same = same && byte3 == this.node[2];
		same = same && byte4 == this.node[3];
		same = same && byte5 == this.node[4];
		same = same && byte6 == this.node[5];
		same = same && byte7 == this.node[6];
		same = same && byte8 == this.node[7];
		return same;
	}

	public final void copyTo(Uuid target) {
		target.timeLow = this.timeLow;
		target.timeMid = this.timeMid;
		target.timeHi = this.timeHi;
		// The values are copied into target's existing node array, so the two objects keep
		// separate arrays.
		ArrayUtils.copyBytes(target.node, this.node, 8);
	}

	public final void toBytes(byte[] bytes) {
		// The same layout as writeToBytes, but always at index 0 and without moving a position;
		// bytes needs at least 16 slots.
		bytes[0] = (byte)this.timeLow;
		bytes[1] = (byte)(this.timeLow >>> 8 & 255);
		bytes[2] = (byte)(this.timeLow >>> 16 & 255);
		bytes[3] = (byte)((this.timeLow & 0xff000000) >> 24);
		bytes[4] = (byte)this.timeMid;
		bytes[5] = (byte)(this.timeMid >>> 8 & 255);
		bytes[6] = (byte)this.timeHi;
		bytes[7] = (byte)(this.timeHi >>> 8 & 255);
		ArrayUtils.copyBytesRange(bytes, 8, this.node, 0, (int)8);
	}

}
