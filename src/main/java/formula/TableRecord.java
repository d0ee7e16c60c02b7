/*
 * Record made of a range, a fixed header, a list of BentConnector children and an optional
 * FontRecord2 trailing record. readFrom and writeTo handle these parts in the same order: range,
 * flagChar, flagByte, count, children count, extraSize, trailer, children, trailing record.
 * getLength must match that layout, counting 8 bytes per child. applyVisitor updates the parts and
 * drops children the visitor rejects, and it reports whether any child remains.
 */
package formula;

class TableRecord extends TextNode {

	/*
	 *   BEGIN structure data definition 
	 */
	private RangeRecord range = null;
	private char flagChar = 0;
	private byte flagByte = 0;
	private int count = 0; // read 4 bytes
	private int extraSize = 0; // read 4 bytes
	private char trailer = 0; // read 2 bytes

	/* following is the variable length sub records */
	private ValueList children = null;// BentConnector

	private FontRecord2 trailingRecord = null;

	// stop structure data definition

	public TableRecord() {
		super();

		range = new RangeRecord();
		children = CurrencyData.newDefault();
		trailingRecord = null;

	}

	@Override
	public void onReleased() {

		range = null;
		CurrencyData.releaseList(children);
		if (children != null) {
			children.release();
			children = null;
		}
		trailingRecord = null;

	}

	@Override
	public char getKind() {
		return '\u0875';
	}

	@Override
	public final boolean acceptsChar(char ch) {
		return ch == '\u0877' || ch == '\u087e' || ch == '\u087f' || ch == '\u0895';
	}

