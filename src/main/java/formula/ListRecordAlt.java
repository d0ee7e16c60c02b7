/*
 * Record holding a list of FontEmbedContainer entries. readBody loads containers until
 * style.length bytes are used, getCount adds each container's computeSize to the base count, and
 * writeBody saves the containers in list order.
 */
package formula;

final class ListRecordAlt extends LineStyle {

	/**
	 * inner sub records array
	 */
	public ValueList entries = null;

	public ListRecordAlt() {
		super((byte) 15, (char) 0, (char) RecordTypes.RT_FontCollection.code);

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

		DrawingState pp = (DrawingState) parent;

		int remainsize = this.style.length;
		boolean res = true;

		int b;
		while (remainsize > 0 && res) {
			FontEmbedContainer frec = new FontEmbedContainer();
			// The container joins the list before it is loaded, so a failed load still leaves it
			// in entries and ends the loop.
			CurrencyData.addValue(entries, frec, false);

			b = stream.position;

			if (res) {
				res = frec.load(stream, pp);
			}

			// Subtracts the bytes this container consumed. Example: a length of 30 and containers
			// of 12 and 18 bytes end the loop after two containers.
			remainsize -= (stream.position - b);
		} // end while

		return res;
	}

	/**
	 * count include this
	 */
	@Override
	public final int getCount() {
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

			// The short-circuit stops saving at the first container that fails.
			res = res && frec.save(stm, pp);
		}

		return res;
	}
}
