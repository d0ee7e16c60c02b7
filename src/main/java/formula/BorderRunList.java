package formula;

final class BorderRunList extends TextNode {
	
	private char count = 0;
	private ValueList cellList = null;

	public BorderRunList() {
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
		// The count is stored before any run is read, so it keeps the declared number even when
		// reading fails.
		count = CurrencyData.readChar(datareader);
		boolean flag = true;
		for (char c = '\0'; c < count; c++) {
			BentConnector borderrun = new BentConnector();
			// after the first failed read, the remaining runs are added without being read
			flag = flag && borderrun.read(datareader);
			CurrencyData.append(cellList, borderrun, false);
		}

		return flag;
	}

	@Override
	public final int getByteLength() {
		// Equals count * 8 + 2, since the shifted low bits are zero; three runs give 26.
		return count << 3 | 2;
	}

	public final boolean loadFrom(BinaryOutput binaryoutput) {
		boolean flag = true;
		flag = CurrencyData.writeChar(binaryoutput, count);
		char c1 = '\0';
		for (; flag && c1 < count; c1++) {
			Object obj = CurrencyData.elementAt(cellList, c1);
			flag = ((BentConnector) obj).write(binaryoutput);
		}

		return flag;
	}


	@Override
	public final boolean applyVisitor(CellRangeMover renamer) {
		// Walks backward so a removal never shifts an entry not yet visited; returns true only
		// while a run survives.
		for (short si = (short) (count - 1); si >= 0; si--) {
			Object obj = CurrencyData.elementAt(cellList, si);
			if (!((BentConnector) obj).applyVisitor(renamer)) {
				CurrencyData.removeAt(cellList, si, true);
				count--;
			}
		}

		return count > 0;
	}

	/**
	 * Takes the smallest start handle and start point and the largest end handle and end point
	 * over all runs; null outputs are skipped.
	 */
	public final boolean computeOuterBorders(
			CharValue startHandleOut, 
			CharValue startPointOut, 
			CharValue endHandleOut, 
			CharValue endPointOut) {
		// With no runs, returns false and leaves every output untouched.
		boolean flag = count > '\0';
		if (flag) {
			// Minimums start at 0xFFFF and maximums at 0, so the first run's values always replace
			// them.
			char c = '\uFFFF';
			char c1 = '\uFFFF';
			char c2 = '\0';
			char c3 = '\0';
			char c4 = '\0';
			for (; c4 < count; c4++) {
				BentConnector bentconnector = (BentConnector) CurrencyData.elementAt(cellList, c4);
				c = MathUtil.minChar(c, bentconnector.startHandle.value);
				c1 = MathUtil.minChar(c1, bentconnector.startPoint.value);
				c2 = MathUtil.maxChar(c2, bentconnector.endHandle.value);
				c3 = MathUtil.maxChar(c3, bentconnector.endPoint.value);
			}

			if (startHandleOut != null) {
				startHandleOut.value = c;
			}
			if (startPointOut != null) {
				startPointOut.value = c1;
			}
			if (endHandleOut != null) {
				endHandleOut.value = c2;
			}
			if (endPointOut != null) {
				endPointOut.value = c3;
			}
		}
		return flag;
	}
}
