/*
 * A record holding a list of named shows. readBody parses show records until the declared body
 * length is consumed, getCount adds each show's size to the base size, and writeBody writes the
 * shows in list order.
 */
package formula;

final class NamedShowList extends LineStyle {
	private ValueList shows = null;

	public NamedShowList () {
		super ((byte)15, (char)0, (char)RecordTypes.RT_NamedShows.code);
		this.shows = CurrencyData.newDefault ();
	}

	@Override
	public final void onReleased () {
		CurrencyData.releaseList (this.shows);
		if(this.shows != null) {
			this.shows.release ();
			this.shows = null;
		}
	}

	@Override
	public final boolean readBody (ByteArraySource src, IdCounter seq) {
		boolean ret;
		int readSize;
		NamedShowContainer show;

		readSize = src.position;
		ret = true;
		// Each show is added before it is read, so a failed read leaves a partial show in the
		// list; reading stops at the first failure.
		while(ret && src.position - readSize < this.style.length) {
			show = new NamedShowContainer ();
			CurrencyData.addItem (this.shows, show, false);
			ret = ret && show.readRecord(src, seq);
		}
		return ret;
	}

	@Override
	public final int getCount () {
		int ret;
		int it;
		int numItems;
		int i;
		NamedShowContainer show;

		ret = super.getCount ();
		it = ret;
		numItems = CurrencyData.sizeOf (this.shows);
		for(i = 0; i < numItems; i++) {
			show = CurrencyData.getAt (this.shows, i);
			ret = it + show.getCount ();
			it = ret;
		}
		return ret;
	}

	@Override
	public final boolean writeBody (ByteArrayWriter out, IdCounter seq) {
		boolean ret;
		boolean it;
		int numItems;
		int i;
		NamedShowContainer show;

		numItems = CurrencyData.sizeOf (this.shows);
		ret = true;
		for(i = 0; i < numItems; i++) {
			show = CurrencyData.getAt (this.shows, i);
			it = ret;
			// After a write fails, the short-circuit skips later shows, but the loop still runs to
			// the end.
			ret = it && show.writeRecord(out, seq);
		}
		return ret;
	}

}

/* END OF FILE */
