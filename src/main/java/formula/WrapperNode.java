/*
 * Adapter that owns one DiffRecord and forwards content reading and writing to it. setContent
 * copies another record's fields into the owned record rather than replacing it.
 */
package formula;

class WrapperNode extends BaseRecordAdapter {
	public DiffRecord state = null;

	@Override
	public void onReleased() {
		// Release record.
		if (state != null)
			state.release();
		state = null;
	}

	public final void setContent(DiffRecord aState) {
		// state must not be null here, so this call is valid only before onReleased.
		state.copyFrom(aState);
	}

	@Override
	public boolean readContents(ByteArraySource src, IdCounter ctx) {
		return state.readContents(src, ctx);
	}

	@Override
	public boolean writeContents(ByteArrayWriter dst, IdCounter ctx) {
		return state.writeContents(dst, ctx);
	}

	/**
	 * Reading goes through readContents; this entry point always reports false.
	 */
	@Override
	public final boolean readBody(ByteArraySource src, IdCounter ctx) {
		// Do nothing.
		return false;
	}

	public WrapperNode() {
		state = new DiffRecord();
	}
}
