package formula;

/**
 * One paragraph met by a TextEmitter: the offset in the collected text where the paragraph's
 * text starts, with its document and the paragraph itself.
 */
final class ParagraphCollector extends DocumentLayoutHelper {
	public final int offset;
	public final Document document;
	public final Paragraph paragraph;

	public ParagraphCollector(int offset, Document document, Paragraph paragraph) {
		this.offset = offset;
		this.document = document;
		this.paragraph = paragraph;
	}
}
