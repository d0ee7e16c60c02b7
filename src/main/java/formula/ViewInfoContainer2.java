/*
 * Wraps an optional view info child. readBody reads one header ahead and builds the child only if
 * that header's type is RT_ViewInfoAtom. writeBody writes the child when it exists and otherwise
 * reports success with nothing written.
 */
package formula;

final class ViewInfoContainer2 extends LineStyle {
	private ViewInfoContainer viewInfo = null;
	public ViewInfoContainer2() {
		super((byte)15, (char)1, (char)RecordTypes.RT_SorterViewInfo.code);
		viewInfo = null;
	}
	@Override
	public final void onReleased() {
		if((viewInfo) != null){
			viewInfo.release();
			viewInfo = null;
		}
	}
	@Override
	public final boolean readBody(ByteArraySource data, IdCounter ownerItem) {
		boolean ok = true;
		DrawingState state = (DrawingState)ownerItem;
		BorderSpec h = new BorderSpec();
		h.read(data);
		if((h.recordType) == (char)RecordTypes.RT_ViewInfoAtom.code){
			viewInfo = new ViewInfoContainer();
			viewInfo.setHeader(h);
			int cond0 = viewInfo.readBody(data, state)?1:0;
			if((cond0) != 0){
				// Reads past the child to the next header, which is then handed back below.
				h.read(data);
			} else {
				ok = false;
			}
		}
		// Steps back 8 bytes so the header most recently read ahead is left for the caller to
		// read.
		data.position -= 8;
		h.release();
		return ok;
	}
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter ownerItem) {
		if((viewInfo) != null){
			return viewInfo.writeContents(target, ownerItem);
		}
		return true;
	}
}
