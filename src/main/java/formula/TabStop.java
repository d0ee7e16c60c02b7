/*
 * Represents one tab stop, with its position, alignment, leader and a clear flag, and moves it to
 * and from a 12-byte little-endian record. The record holds an 8-byte double position, then a
 * 2-byte alignment code, then a 2-byte leader code, and posHolder advances past each part. The
 * clear flag is not part of the record, so read leaves it as the constructor set it.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TabStop extends DocumentLayoutHelper {
	/**
	 * A clear stop cancels rather than adds a tab, and TabStops skips such entries when counting
	 * and indexing visible stops.
	 */
	public boolean clear = false;
	public double position = 0;
	public TabStopType alignment = TabStopType._tst_left;
	public TabLeader leader = TabLeader._tslt_none;

	public TabStop(boolean isClear) {
		this.clear = isClear;
		this.position = 0;
		this.alignment = TabStopType._tst_left;
		this.leader = TabLeader._tslt_none;
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Builds a separate instance carrying all four fields, so later edits to either object do not
	 * affect the other.
	 */
	public final TabStop copy() {
		TabStop newTab = new TabStop(this.clear);
		copyTo(newTab);
		return newTab;
	}

	private void copyTo(TabStop other) {
		other.clear = this.clear;
		other.position = this.position;
		other.alignment = this.alignment;
		other.leader = this.leader;
	}

	/**
	 * Compares all four fields exactly and stops at the first mismatch, so positions 1.0 and
	 * 1.0000001 count as different.
	 */
	public final boolean isSameAs(TabStop other) {
		boolean result = (this.clear == other.clear);
		if (result) {
			result = (this.position == other.position);
		}
		if (result) {
			result = (this.alignment == other.alignment);
		}
		if (result) {
			result = (this.leader == other.leader);
		}
		return result;
	}

	/**
	 * Reads 12 bytes starting at posHolder.value, and the buffer must hold that many from the
	 * current position.
	 */
	public final void read(byte[] buffer, IntHolder2 posHolder) {
		byte[] temp = new byte[8];
		System.arraycopy(buffer, posHolder.value, temp, 0, 8);
		this.position = ByteBuffer.wrap(temp).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (posHolder != null) {
			posHolder.value += 8;
		}
		// Assembles an unsigned 16-bit little-endian value, so bytes 0x01 and 0x01 give 0x0101,
		// which is 257.
		char alignCode = (char)((buffer[posHolder.value] & 0xFF) + (((buffer[posHolder.value + 1] & 0xFF) << 8)));
		this.alignment = TabStopType.fromCode(alignCode);
		if (posHolder != null) {
			posHolder.value += 2;
		}
		char leaderCode = (char)((buffer[posHolder.value] & 0xFF) + (((buffer[posHolder.value + 1] & 0xFF) << 8)));
		this.leader = TabLeader.fromCode(leaderCode);
		if (posHolder != null) {
			posHolder.value += 2;
		}
	}

	/**
	 * Mirrors read, writing the same three fields in the same order and byte widths.
	 */
	public final void write(byte[] buffer, IntHolder2 posHolder) {
		byte[] temp = new byte[8];
		ByteBuffer byteBuffer = ByteBuffer.wrap(temp).order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putDouble(this.position);
		System.arraycopy(temp, 0, buffer, posHolder.value, 8);
		if (posHolder != null) {
			posHolder.value += 8;
		}
		// The low byte of the code is stored first and the high byte second, matching what read
		// expects.
		buffer[posHolder.value] = (byte)((short)this.alignment.code);
		buffer[posHolder.value + 1] = (byte)(((short)this.alignment.code) >>> 8 & 0xFF);
		if (posHolder != null) {
			posHolder.value += 2;
		}
		buffer[posHolder.value] = (byte)((short)this.leader.code);
		buffer[posHolder.value + 1] = (byte)(((short)this.leader.code) >>> 8 & 0xFF);
		if (posHolder != null) {
			posHolder.value += 2;
		}
	}
}
