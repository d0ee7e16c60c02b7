/*
 * Reads and writes a fixed 118-byte record: a length byte, a string padded to a 63-byte area, a
 * cell range sub-record, nine 32-bit integers and a closing 16-bit value. The string is read and
 * written in the wide form when usrCode.code is 1536 or above. Two of the integers are reserved:
 * read skips them and writeTo writes zero.
 */
package formula;

final class ExtendedRecord4
	extends TextNode
{
	private int kind;
	private StringValue payload;
	private CellRangeRecord subRecord;
	private int code;
	private int extra;
	private boolean enabled;
	private boolean visible;
	private boolean locked;
	private int width;
	private int height;
	private int limit;
	
	/**
	 * Releases any held payload before storing the result of copyStringOrDefault for the new one.
	 */
	private void setPayload(StringValue payload)
	{
		if (this.payload != null)
		{
			this.payload.release();
			this.payload = null;
		}
		this.payload = CurrencyData.copyStringOrDefault(payload, true, TriBool._invalid_bool);
	}
	
	public ExtendedRecord4()
	{
		kind = 0;
		payload = (StringValue)new StringValue("");
		subRecord = null;
		code = 0;
		extra = 0;
		enabled = false;
		visible = false;
		locked = false;
		width = 0;
		height = 0;
		limit = 0;
	}
	
	@Override
	public final void onReleased()
	{
		if (payload != null)
		{
			payload.release();
			payload = null;
		}
		subRecord = null;
	}
	
	@Override
	public final TextNode createCopy()
	{
		return new ExtendedRecord4();
	}
	
	@Override
	public final void attachTo(TextNode dstSrc)
	{
		super.attachTo(dstSrc);
		ExtendedRecord4 s2 = (ExtendedRecord4)dstSrc;
		kind = s2.kind;
		setPayload((StringValue)s2.payload);
		subRecord = null;
		if (s2.subRecord != null)
		{
			subRecord = (CellRangeRecord)s2.subRecord.copy();
		}
		code = s2.code;
		extra = s2.extra;
		enabled = s2.enabled;
		visible = s2.visible;
		locked = s2.locked;
		width = s2.width;
		height = s2.height;
		limit = s2.limit;
	}
	
	public final boolean read(CharCode usrCode, DataReader rd)
	{
		boolean isUni = usrCode.code >= 1536;
		kind = (int)CurrencyData.readByte(rd);
		int lim0 = rd.position();
		// A zero length byte leaves payload as it was, which is the empty string on a fresh
		// instance.
		if (kind > 0)
		{
			StringValue s = ColorUtil.readValue(isUni, kind, rd);
			setPayload(s);
			if (s != null)
			{
				s.release();
			}
		}
		// The string occupies a fixed 63-byte area after the length byte.
		int lim1 = lim0 + 63;
		rd.seek((long)lim1);
		// An existing sub-record, e.g. one set by attachTo, is reused rather than replaced.
		if (subRecord == null)
		{
			subRecord = new CellRangeRecord();
		}
		subRecord.readFrom(rd);
		code = CurrencyData.readInt32(rd);
		CurrencyData.readInt32(rd);
		extra = CurrencyData.readInt32(rd);
		enabled = (CurrencyData.readInt32(rd) != 0);
		visible = (CurrencyData.readInt32(rd) != 0);
		locked = (CurrencyData.readInt32(rd) != 0);
		CurrencyData.readInt32(rd);
		width = CurrencyData.readInt32(rd);
		height = CurrencyData.readInt32(rd);
		limit = (int)(CurrencyData.readChar(rd) & 0xFFFF);
		return true;
	}
	
	@Override
	public final int getLength(CharCode usrCode)
	{
		// 118 = 1 length byte + 63 string bytes + nine 4-byte integers + 2 for limit, leaving 16
		// bytes for the sub-record.
		return 118;
	}
	
	@Override
	public final boolean writeTo(
		CharCode usrCode,
		BinaryOutput wd)
	{
		int s0;
		boolean isUni = usrCode.code >= 1536;
		StringValue s = this.payload;
		boolean ok = CurrencyData.writeByte(wd, (byte)CurrencyData.lengthOrZero(s));
		int lim0 = wd.position();
		if (!CurrencyData.isLengthZero(s))
		{
			ok = ok && ColorUtil.writeValue(isUni, s, false, wd);
		}
		// Pad the string area up to its fixed 63 bytes.
		int lim1 = lim0 + 63;
		// If the string already reaches or passes 63 bytes, no padding is written; the loop also
		// stops after a failed write.
		for (s0 = wd.position(); ok && s0 < lim1; s0 = wd.position())
		{
			ok = ok && CurrencyData.writeByte(wd, (byte)0);
		}
		// subRecord is null until read or attachTo sets it, so one of them must come before
		// writeTo.
		ok = ok && subRecord.writeTo(wd);
		ok = ok && CurrencyData.writeIntValue(wd, code);
		ok = ok && CurrencyData.writeInt32(wd, 0);
		ok = ok && CurrencyData.writeInt32(wd, extra);
		ok = ok && CurrencyData.writeInt32(wd, enabled ? 1 : 0);
		ok = ok && CurrencyData.writeInt32(wd, visible ? 1 : 0);
		ok = ok && CurrencyData.writeInt32(wd, locked ? 1 : 0);
		ok = ok && CurrencyData.writeInt32(wd, 0);
		ok = ok && CurrencyData.writeIntValue(wd, width);
		ok = ok && CurrencyData.writeIntValue(wd, height);
		ok = ok && CurrencyData.writeChar(wd, (char)limit);
		return ok;
	}
}
