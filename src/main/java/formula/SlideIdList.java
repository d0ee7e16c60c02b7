/*
 * A record whose body is an array of 32-bit integers, one for every 4 bytes of the declared body
 * length, read and written in order.
 */
package formula;

final class SlideIdList extends LineStyle {
	private int[] values = null;
	private int count = 0;

	public SlideIdList () {
		super ((byte)0, (char)0, (char)RecordTypes.RT_NamedShowSlidesAtom.code);
		this.values = null;
		this.count = 0;
	}

	@Override
	public final void onReleased () {
		this.values = null;
	}

	@Override
	public final boolean readBody (ByteArraySource src, IdCounter seq) {
		boolean ret;
		int i;
		int it;

		ret = true;
		// Bytes that do not fill a final group of four are not read; e.g. a length of 10 gives 2
		// values.
		this.count = this.style.length / 4;
		if(this.count < 0) {
			this.count = 0;
			return false;
		}
		this.values = new int[this.count];
		for(i = 0; i < this.count; i++) {
			it = CurrencyData.readIntValue (src);
			this.values[i] = it;
		}
		return ret;
	}

	@Override
	public final int getCount () {
		int ret;
		int i;

		ret = super.getCount ();
		for(i = 0; i < this.count; i++) {
			// Each value adds 4 bytes to the record size.
			ret += 4;
		}
		return ret;
	}

	@Override
	public final boolean writeBody (ByteArrayWriter out, IdCounter seq) {
		boolean ret;
		int i;
		int it;

		ret = true;
		for(i = 0; i < this.count; i++) {
			it = this.values[i];
			ret = ret && CurrencyData.writeInt32 (out, it);
		}
		return ret;
	}

}

/* END OF FILE */
