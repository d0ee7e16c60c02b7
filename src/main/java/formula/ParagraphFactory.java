/*
 * A BlockTable whose cells are ParagraphSpan objects; creating, reading, sizing and writing a cell
 * each pass the work to ParagraphSpan with its flag false. Records are 12 bytes and hidden entries
 * are included.
 */
package formula;

public final class ParagraphFactory extends BlockTable {
	
	public ParagraphFactory(int start, int end) {
		super(start, end);
		this.includeHidden = true;
		this.recordSize = 12;
	}
	
	@Override
	public final void onReleased() {
	}
	
	@Override
	public final CompositeElement newCell(int start, int end) {
		return new ParagraphSpan(start, end);
	}

	@Override
	public final CompositeElement readCell(ByteArraySource source, ByteBlock2 block, int start, int end) {
		// newCell always returns a ParagraphSpan, so this cast holds.
		ParagraphSpan span = (ParagraphSpan)this.newCell(start, end);
		span.parse(source, block, false);
		return span;
	}
	
	@Override
	public final int cellSize(CompositeElement cell) {
		return ((ParagraphSpan)cell).getSize(false);
	}

	@Override
	public final boolean writeCell(ByteArrayWriter writer, CompositeElement cell) {
		return ((ParagraphSpan)cell).writeTo(writer, false);
	}
}
