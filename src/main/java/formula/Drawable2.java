package formula;

/**
 * Holds an image's raw size, a scale for each axis in thousandths, its kind, the image bytes and
 * optional text, and serializes all of it except the text into a byte array. readFrom and writeTo
 * share one layout and move the caller's cursor at_io past what they handled: five 16-bit
 * little-endian fields, then a 32-bit little-endian image length, then the image bytes. setImage
 * retains what it stores, while setText takes the reference as given. onReleased releases both.
 */
public final class Drawable2 extends DocumentLayoutHelper
{
	public short			rawWidth = 0;
	public short			rawHeight = 0;
	public char				scaleX = 0; // 1000 is 100%
	public char				scaleY = 0;
	public ImageType	kind = ImageType._it_unknown;
	public ByteBlock2			image = null;
	public StringValue		text = null;

	public Drawable2()
	{
		this.rawWidth = 0;
		this.rawHeight = 0;
		this.scaleX = 1000;
		this.scaleY = 1000;
		this.kind = ImageType._it_unknown;
		this.image = null;
		this.text = null;
	}

	@Override
	public final void onReleased()
	{
	if(  null != this.image )
		{
		this.image.release();
		this.image = null;
		}

	if(  null != this.text )
		{
		this.text.release();
		this.text = null;
		}
	}

	public final void copyTo
		(
		Drawable2 target_in
		)
	{
	target_in.kind = this.kind;
	// The image is shared through setImage, which retains it; the target's text is left untouched.
	target_in.setImage(this.image);
	target_in.rawWidth = this.rawWidth;
	target_in.rawHeight = this.rawHeight;
	target_in.scaleX = this.scaleX;
	target_in.scaleY = this.scaleY;
	}

	public final void setText
		(
		StringValue text_in
		)
	{
	// Passing the current text does nothing. Otherwise the old text is released and the new one is
	// stored without a retain, so the caller's reference passes to this object.
	if( this.text != text_in )
		{
		if( null != this.text )
			{
			this.text.release();
			this.text = null;
			}

		this.text = text_in;
		}
	}

	public final void setImage
		(
		ByteBlock2 image_in
		)
	{
	if( this.image != image_in )
		{
		if( null != this.image )
			{
			this.image.release();
			this.image = null;
			}

		// Retained so that this object and the caller each hold their own reference.
		this.image = (ByteBlock2)((null != image_in)? image_in.retain() : (DocumentLayoutHelper)null);
		}
	}

	public final short getScaledWidth()
	{
	// Example: rawWidth 200 with scaleX 500 gives 200 * 500 / 1000 = 100; a fractional result is
	// truncated toward zero.
	return (short)(int)(1.0 * this.rawWidth * this.scaleX / 1000.0);
	}

	public final short getScaledHeight()
	{
	return (short)(int)(1.0 * this.rawHeight * this.scaleY / 1000.0);
	}

	public final int getDataSize()
	{
	// Matches the serialized layout of 10 bytes of 16-bit fields, 4 bytes of length, then the
	// image, so a 100-byte image needs 114 bytes; image must be non-null.
	return (12) + this.image.length() + 2;
	}

	public final void readFrom
		(
		byte[] data_in,
		IntHolder2 at_io
		)
	{
	// 16-bit values are stored little-endian
	this.rawWidth = (short)((data_in[at_io.value] & 0xff) + ((data_in[at_io.value + 1] & 0xff) << 8));
	at_io.value += 2;
	this.rawHeight = (short)((data_in[at_io.value] & 0xff) + ((data_in[at_io.value + 1] & 0xff) << 8));
	at_io.value += 2;
	this.scaleX = (char)((data_in[at_io.value] & 0xff) + ((data_in[at_io.value + 1] & 0xff) << 8));
	at_io.value += 2;
	this.scaleY = (char)((data_in[at_io.value] & 0xff) + ((data_in[at_io.value + 1] & 0xff) << 8));
	at_io.value += 2;

	this.kind = ImageType.fromCode((char)((data_in[at_io.value] & 0xff) + ((data_in[at_io.value + 1] & 0xff) << 8)));
	at_io.value += 2;

	// The image length is read as 32 bits, low byte first; afterwards the cursor moves past both
	// the length and the image bytes.
	int images_n = (data_in[at_io.value] & 0xff) + ((data_in[at_io.value + 1] & 0xff) << 8)
		+ ((data_in[at_io.value + 2] & 0xff) << 16) + ((data_in[at_io.value + 3] & 0xff) << 24);
	at_io.value += 4;
	this.image = CurrencyData.toBuffer(data_in, at_io.value, images_n);
	at_io.value = images_n + at_io.value;

	return;
	}

	public final void writeTo
		(
		byte[] data_out,
		IntHolder2 at_io
		)
	{
	data_out[at_io.value] = (byte)this.rawWidth;
	data_out[at_io.value + 1] = (byte)(this.rawWidth >>> 8 & 0xff);
	at_io.value += 2;
	data_out[at_io.value] = (byte)this.rawHeight;
	data_out[at_io.value + 1] = (byte)(this.rawHeight >>> 8 & 0xff);
	at_io.value += 2;
	data_out[at_io.value] = (byte)(short)this.scaleX;
	data_out[at_io.value + 1] = (byte)((short)this.scaleX >>> 8 & 0xff);
	at_io.value += 2;
	data_out[at_io.value] = (byte)(short)this.scaleY;
	data_out[at_io.value + 1] = (byte)((short)this.scaleY >>> 8 & 0xff);
	at_io.value += 2;

	data_out[at_io.value] = (byte)(short)this.kind.code;
	data_out[at_io.value + 1] = (byte)((short)this.kind.code >>> 8 & 0xff);
	at_io.value += 2;

	int image_n = (CurrencyData.byteSourceLength(this.image));
	data_out[at_io.value] = (byte)image_n;
	data_out[at_io.value + 1] = (byte)(image_n >>> 8 & 0xff);
	data_out[at_io.value + 2] = (byte)(image_n >>> 16 & 0xff);
	// Masking keeps bits 24 to 31 before the signed shift, and the cast to byte keeps only those 8
	// bits.
	data_out[at_io.value + 3] = (byte)((~0xffffff & image_n) >> 24);
	at_io.value += 4;
	// Copies image_n bytes from index 0 of the image's array; data_out needs room for
	// getDataSize() bytes from the starting cursor.
	byte[] bytes = (byte[])(this.image.getData());
	ArrayUtils.copyBytesRange((data_out), (at_io.value), (bytes), (0), (image_n));
	at_io.value += image_n;

	return;
	}
}
