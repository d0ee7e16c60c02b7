/*
 * A view-info record: a box region, an optional paragraph pair and a flags byte, separated by
 * fixed padding. readBody reads the box, skips 24 bytes, reads the pair only when the box read
 * reports one, then skips one byte, reads the flags and skips two more. writeBody writes the same
 * layout with zeros in the gaps.
 */
package formula;

final class ViewInfoContainer extends LineStyle {
	private RangePairRecord boxInfo = null;
	private IntPairRecord2 paraInfo = null;
	private byte flags = 0;

	public ViewInfoContainer () {
		super ((byte)0, (char)0, (char)RecordTypes.RT_ViewInfoAtom.code);
		this.boxInfo = new RangePairRecord ();
		this.paraInfo = new IntPairRecord2 ();

		this.flags = 0;
	}

	@Override
	public final void onReleased () {
		if(this.boxInfo != null) {
			this.boxInfo.release ();
			this.boxInfo = null;
		}
		if(this.paraInfo != null) {
			this.paraInfo.release ();
			this.paraInfo = null;
		}
	}

	@Override
	public final boolean readBody (ByteArraySource src, IdCounter seq) {
		boolean have_pararect;
		DrawingState s;

		s = (DrawingState)seq;

		have_pararect = this.boxInfo.read (src, s);
		src.skip (24);

		if(have_pararect) {
			this.paraInfo.read (src);
		}
		src.skip (1);

		this.flags = CurrencyData.readByteValue (src);
		src.skip (2);

		// The result tells whether the paragraph pair was present, so a record without one reads
		// as false.
		return have_pararect;
	}

	@Override
	public final boolean writeBody (ByteArrayWriter out, IdCounter seq) {
		boolean ret;
		DrawingState s;
		boolean it;

		s = (DrawingState)seq;
		it = this.boxInfo.write (out, s);
		// Six zero 32-bit integers fill the 24 bytes skipped on read.
		ret = it && CurrencyData.writeInt32 (out, 0);
		it = ret && CurrencyData.writeInt32 (out, 0);
		ret = it;
		it = ret && CurrencyData.writeInt32 (out, 0);
		ret = it;
		it = ret && CurrencyData.writeInt32 (out, 0);
		ret = it;
		it = ret && CurrencyData.writeInt32 (out, 0);
		ret = it;
		it = ret && CurrencyData.writeInt32 (out, 0);
		ret = it;
		// The pair is written every time, whether or not it was read.
		it = ret && this.paraInfo.write (out);
		ret = it;
		it = ret && CurrencyData.writeByte (out, (byte)0);
		ret = it;
		it = ret && CurrencyData.writeByte (out, this.flags);
		ret = it;
		it = ret && CurrencyData.writeChar (out, (char)0);
		ret = it;
		return ret;
	}

}

/* END OF FILE */
