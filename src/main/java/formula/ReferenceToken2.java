package formula;

public final class ReferenceToken2 extends ExprNode {

	private int index = 0;
	private char suffix = 0;
	private EntryList matcher = null;

	public ReferenceToken2() {
		super(38);
	}

	public ReferenceToken2(int precedence) {
		super(precedence);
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
	public final boolean readChar(byte[] data, IntHolder2 position) {
		int offset = position.value;
		int idx = offset + 4;

		byte lowByte = data[idx];
		int lowByteInt = lowByte & 0xff;

		int nextIdx = idx + 1;
		byte highByte = data[nextIdx];
		int highByteInt = highByte & 0xff;
		highByteInt = highByteInt << 8;

		int combined = lowByteInt + highByteInt;
		char c = (char)combined;
		suffix = c;

		nextIdx = nextIdx + 1;
		position.value = nextIdx;

		return true;
	}

	/**
	 * Stream order is int32 index, then char suffix; writeTo follows the same order.
	 */
	@Override
	public final boolean readFrom(DataReader is) {
		int value = CurrencyData.readInt32(is);
		index = value;

		char c = CurrencyData.readChar(is);
		suffix = c;

		return true;
	}

	@Override
	public final boolean writeTo(BinaryOutput os) {
		int i = index;
		boolean wroteInt = CurrencyData.writeInt32(os, i);

		boolean result = false;

		if (wroteInt) {
			char c = suffix;
			boolean wroteChar = CurrencyData.writeChar(os, c);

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
	public final boolean readAll(DataReader is) {
		EntryList list = new EntryList();
		matcher = list;

		boolean result = list.readFrom(is);

		return result;
	}

	@Override
	public final boolean writeAll(BinaryOutput os) {
		boolean result = true;

		EntryList list = matcher;

		// With no matcher there is nothing extra to write, and the call succeeds.
		if (list != null) {
			result = list.write(os);
		}

		return result;
	}

	@Override
	public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
		return CurrencyData.getEmptyString();
	}

	@Override
	public final boolean accepts(CellRangeMover mover, char srcLow, char srcHigh) {
		boolean allowed = true;

		// Only flagged COLUMN (cells moved) movers are checked against matcher; everything else is
		// accepted.
		boolean isFragment = mover.getFlag();
		if (isFragment) {
			if (mover.getType() == CellKind.COLUMN) {
				EntryList list = matcher;
				if (list != null) {
					allowed = list.pruneInvalid(mover);
				}
			}
		}

		return allowed;
	}

	@Override
	public final ExprNode copy() {
		// copy returns a TwoIndexRangeToken, not a ReferenceToken2: id 39 merged with this
		// precedence, low index 23 and the same suffix.
		int precedence = getPrecedence();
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
