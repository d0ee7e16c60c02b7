/*
 * Container record of type RT_DiffTree10 that owns two child records, a PlaceholderRecord4 and
 * then a ChainedMatcher, read and written in that order.
 */
package formula;

final class DiffTreeRecord extends LineStyle {
	private PlaceholderRecord4 leftRecord = null;

	private ChainedMatcher rightRecord = null;

	@Override
	public final void onReleased() {
		if (leftRecord != null)
			leftRecord.release();
		leftRecord = null;

		if (rightRecord != null)
			rightRecord.release();
		rightRecord = null;
	}

	public DiffTreeRecord() {
		super((byte) 0xf, (char) 0, (char) RecordTypes.RT_DiffTree10.code);
		leftRecord = new PlaceholderRecord4();
		rightRecord = new ChainedMatcher();
	}

	@Override
	public final boolean readBody(ByteArraySource src, IdCounter ctx) {
		boolean b = true;
		b = leftRecord.readContents(src, ctx);
		// The right child is read only when the left read succeeded; a left failure is returned as
		// false.
		b = (b ? rightRecord.readContents(src, ctx) : false);
		return b;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter ctx) {
		boolean result = true;
		result = leftRecord.writeContents(dst, ctx);
		result = (result ? rightRecord.writeContents(dst, ctx) : false);
		return result;
	}
}
