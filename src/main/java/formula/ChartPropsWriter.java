/*
 * Forwards codes and flags to the cell format record in the public writer field, which must be set
 * before any write call and is released with this object.
 */
package formula;

final class ChartPropsWriter extends DocumentLayoutHelper
{
	public ChartPropsWriter()
	{
		writer = null;
	}
	@Override
	public final void onReleased()
	{
		if (writer != null)
		{
			writer.release();
			writer = null;
		}
	}
	/// <summary>
	/// Writes the specified value.
	/// </summary>
	public final void writeCode(char c)
	{
		writer.setFormatId(c);
	}
	public final void writeCodeWithFlag(char c, TriBool hidden)
	{
		writer.setFillId(c);
		writer.setLocked(true);
		// An invalid tri-state leaves the hidden setting unchanged; only true or false writes it.
		if (hidden != TriBool._invalid_bool)
			writer.setHidden(hidden == TriBool._true);
	}
	/// <summary>
	/// writes the specified flag.
	/// </summary>
	public final void writeFlag(boolean flag_)
	{
		writer.setFlag((char)(1), flag_);
	}
	public CellFormatRecord3 writer = null;
}