	@Override
	public final boolean readRangeFull(CharValue refFrom, CharValue refTill, CharValue colFrom, CharValue colTill) {
		BentConnector range = this.range.createHandler();
		return range.getPoints(refFrom, refTill, colFrom, colTill);
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {

		ValueList tempList = children;

		// With the flag off nothing is changed, and the result depends only on whether children
		// exist.
		boolean updateTable = visitor.getFlag();

		if (updateTable) {
			pruneWith(visitor);

			CharValue from = new CharValue((char) 0);
			CharValue till = new CharValue((char) 0);
			// The trailing record is adjusted only when a range can be read and a trailing record
			// is present.
			if (readRange(from, till) && trailingRecord != null) {
				trailingRecord.applyRange(visitor, from.value, till.value);
			}

			range.applyVisitor(visitor);
			// Iterates backwards so that removing a child does not shift the children still to
			// visit.
			int s = CurrencyData.sizeOf(tempList) - 1;
			while (s >= 0) {
				BentConnector refcolrec = (BentConnector) CurrencyData.itemAt(tempList, s);

				boolean shouldRemove = !refcolrec.applyVisitor(visitor);

				if (shouldRemove) {
					CurrencyData.removeAt(tempList, s, true);
				}
				--s;
			}

			markSpecialItems();
		}
		// An empty child list tells the caller that nothing of the table remains.
		return !CurrencyData.isEmptyList(tempList);
	}

	@Override
	public final boolean applyFilter(PlotBoundsRecord filter) {

		// Returns true when the filter is not dirty or when any child lies outside it; false only
		// when every child is contained.
		if (filter.isDirty()) {
			ValueList temp = children;

			int s = CurrencyData.countOf(temp);

			boolean isIn = true;
			for (int i = 0; i < s; i++) {
				BentConnector ref = (BentConnector) CurrencyData.itemAt(temp, i);
				isIn = isIn && filter.containsRange(ref.startHandle.value, ref.startPoint.value, ref.endHandle.value,
						ref.endPoint.value);
			}

			return !isIn;
		}
		return true;
	}

	@Override
	public final int getLength(CharCode charCode) {

		// Example: with two children and no trailing record, the length is the range length plus 6
		// + 1 + 8 + 16 = 31.
		int ret = range.getByteLength();

		ret += 2 * 3;// flagChar+children count+trailer

		ret += 1 * 1;// flagByte

		ret += 4 * 2;// count+extraSize
		ret += CurrencyData.sizeOf(children) * 8;// children count*per record
													// size

		if (trailingRecord != null) {
			ret += trailingRecord.getLength(charCode);
		}

		return ret;
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader stm, int recordCount) {
		boolean res = false;
		// Clears earlier children and the trailing record, so each read starts from an empty
		// state.
		CurrencyData.releaseList(children);
		trailingRecord = null;
		int aheadSize = stm.position(), totalSize = 0;
		if (range.readFrom(stm)) {
			res = true;
		}

		if (res) {

			flagChar = CurrencyData.readChar(stm);
			flagByte = CurrencyData.readByteValue(stm);
			count = CurrencyData.readInt32(stm);
			// The children count is stored as a char, so at most 65535 children are read.
			char recordCount2 = CurrencyData.readChar(stm);

			extraSize = CurrencyData.readInt32(stm);

			trailer = CurrencyData.readChar(stm);

			// children
			BentConnector refrec;
			ValueList tr = children;
			// Stops at the first child that fails to read; that child is not added.
			for (char s = 0; res && s < recordCount2; s++) {

				refrec = new BentConnector();

				res = refrec.read(stm);
				if (res) {
					CurrencyData.addValue(tr, refrec, false);
				}
			}
			totalSize = stm.position() - aheadSize;
			if (res) {
				// without an explicit size the rest of the record is the trailing record
				int size = extraSize;
				// Example: with extraSize 0, a record count of 100 and 60 bytes consumed, size is
				// 40, so a trailing record is read; a size of 0 or less means no trailing record.
				if (extraSize == 0) {
					size = recordCount - totalSize;
				}

				if (size > 0) {
					trailingRecord = new FontRecord2();

					res = trailingRecord.readFrom(charCode, stm);
				}
			}

		}

		return res;
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput stm) {
		boolean res = false;

		if (range.writeTo(stm)) {
			res = true;
		}

		if (res) {
			res = CurrencyData.writeChar(stm, flagChar);
		}
		if (res) {
			res = CurrencyData.writeByteValue(stm, flagByte);
		}
		if (res) {
			res = CurrencyData.writeInt32(stm, count);
		}

		char childrenCount;
		ValueList tempList = children;
		if (res) {
			// The count is cut to a char, and the write loop below uses the same value.
			childrenCount = (char) CurrencyData.sizeOf(tempList);
			res = CurrencyData.writeChar(stm, childrenCount);
		} else {
			childrenCount = 0;
		}

		// extraSize is recomputed only when it is non-zero, so a record read with 0 writes 0 again
		// and its trailing record is found from the total record size.
		if (extraSize != 0) {
			int recordSize = trailingRecord == null ? 0 : trailingRecord.getLength(charCode);
			extraSize = recordSize;
		}

		if (res) {
			res = CurrencyData.writeInt32(stm, extraSize);
		}

		if (res) {
			res = CurrencyData.writeChar(stm, trailer);
		}

		for (char s = 0; res && s < childrenCount; s++) {
			BentConnector formatter = (BentConnector) CurrencyData.itemAt(tempList, s);
			res = formatter.write(stm);
		}

		if (trailingRecord != null) {
			res = res && trailingRecord.writeTo(charCode, stm);
		}

		return res;
	}

	/**
	 * mark records of these kinds to be removed
	 */
	private void markSpecialItems() {

		// Walks backwards because matching items are removed in place.
		for (int j = CurrencyData.sizeOf(TableRecord.this.items) - 1; j >= 0; j--) {
			FormulaRecord rec = (FormulaRecord) CurrencyData.itemAt(TableRecord.this.items, j);

			char k = rec.kind;
			if (k == '\u087e' || k == '\u087f' || k == '\u0895') {

				CurrencyData.removeAt(TableRecord.this.items, j, true);
			}
		}

	}

}
