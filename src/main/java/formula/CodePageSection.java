/*
 * Holds a code page and an optional string payload, and serializes them as a property set with one
 * entry count. Property 1 carries the code page and property 2 the payload.
 */
package formula;

final class CodePageSection extends DocumentLayoutHelper
{
	public short codePage = 0;
	public StringValue payload = null;


	public CodePageSection()
	{
		super();

		// The field initializer's 0 is overwritten, so every new section starts at code page 1252.
		codePage = 1252;
		payload = null;
	}

	@Override
	public final void onReleased()
	{
		if (payload != null)
		{
			payload.release();
			payload = null;
		}
	}

	public byte[] toBytes(IntHolder2 byteCountHolder)
	{
		PropertySet ps = new PropertySet();
		ps.flags = 0x20006;
		ps.count = 1;
		ps.data.setValues(0xF29F85E0, '\u4ff9', '\u1068', (byte)0xAB, (byte)0x91, (byte)0x08, (byte)0x00, (byte)0x2B, (byte)0x27, (byte)0xB3, (byte)0xD9);

		ps.setShort(1, codePage);

		ps.setString(2, payload);

		ByteArrayWriter baw = new ByteArrayWriter(1024);
		ps.validate(baw);

		byte[] buf1 = baw.toByteArray(byteCountHolder);
		// Copies exactly byteCountHolder.value bytes into a new array, so the returned bytes stay
		// valid after the writer is released below.
		byte[] buf2 = new byte[byteCountHolder.value];

		ArrayUtils.copyBytes(buf2, buf1, byteCountHolder.value);

		baw.release();
		ps.release();
		return buf2;
	}
}
