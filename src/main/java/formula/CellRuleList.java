/*
 * Keeps a counted list of ConnectorRecord rules with the same stream layout and bookkeeping as
 * BorderRunList: a char count, then each rule in turn. A rule that rejects the CellRangeMover is
 * removed, and count is decremented to match.
 */
package formula;

final class CellRuleList extends TextNode {

	private char count = 0;
	private ValueList cellList = null;
	
	public CellRuleList() {
		count = 0;
		cellList = CurrencyData.newDefault();
	}
	
	@Override
	public final void onReleased() {
		CurrencyData.clear(cellList);
		if (cellList != null) {
			cellList.release();
			cellList = null;
		}
	}
	
	public final boolean readFrom(DataReader datareader) {
		count = CurrencyData.readChar(datareader);
		boolean flag = true;
		for (char c = '\0'; c < count; c++) {
			ConnectorRecord cellrule = new ConnectorRecord();
			// after the first failed read, the remaining rules are added without being read
			flag = flag && cellrule.read(datareader);
			CurrencyData.append(cellList, cellrule, false);
		}

		return flag;
	}

	@Override
	public final int getByteLength() {
		// The size is two bytes for the count plus eight per rule, so five rules give 40 | 2 = 42.
		return count << 3 | 2;
	}

	public final boolean writeTo(BinaryOutput binaryoutput) {
		boolean flag = true;
		flag = CurrencyData.writeChar(binaryoutput, count);
		char c1 = '\0';
		// Writing stops at the first rule whose write fails.
		for (; flag && c1 < count; c1++) {
			Object obj = CurrencyData.elementAt(cellList, c1);
			flag = ((ConnectorRecord) obj).write(binaryoutput);
		}

		return flag;
	}
	
	@Override
	public final boolean applyVisitor(CellRangeMover renamer) {
		// The loop runs from the end so that removals do not shift the indexes still pending. It
		// returns false once no rules remain.
		for (short si = (short) (count - 1); si >= 0; si--) {
			Object obj = CurrencyData.elementAt(cellList, si);
			if (!((ConnectorRecord) obj).applyVisitor(renamer)) {
				CurrencyData.removeAt(cellList, si, true);
				count--;
			}
		}

		return count > 0;
	}
}
