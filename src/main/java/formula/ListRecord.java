package formula;

final class ListRecord extends LineStyle {

	public ValueList entries = null;

	public ListRecord() {
		super((byte) 15, (char) 0, (char) RecordTypes.RT_FontCollection10.code);

		entries = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {

		CurrencyData.releaseList(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
	}

	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter parent) {
		FontEmbedContainer frec;
		ValueList tmp = entries;
		DrawingState pp = (DrawingState) parent;

		boolean res = true;

		int b = stream.position;

		// Reads containers until this.style.length bytes have been consumed since the start
		// position. A container is added even if its load failed, and the loop then stops.
		while (res && (stream.position - b) < this.style.length) {
			frec = new FontEmbedContainer();

			if (res) {
				res = frec.load(stream, pp);
			}

			CurrencyData.addValue(tmp, frec, false);

		} // end while

		return res;
	}

	/**
	 * count include this
	 */
	@Override
	public final int getCount() {
		// The total is the base count plus each child's computeSize.
		int answer = super.getCount();

		int s = CurrencyData.countOf(entries);
		for (int i = 0; i < s; i++) {
			FontEmbedContainer frec = CurrencyData.itemAt(entries, i);
			answer += frec.computeSize();
		}

		return answer;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter stm, IdCounter parent) {
		FontEmbedContainer frec;
		DrawingState pp = (DrawingState) parent;

		boolean res = true;

		int s = CurrencyData.countOf(entries);

		for (int i = 0; i < s; i++) {
			frec = CurrencyData.itemAt(entries, i);

			// Once one save fails, the remaining children are not saved.
			res = res && frec.save(stm, pp);
		}

		return res;
	}
}
