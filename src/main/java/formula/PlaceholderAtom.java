package formula;

/**
 * Placeholder record: an id, a type byte, a size byte and 2 reserved bytes.
 */
final class PlaceholderAtom extends LineStyle {
	public int m_placeholderId = 0;
	public PlaceholderType2 m_phType = PlaceholderType2.PT_None;
	public PlaceholderSizeType m_phSize = PlaceholderSizeType.PS_Full;

	// Constructor
	public PlaceholderAtom() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_PlaceholderAtom.code);
		m_placeholderId = 0;
		m_phType = PlaceholderType2.PT_None;
		m_phSize = PlaceholderSizeType.PS_Full;
	}
	// Destructor
	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readBody(ByteArraySource strm, IdCounter ctx) {
		m_placeholderId = CurrencyData.readInt(strm);
		// Masking with 255 maps the signed byte to 0-255 before the enum lookup.
		m_phType = PlaceholderType2.fromValue(CurrencyData.readByte(strm) & 255);
		m_phSize = PlaceholderSizeType.fromValue(CurrencyData.readByte(strm) & 255);
		// The 2 reserved bytes are read and discarded; writeTo always writes them as 0.
		CurrencyData.readCharFrom(strm);
		return true;
	}

	@Override
	public final int getCount() {
		// id (4), type (1), size (1), reserved (2)
		return super.getCount() + 4 + 1 + 1 + 2;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter out, IdCounter ctx) {
		return CurrencyData.writeInt(out, m_placeholderId) &&
				CurrencyData.writeByteTo(out, (byte) m_phType.value) &&
				CurrencyData.writeByteTo(out, (byte) m_phSize.value) &&
				CurrencyData.writeCharOut(out, (char) 0);
	}

	@Override
	public final void visitChildren(ShapeVisitor rv) {
		// Copies the mapped placeholder type onto the context's own shape. Without one it uses the
		// shape getShape finds up the context chain; visitors that are not a RenderContext are
		// ignored.
		if (rv instanceof RenderContext) {
			Shape2 shape = ((RenderContext) rv).shape;
			if (shape != null) {
				PlaceholderType ph = XmlUtils.toShapeType(m_phType);
				shape.shapeType = ph;
			}
			else {
				Shape2 sh2 = ((RenderContext) rv).getShape();
				if (sh2 != null) {
					PlaceholderType2 pht = m_phType;
					PlaceholderType ph2 = XmlUtils.toShapeType(pht);
					sh2.shapeType = ph2;
				}
			}
		}
	}
}
