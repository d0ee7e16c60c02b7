package formula;

/**
 * Keeps the text and format references exactly as passed, along with the index.
 */
final class CellValue extends DocumentLayoutHelper {
	public StringValue text = null;
	public ShapeDraw valueFormat = null;
	public int index = 0;

	public CellValue(StringValue text, ShapeDraw valueFormat, int index) { this.text = text; this.valueFormat = valueFormat; this.index = index; }
}
