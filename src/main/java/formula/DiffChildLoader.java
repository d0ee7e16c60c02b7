/*
 * Picks the concrete child for a diff record by reading a DiffRecord header under the current
 * style and mapping its docType to one of two container types. Any other docType fails.
 */
package formula;

final class DiffChildLoader extends ChainAtom {
	public DiffChildLoader() {}

	@Override
	public final boolean selectChild(final ByteArraySource stream, final DrawingState state) {
		boolean valid = true;
		final DiffRecord header = new DiffRecord();
		header.apply(style);
		// The switch still runs if this read fails, so child may be set even when false is
		// returned.
		valid = (valid && header.readBody(stream, state));
		switch (header.docType) {
			case Diff_SlideDiff:
				child = new DiffContainer3();
				break;
			case Diff_MainMasterDiff:
				child = new DiffContainer();
				break;
			default:
				valid = false;
				break;
		}
		// The header is released on every path, matched or not.
		header.release();
		return valid;
	}
}
