/*
 * Reads and writes a record whose body is a SlideViewInfoAtom, then an optional ExtendedDataRecord
 * introduced by an RT_ViewInfoAtom header, then any run of GuideAtom records. readBody reads each
 * following header to decide which child comes next. writeBody emits the same children in the same
 * order, so the two methods must stay in step. The three child references are owned here and
 * released in onReleased.
 */
package formula;

final class ContainerRecord extends LineStyle {
	public ContainerRecord() {
		// Header fields are version 0xF, instance 0x1 and type RT_SlideViewInfo.
		super((byte)0xF, (char)0x1, (char)(RecordTypes.RT_SlideViewInfo.code));
		this.header = new SlideViewInfoAtom();
		this.optionalRecord = null;
		this.children = CurrencyData.newDefault();
		return;
	}
	
	@Override
	public final void onReleased() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}
		if (this.optionalRecord != null) {
			this.optionalRecord.release();
			this.optionalRecord = null;
		}
		// The children are cleared before the list itself is released.
		CurrencyData.clearList(this.children);
		if (this.children != null) {
			this.children.release();
			this.children = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource reader, IdCounter services) {
		boolean ok = true;
		boolean visible1 = this.header.readContents(reader, (DrawingState)services);
		ok = ((ok ? 1 : 0) & (visible1 ? 1 : 0)) != 0;
		BorderSpec hdr = new BorderSpec();
		// The next header is read only after a successful atom read, and hdr is reused to identify
		// each following record.
		if (visible1) {
			hdr.readFrom(reader);
		}
		if (hdr.recordType == (char)(RecordTypes.RT_ViewInfoAtom.code)) {
			this.optionalRecord = new ExtendedDataRecord();
			this.optionalRecord.setHeader(hdr);
			boolean visible2 = ok && this.optionalRecord.readBody(reader, (DrawingState)services);
			ok = ((ok ? 1 : 0) & (visible2 ? 1 : 0)) != 0;
			if (visible2) {
				hdr.readFrom(reader);
			}
		}
		while (hdr.recordType == (char)(RecordTypes.RT_GuideAtom.code)) {
			GuideAtom guide = new GuideAtom();
			// A guide joins children before its body is read, so a guide whose read fails still
			// stays in the list.
			CurrencyData.insertItem(this.children, guide, false);
			guide.setHeader(hdr);
			// Once ok is false the body read is skipped, visible3 is false and the loop stops.
			boolean visible3 = ok && guide.readBody(reader, (DrawingState)services);
			ok = ((ok ? 1 : 0) & (visible3 ? 1 : 0)) != 0;
			if (visible3) {
				hdr.readFrom(reader);
			} else {
				break;
			}
		}
		// Steps back 8 bytes so the header that ended the chain is left for the caller to read
		// again.
		reader.position -= 8;
		hdr.release();
		return ok;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter writer, IdCounter handler) {
		// Writing short-circuits, so after the first failure the remaining children are not
		// written.
		boolean ok = this.header.writeContents(writer, handler);
		if (this.optionalRecord != null) {
			ok = (ok && this.optionalRecord.writeContents(writer, handler));
		}
		int count = CurrencyData.sizeOf(this.children);
		for (int i = 0; i < count; i++) {
			GuideAtom atom = CurrencyData.itemAt(this.children, i);
			ok = (ok && atom.writeContents(writer, handler));
		}
		return ok;
	}
	
	private SlideViewInfoAtom header = null;
	private ExtendedDataRecord optionalRecord = null;
	private ValueList children = null;
}
