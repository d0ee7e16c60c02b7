/*
 * Bundles a text value, its format record and an integer index, each set by the constructor.
 */
package formula;

final class CellValue extends DocumentLayoutHelper {
	public StringValue text = null;
	public FormatRecord2 valueFormat = null;
	public int index = 0;

	public CellValue(StringValue text, FormatRecord2 valueFormat, int index) { this.text = text; this.valueFormat = valueFormat; this.index = index; }
}
