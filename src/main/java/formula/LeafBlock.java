/*
 * Adds nothing to ContentNode's record: size, read and write defer to it, and its release hook
 * does nothing.
 */
package formula;

final class LeafBlock extends ContentNode {
	public LeafBlock() {
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final int getByteSize() {
		return super.getByteSize();
	}

	@Override
	public final boolean readFrom(DataReader in) {
		return super.readFrom(in);
	}

	@Override
	public final boolean writeTo(BinaryOutput out) {
		return super.writeTo(out);
	}
}
