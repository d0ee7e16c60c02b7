/*
 * Pairs a paragraph with its layout span and a relayout flag.
 */
package formula;

final class ParagraphInfo {
	public TextSpan layoutInfo;
	public Paragraph2 paragraph;
	public boolean needsRelayout;	
}
