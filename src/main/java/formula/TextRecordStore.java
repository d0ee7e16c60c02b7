package formula;

/**
 * The record store behind a document's text when it keeps its content as positioned records
 * rather than as the part model (Document.selection; TextRunHolder.content holds the part model).
 * Every position is a view offset, the origin and size that the layout nodes report. The calls
 * below are the ones the text nodes make when they change: a node's expansion, a run's style, a
 * table cell, a floating shape's entry and picture, a shape's text.
 */
public interface TextRecordStore
{
	void release();

	/** The store's text length in view offsets. */
	int getExtent();

	void applySectionExpanded(int origin, int size, boolean expand);

	void applyParagraphExpanded(int origin, int size, boolean expand);

	void applyTableExpanded(int origin, int depth, int childCount, boolean expand);

	void applyStyleRange(int start, int length, CharStyle style, boolean replace);

	void updateRange(TextBlock block, int start, int length);

	// A tracked change's block over [start, start + length): accepted (updateNode, deleteNode) or
	// rejected (insertNode, rebuildNode).
	void updateNode(TextBlock block, int start, int length);

	void insertNode(TextBlock block, int start, int length);

	void rebuildNode(TextBlock block, int start, int length);

	void deleteNode(TextBlock block, int start, int length);

	void recordEdit(int row, int column, int rowIndex, int gridColumn);

	/** A table's total width (fraction: inches) for a table whose column widths the store keeps. */
	void applyTableWidth(int origin, int depth, double fraction);

	void applyFormat(int originRow, int originColumn, int rowNumber, int columnNumber, ParagraphStyle format);

	/** The floating shape's entry at the given origin. */
	ConditionalFormatRecord getEntry(int origin);

	void moveAnchor(int origin, int offset, int extent);

	void setPictureBlip(int origin, int id, PictureBlip effects);

	void setTextContentOnNode(ShapeContainer3 node, ListParagraph text);

	/** Track changes on or off. */
	void changeExpanded(boolean trackChanges);
}
