package formula;

final class BooleanRecord extends TextNode {
	private CellRecord atom;
	private boolean flag;

	public BooleanRecord() {
		this.atom = new CellRecord();
		this.atom.code = 0x88C;
		this.flag = false;
	}

	@Override
	public final void onReleased() {
		if (this.atom != null) {
			this.atom.release();
			this.atom = null;
		}
	}

	@Override
	public final boolean acceptsBytes(byte[] paramArrayOfByte,
			IntHolder2 paramIntHolder2) {
		boolean flag = this.atom.acceptsBytes(paramArrayOfByte, paramIntHolder2);

		// little-endian 32-bit value, non-zero means true
		this.flag = (paramArrayOfByte[paramIntHolder2.value] & 0xFF
				| (paramArrayOfByte[(paramIntHolder2.value + 1)] & 0xFF) << 8
				| (paramArrayOfByte[(paramIntHolder2.value + 2)] & 0xFF) << 16 | (paramArrayOfByte[(paramIntHolder2.value + 3)] & 0xFF) << 24) != 0;
		if (paramIntHolder2 != null)
			paramIntHolder2.value += 4;
		return flag;
	}

	@Override
	public final int getByteLength() {
		int i = 0;
		i += this.atom.getByteLength();

		i += 4;
		return i;
	}

	@Override
	public final boolean fillBytes(byte[] paramArrayOfByte,
			IntHolder2 paramIntHolder2) {
		boolean flag = this.atom.fillBytes(paramArrayOfByte, paramIntHolder2);

		int i = this.flag ? 1 : 0;
		paramArrayOfByte[paramIntHolder2.value] = (byte) i;
		paramArrayOfByte[(paramIntHolder2.value + 1)] = 0;
		paramArrayOfByte[(paramIntHolder2.value + 2)] = 0;
		paramArrayOfByte[(paramIntHolder2.value + 3)] = 0;
		if (paramIntHolder2 != null)
			paramIntHolder2.value += 4;
		return flag;
	}
}
