/*
 * Ties a local header, its extra field and an optional data range into one archive entry. The
 * entry owns all three plus its cached name, and releases them in onReleased. getName decodes the
 * header's name bytes on first use and keeps the result. write emits the header, then the extra
 * field, then the data when it is present.
 */
package formula;

public final class ZipEntry2 extends DocumentLayoutHelper
{
	public LocalHeader localHeader = null;
	public ExtraField extraField = null;
	private TokenRange data = null;
	public StringValue name = null;
	
	public ZipEntry2(LocalHeader localHeader,ExtraField extraField,TokenRange data)
	{
		super();
		
		this.localHeader = localHeader;
		this.extraField = extraField;
		this.data = data;
		this.name = null;
	}
	
	@Override
	public final void onReleased()
	{
		if( this.localHeader != null )
		{
			this.localHeader.release();
			this.localHeader = null;
		}
		if( this.extraField != null )
		{
			this.extraField.release();
			this.extraField = null;
		}
		
		if( this.data != null )
		{
			this.data.release();
			this.data = null;
		}
		if( this.name != null )
		{
			this.name.release();
			this.name = null;
		}
	}
	
	public final StringValue getName()
	{
		if( this.name==null )
		{
			// UTF-8 decoding is tried first; if it yields null, the same nameLength bytes are
			// built as ASCII. Either result is cached, so later calls skip decoding.
			this.name = CurrencyData.decodeUtf8(this.localHeader.name,this.localHeader.nameLength);
			if( this.name == null ) this.name = CurrencyData.createFromAsciiBytes(this.localHeader.name,0,this.localHeader.nameLength);
		}
		return this.name;
	}
	
	public final boolean write(BinaryOutput writer)
	{
		boolean success = true;
		success = success && this.localHeader.write(writer);
		success = success && this.extraField.write(writer);
		// A null data range is allowed, and the entry is then written as the header and extra
		// field only.
		if( this.data != null )
		{
			success = success && this.data.write(writer);
		}
		return success;
	}
}
