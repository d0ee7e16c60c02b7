/*
 * Holds a picture blip and a byte block and releases both, clearing the fields, when the holder is
 * released.
 */
package formula;

final class CellRefHolder
	extends DocumentLayoutHelper
{
	public CellRefHolder()
	{
		this.range = null;
		this.value = null;
	}

	@Override
	public final void onReleased()
	{
		if (range != null)
		{
			range.release();
			range = null;
		}

		if (value != null)
		{
			value.release();
			value = null;
		}
	}

	public final void set(final PictureBlip range, final ByteBlock2 value)
	{
		this.value = value;
		// The range gets its own retain here, while the value is stored as passed; onReleased
		// releases both.
		this.range = (PictureBlip)(range == null ? null : range.retain());
	}

	public PictureBlip range = null;
	public ByteBlock2 value = null;

}
