/*
 * Container record of the diagram-build type that owns two child records, read and written in a
 * fixed order: the BuildAtom first, then the TypeRecord. Its size is the base count plus the
 * counts of both children.
 */
package formula;

final class CompositeRecord10 extends LineStyle {
	private BuildAtom first = null;

	private TypeRecord second = null;

	@Override
	public final void onReleased() {
		if (first != null)
			first.release();
		first = null;
		if (second != null)
			second.release();
		second = null;
	}

	public CompositeRecord10() {
		super((byte) 0xf, (char) 0, (char) RecordTypes.RT_DiagramBuild.code);
		first = new BuildAtom();
		second = new TypeRecord();
	}

	@Override
	public final boolean readBody(ByteArraySource src, IdCounter ctx) {
		boolean b = true;
		b = first.readContents(src, ctx);
		// The second child is read only if the first read succeeded, so a failed first read
		// returns false without the second being attempted.
		b = (b ? second.readContents(src, ctx) : false);
		return b;
	}

	@Override
	public final int getCount() {
		int total = super.getCount();
		total += first.getCount();
		total += second.getCount();
		return total;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter ctx) {
		boolean result = true;
		result = first.writeContents(dst, ctx);
		result = (result ? second.writeContents(dst, ctx) : false);
		return result;
	}
}
