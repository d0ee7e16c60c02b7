/*
 * Reads and writes a 16-byte color record made of a type, a value and a tint. toColor turns an
 * RGB-typed value into a packed int with its byte order reversed.
 */
package formula;

final class RgbColor extends TextNode
{
	private int colorType = 0;
	private int colorValue = 0;
	private double tint = 0.0D;

	/**
	 * Returns the color type most recently read.
	 */
	public final int createHandler()
	{
		return this.colorType;
	}

	public RgbColor()
	{
	}

	public final boolean read(DataReader reader)
	{
		this.colorType = CurrencyData.readInt32(reader);
		this.colorValue = CurrencyData.readInt32(reader);
		this.tint = CurrencyData.readDouble(reader);
		// Always reports success; read does not check how the reader calls went.
		return true;
	}

	@Override
	public final int getByteLength()
	{
		// Two 4-byte ints plus an 8-byte double, matching what read and write handle.
		return 16;
	}

	public final boolean write(BinaryOutput output)
	{
		boolean flag = true;
		flag = flag && CurrencyData.writeInt32(output, this.colorType);
		flag = flag && CurrencyData.writeInt32(output, this.colorValue);
		flag = flag && CurrencyData.writeDouble(output, this.tint);
		return flag;
	}

	public final boolean toColor(IntHolder2 holder)
	{
		boolean converted = false;
		// Any other color type leaves the holder unchanged and returns false.
		if (this.colorType == ColorType.xclrRGB.value)
		{
			// reverses the byte order of the stored value
			int value = this.colorValue;
			char byte3 = (char) (value >>> 24);
			char byte0 = (char) (value & 0xFF);
			char byte1 = (char) (value >>> 8 & 0xFF);
			char byte2 = (char) (value >>> 16 & 0xFF);
			// Example: 0x11223344 becomes 0x44332211, because each byte moves to the mirrored
			// position.
			holder.value = byte3 & 0xFF | (byte0 & 0xFF) << 24 | (byte1 & 0xFF) << 16 | (byte2 & 0xFF) << 8;
			converted = true;
		}

		return converted;
	}
}
