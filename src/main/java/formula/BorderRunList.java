/*
 * Keeps a counted list of BentConnector runs and moves it to and from a binary stream as a char
 * count followed by each run's own encoding. readFrom fills the list and writeTo writes it back.
 * applyVisitor passes a CellRangeMover to every run and drops the runs that return false.
 * computeOuterBorders scans the runs for the smallest start values and the largest end values. The
 * count field must always equal the number of runs in cellList, because every loop uses count as
 * its bound.
 */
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

	public final boolean readFrom(DataReader in) {
		// The count read here bounds the loop, so each of the count runs gets an entry in the
		// list.
		count = CurrencyData.readChar(in);
		boolean ok = true;
		for (char c = '\0'; c < count; c++) {
			BentConnector run = new BentConnector();
			// after the first failed read, the remaining runs are added without being read
			ok = ok && run.read(in);
			CurrencyData.append(cellList, run, false);
		}

		return ok;
	}

	@Override
	public final int getByteLength() {
		// The size is two bytes for the count plus eight bytes per run. The shift leaves the low
		// three bits zero, so the OR adds 2: three runs give 24 | 2 = 26.
		return count << 3 | 2;
	}

	public final boolean writeTo(BinaryOutput out) {
		boolean ok = true;
		ok = CurrencyData.writeChar(out, count);
		char i = '\0';
		// Writing stops at the first run that fails, and that failure is returned.
		for (; ok && i < count; i++) {
			BentConnector run = (BentConnector) CurrencyData.elementAt(cellList, i);
			ok = run.write(out);
		}

		return ok;
	}


	@Override
	public final boolean applyVisitor(CellRangeMover renamer) {
		// The loop walks backwards so that removing a run does not shift the indexes still to be
		// visited. With count 0 the start index is -1 and the loop does not run, so the method
		// returns false.
		for (short i = (short) (count - 1); i >= 0; i--) {
			BentConnector run = (BentConnector) CurrencyData.elementAt(cellList, i);
			if (!run.applyVisitor(renamer)) {
				CurrencyData.removeAt(cellList, i, true);
				// count is decremented with each removal to keep it equal to the list size.
				count--;
			}
		}

		return count > 0;
	}

	public final boolean computeOuterBorders(
			CharValue startHandleOut, 
			CharValue startPointOut, 
			CharValue endHandleOut, 
			CharValue endPointOut) {
		// With no runs, no output holder is touched and false is returned.
		boolean hasRuns = count > '\0';
		if (hasRuns) {
			// Minimums start at the largest char and maximums at zero, so the first run's values
			// always replace them.
			char minStartHandle = '\uFFFF';
			char minStartPoint = '\uFFFF';
			char maxEndHandle = '\0';
			char maxEndPoint = '\0';
			char i = '\0';
			for (; i < count; i++) {
				BentConnector run = (BentConnector) CurrencyData.elementAt(cellList, i);
				minStartHandle = MathUtil.minChar(minStartHandle, run.startHandle.value);
				minStartPoint = MathUtil.minChar(minStartPoint, run.startPoint.value);
				maxEndHandle = MathUtil.maxChar(maxEndHandle, run.endHandle.value);
				maxEndPoint = MathUtil.maxChar(maxEndPoint, run.endPoint.value);
			}

			// A null holder means the caller does not need that value.
			if (startHandleOut != null) {
				startHandleOut.value = minStartHandle;
			}
			if (startPointOut != null) {
				startPointOut.value = minStartPoint;
			}
			if (endHandleOut != null) {
				endHandleOut.value = maxEndHandle;
			}
			if (endPointOut != null) {
				endPointOut.value = maxEndPoint;
			}
		}
		return hasRuns;
	}
}
