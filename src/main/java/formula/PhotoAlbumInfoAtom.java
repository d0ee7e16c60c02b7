/*
 * A RT_PhotoAlbumInfo10Atom record whose body is three flag bytes followed by a short layout code.
 * Defaults are all-zero flags with the PA_Rectangle layout. writeBody emits the fields in the same
 * order that readBody reads them, so a record that is read and then written keeps its layout.
 */
package formula;

final class PhotoAlbumInfoAtom extends LineStyle {
	private byte m_flag1 = 0;
	private byte m_flag2 = 0;
	private byte m_flag3 = 0;
	private PhotoAlbumLayout m_layoutType = PhotoAlbumLayout.PA_Rectangle;

	// Constructor
	public PhotoAlbumInfoAtom() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_PhotoAlbumInfo10Atom.code);
		m_flag1 = 0;
		m_flag2 = 0;
		m_flag3 = 0;
		m_layoutType = PhotoAlbumLayout.PA_Rectangle;
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readBody(ByteArraySource strm, IdCounter ctx) {
		m_flag1 = CurrencyData.readByte(strm);
		m_flag2 = CurrencyData.readByte(strm);
		m_flag3 = CurrencyData.readByte(strm);
		// The short is mapped to an enum constant through fromValue, and writeBody writes that
		// constant's value back as a short.
		m_layoutType = PhotoAlbumLayout.fromValue(CurrencyData.readShortFrom(strm));
		return true;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter out, IdCounter ctx) {
		// Stops at the first helper that returns false, leaving the rest of the body unwritten.
		return CurrencyData.writeByteTo(out, m_flag1) &&
				CurrencyData.writeByteTo(out, m_flag2) &&
				CurrencyData.writeByteTo(out, m_flag3) &&
				CurrencyData.writeShortTo(out, (short)m_layoutType.value);
	}
}
