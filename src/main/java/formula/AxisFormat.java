/*
 * Holds plain public fields for text styling (bold, italic, underline kind, strike, vertical
 * alignment, outline, shadow) next to a string reference, a double value, two bytes and a char
 * code. The constructor sets the same defaults as the field initialisers, and releasing the object
 * releases the string reference.
 */
package formula;

/// <summary>
/// Represents font extended properties.
/// </summary>
public final class AxisFormat extends DocumentLayoutHelper
{
	public AxisFormat()
	{
		this.dataRef = null;
		this.value = (double)(0);
		this.scale = (byte)(0);
		this.offset = (byte)(0);
		this.code = (char)(0);
		this.bold = false;
		this.italic = false;
		this.underlineType = UnderlineType2._ut_none;
		this.strike = false;
		this.verticalAlign = FontVerticalType._fvt_baseline;
		this.outline = false;
		this.shadow = false;
	}
	@Override
	public final void onReleased()
	{
		if (dataRef != null)
		{
			// Clearing the field after release makes a second onReleased call do nothing.
			dataRef.release();
			dataRef = null;
		}
	}
	public StringValue dataRef = null;
	public double value = (double)(0);
	public byte scale = (byte)(0);
	public byte offset = (byte)(0);
	public char code = (char)(0);
	public boolean bold = false;
	public boolean italic = false;
	public UnderlineType2 underlineType = UnderlineType2._ut_none;
	public boolean strike = false;
	public FontVerticalType verticalAlign = FontVerticalType._fvt_baseline;
	public boolean outline = false;
	public boolean shadow = false;
}
