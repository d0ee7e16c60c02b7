/*
 * Wraps an optional CompositeRecord9 behind a 32-bit length prefix and keeps any trailing bytes
 * the child does not parse as a raw block. A zero length marks an empty wrapper followed by two
 * bytes.
 */
package formula;

final class WrapperRecord
	extends TextNode
{
	private CompositeRecord9 child;
	private ByteBlock2 data;
	
	public WrapperRecord()
	{
		child = null;
		data = null;
	}
	
	@Override
	public final void onReleased()
	{
		child = null;
		data = null;
	}
	
	@Override
	public final TextNode createCopy()
	{
		return new WrapperRecord();
	}
	
	@Override
	public final void attachTo(TextNode dstSrc)
	{
		super.attachTo(dstSrc);
		WrapperRecord s2 = (WrapperRecord)dstSrc;
		child = null;
		data = null;
		if (s2.child != null)
		{
			child = (CompositeRecord9)s2.child.copy();
		}
		if (s2.data != null)
		{
			data = (ByteBlock2)new ByteBlock2().setDataLength(
				((byte [])s2.data.getData()),
				s2.data.length());
		}
	}
	
	public final boolean read(CharCode usrCode, DataReader rd)
	{
		boolean ok = true;
		child = null;
		data = null;
		int len = CurrencyData.readInt32(rd);
		// The two bytes after a zero length are skipped here and written back as zero.
		if (len == 0)
		{
			rd.skip(2);
		}
		else
		{
			int lim0 = rd.position();
			child = new CompositeRecord9();
			ok = ok && child.read(usrCode, rd);
			if (ok)
			{
				// Bytes the child did not consume are kept raw.
				int l = rd.position() - lim0;
				if (l < len)
				{
					l = len - l;
					// e.g. a length of 30 with a child that consumed 24 bytes keeps the remaining
					// 6; if the child consumed len or more, nothing is kept.
					data = CurrencyData.readByteBlock(rd, l, true);
				}
			}
		}
		return ok;
	}
	
	@Override
	public final int getLength(CharCode usrCode)
	{
		int len;
		if (child == null)
		{
			// A 4-byte zero length plus 2 bytes.
			len = 6;
		}
		else
		{
			len = child.getLength(usrCode) + 4;
			if (data != null)
			{
				len += data.length();
			}
		}
		return len;
	}
	
	@Override
	public final boolean writeTo(
		CharCode usrCode,
		BinaryOutput wd)
	{
		boolean ok = true;
		if (child == null)
		{
			ok = ok && CurrencyData.writeInt32(wd, 0);
			ok = ok && CurrencyData.writeChar(wd, '\000');
		}
		else
		{
			// The prefix counts everything after itself: the child's length plus the raw bytes.
			int len = getLength(usrCode) - 4;
			ok = ok && CurrencyData.writeInt32(wd, len);
			ok = ok && child.writeTo(usrCode, wd);
			if (data != null)
			{
				ok = ok && CurrencyData.writeByteBlock(wd, data);
			}
		}
		return ok;
	}
}
