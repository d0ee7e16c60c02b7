/*
 * Reads, measures and writes a record made of a 4-byte flag word, a 2-byte sub-flag word and up to
 * seven optional child records. read uses the flag bits to decide which children to create, and
 * reads them in a fixed order. getLength and writeTo walk the non-null children in that same
 * order. The flag words are written as stored, not rebuilt from the children, so they must agree
 * with which children are set for the output to read back the same.
 */
package formula;

final class CompositeRecord9
	extends TextNode
{
	/**
	 * Bits 25 to 30 each mark one optional child as present; other bits are kept and written back
	 * unchanged.
	 */
	private int flags;
	/**
	 * Bit 0 picks the child that flag bit 25 stands for: clear means firstChild, set means
	 * secondChild.
	 */
	private char subFlags;
	private ByteShortRecord firstChild;
	private StringRecord5 secondChild;
	private ExtendedRecord4 mediaChild;
	private PairRecord5 matrixChild;
	private IntPairRecord5 colorChild;
	private IntRecord4 clipChild;
	private CharRecord5 tailChild;
	
	public CompositeRecord9()
	{
		flags = 0;
		subFlags = 0;
		firstChild = null;
		secondChild = null;
		mediaChild = null;
		matrixChild = null;
		colorChild = null;
		clipChild = null;
		tailChild = null;
	}
	
	@Override
	public final void onReleased()
	{
		firstChild = null;
		secondChild = null;
		mediaChild = null;
		matrixChild = null;
		colorChild = null;
		clipChild = null;
		tailChild = null;
	}
	
	@Override
	public final TextNode createCopy()
	{
		return new CompositeRecord9();
	}
	
	@Override
	public final void attachTo(TextNode dstSrc)
	{
		super.attachTo(dstSrc);
		CompositeRecord9 s2 = (CompositeRecord9)dstSrc;
		// Each child is cleared first, so a null child on the source leaves this one null instead
		// of keeping an older child.
		firstChild = null;
		if (s2.firstChild != null)
		{
			firstChild = (ByteShortRecord)s2.firstChild.copy();
		}
		secondChild = null;
		if (s2.secondChild != null)
		{
			secondChild = (StringRecord5)s2.secondChild.copy();
		}
		mediaChild = null;
		if (s2.mediaChild != null)
		{
			mediaChild = (ExtendedRecord4)s2.mediaChild.copy();
		}
		matrixChild = null;
		if (s2.matrixChild != null)
		{
			matrixChild = (PairRecord5)s2.matrixChild.copy();
		}
		colorChild = null;
		if (s2.colorChild != null)
		{
			colorChild = (IntPairRecord5)s2.colorChild.copy();
		}
		clipChild = null;
		if (s2.clipChild != null)
		{
			clipChild = (IntRecord4)s2.clipChild.copy();
		}
		tailChild = null;
		if (s2.tailChild != null)
		{
			tailChild = (CharRecord5)s2.tailChild.copy();
		}
		flags = s2.flags;
		subFlags = s2.subFlags;
	}
	
	// The high bits of flags say which optional children follow; only the media child's result counts.
	public final boolean read(CharCode usrCode, DataReader rd)
	{
		boolean ok = true;
		flags = CurrencyData.readInt32(rd);
		subFlags = CurrencyData.readChar2(rd);
		if ((flags & 0x2000000) != 0)
		{
			if ((subFlags & 0x1) == 0)
			{
				firstChild = new ByteShortRecord();
				firstChild.readFrom(rd);
			}
			else
			{
				secondChild = new StringRecord5();
				secondChild.readFrom(usrCode, rd);
			}
		}
		if ((flags & 0x4000000) != 0)
		{
			mediaChild = new ExtendedRecord4();
			// Once the media child fails, later children are still created but left unread, so the
			// reader is not advanced past them.
			ok = ok && mediaChild.read(usrCode, rd);
		}
		if ((flags & 0x8000000) != 0)
		{
			matrixChild = new PairRecord5();
			if (ok)
			{
				matrixChild.read(rd);
			}
		}
		if ((flags & 0x10000000) != 0)
		{
			colorChild = new IntPairRecord5();
			if (ok)
			{
				colorChild.read(rd);
			}
		}
		if ((flags & 0x20000000) != 0)
		{
			clipChild = new IntRecord4();
			if (ok)
			{
				clipChild.readFrom(rd);
			}
		}
		if ((flags & 0x40000000) != 0)
		{
			tailChild = new CharRecord5();
			if (ok)
			{
				tailChild.readFrom(rd);
			}
		}
		return ok;
	}
	
	@Override
	public final int getLength(CharCode usrCode)
	{
		// The 6 is the header, 4 bytes of flags plus 2 of subFlags; e.g. the header plus only an
		// 8-byte matrix child gives 14.
		int len = 6;
		if (firstChild != null)
		{
			len = 6 + firstChild.getByteLength();
		}
		if (secondChild != null)
		{
			len += secondChild.getLength(usrCode);
		}
		if (mediaChild != null)
		{
			len += mediaChild.getLength(usrCode);
		}
		if (matrixChild != null)
		{
			len += matrixChild.getByteLength();
		}
		if (colorChild != null)
		{
			len += colorChild.getByteLength();
		}
		if (clipChild != null)
		{
			len += clipChild.getByteLength();
		}
		if (tailChild != null)
		{
			len += tailChild.getByteLength();
		}
		return len;
	}
	
	@Override
	public final boolean writeTo(
		CharCode usrCode,
		BinaryOutput wd)
	{
		boolean ok = true;
		ok &= CurrencyData.writeInt32(wd, flags);
		ok = ok && CurrencyData.writeCharAlias(wd, subFlags);
		// Children use &= rather than &&, so each present child is still written after an earlier
		// failure; the result is true only if every write succeeded.
		if (firstChild != null)
		{
			ok &= firstChild.write(wd);
		}
		if (secondChild != null)
		{
			ok &= secondChild.writeTo(usrCode, wd);
		}
		if (mediaChild != null)
		{
			ok &= mediaChild.writeTo(usrCode, wd);
		}
		if (matrixChild != null)
		{
			ok &= matrixChild.write(wd);
		}
		if (colorChild != null)
		{
			ok &= colorChild.write(wd);
		}
		if (clipChild != null)
		{
			ok &= clipChild.write(wd);
		}
		if (tailChild != null)
		{
			ok &= tailChild.write(wd);
		}
		return ok;
	}
}
