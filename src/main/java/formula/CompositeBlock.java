/*
 * Pairs a short-key block with a keyed-child block that sit back to back in one byte array.
 * Reading walks both with a shared cursor, so the keyed block starts exactly where the short block
 * stopped. Writing lays them out in the same order, and encodedLength gives the total size the
 * caller must provide.
 */
package formula;

public final class CompositeBlock extends DocumentLayoutHelper {
	public ShortArrayBlock shortBlock = null;
	public KeyedChildBlock keyedBlock = null;

	public CompositeBlock() {
		shortBlock = new ShortArrayBlock();
		keyedBlock = new KeyedChildBlock();
	}

	@Override
	public final void onReleased() {
		if (shortBlock != null) {
			shortBlock.release();
			shortBlock = null;
		}
		if (keyedBlock != null) {
			keyedBlock.release();
			keyedBlock = null;
		}
	}

	/**
	 * The keyed block is read only if the short block succeeds, and it gets only the bytes the
	 * short block left. For example, with 20 bytes remaining and 2 keys, the short block consumes
	 * 5 and 15 are passed on.
	 */
	public final boolean readFrom(byte[] data, int remaining) {
		boolean ok = false;
		IntHolder2 cursor = new IntHolder2(0);
		if (this.shortBlock.readFrom(data, cursor, remaining))
			if (this.keyedBlock.readFrom(data, cursor, remaining - cursor.value))
				ok = true;
		return ok;
	}

	/**
	 * The sum is cast to char, so a total above 65535 wraps.
	 */
	public final char encodedLength() {
		int len = 0;
		len += this.shortBlock.encodedLength();
		len += this.keyedBlock.encodedLength();
		return (char) len;
	}

	/**
	 * Starts at offset 0 and reports success without checking the keyed block. The array must
	 * already be at least encodedLength() bytes long.
	 */
	public final boolean writeTo(byte[] data) {
		boolean ok = true;
		int pos = this.shortBlock.writeTo(data, 0);
		this.keyedBlock.writeTo(data, pos);
		return ok;
	}
}
