package formula;

public final class ReferenceToken2 extends ExprNode {

	private int index = 0;
	private char suffix = 0;
	private EntryList matcher = null;

	public ReferenceToken2() {
		super(38);
	}

	public ReferenceToken2(int p0) {
		super(p0);
	}

	@Override
	public final void onReleased() {
		matcher = null;
	}

	/**
	 * Reads a little-endian 16-bit suffix at offset+4 and moves the cursor past it. For example,
	 * bytes 0x34, 0x12 give 0x1234 and the cursor ends at offset+6. The array must hold at least
	 * offset+6 bytes or indexing throws.
	 */
	public final boolean readChar(byte[] p0, IntHolder2 p1) {
		int offset = p1.value;
		int idx = offset + 4;

		byte lowByte = p0[idx];
		int lowByteInt = lowByte & 0xff;

		int nextIdx = idx + 1;
		byte highByte = p0[nextIdx];
		int highByteInt = highByte & 0xff;
		highByteInt = highByteInt << 8;

		int combined = lowByteInt + highByteInt;
		char c = (char)combined;
		suffix = c;

		nextIdx = nextIdx + 1;
		p1.value = nextIdx;

		return true;
	}

	/**
	 * Stream order is int32 index, then char suffix; writeTo follows the same order.
	 */
	@Override
	public final boolean readFrom(DataReader p0) {
		int value = CurrencyData.readInt32(p0);
		index = value;

		char c = CurrencyData.readChar(p0);
		suffix = c;

		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput p0) {
		int i = index;
		boolean wroteInt = CurrencyData.writeInt32(p0, i);

		boolean result = false;

		if (wroteInt) {
			char c = suffix;
			boolean wroteChar = CurrencyData.writeChar(p0, c);

			if (wroteChar) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * matcher is always replaced by a freshly read list, even when reading it fails.
	 */
	@Override
	public final boolean readAll(DataReader p0) {
		EntryList list = new EntryList();
		matcher = list;

		boolean result = list.readFrom(p0);

		return result;
	}

	@Override
	public final boolean writeAll(BinaryOutput p0) {
		boolean result = true;

		EntryList list = matcher;

		// With no matcher there is nothing extra to write, and the call succeeds.
		if (list != null) {
			result = list.matches(p0);
		}

		return result;
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
		return CurrencyData.getEmptyString();
	}

	@Override
	public final boolean accepts(CellRangeMover p0, char p1, char p2) {
		boolean allowed = true;

		// Only flagged COLUMN (cells moved) movers are checked against matcher; everything else is
		// accepted.
		boolean isFragment = p0.getFlag();
		if (isFragment) {
			if (p0.getType() == CellKind.COLUMN) {
				EntryList list = matcher;
				if (list != null) {
					allowed = list.pruneInvalid(p0);
				}
			}
		}

		return allowed;
	}

	@Override
	public final ExprNode copy() {
		// copy returns a TwoIndexRangeToken, not a ReferenceToken2: id 39 merged with this
		// precedence, low index 23 and the same suffix.
		ExprNode p0 = this;

		int precedence = p0.getPrecedence();
		int newId = 39;
		int base = mergeFlags(newId, precedence);

		TwoIndexRangeToken result = new TwoIndexRangeToken(base);

		byte lowIndex = 23;
		result.setLowIndex(lowIndex);

		char suffix = this.suffix;
		result.setHighChar(suffix);

		return result;
	}
}
