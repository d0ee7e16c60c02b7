/*
 * Text interactive-info atom whose body is a single IndexRange, which reads and writes itself.
 * getCount adds a fixed 8 bytes to the header size, and readBody always returns true.
 */
package formula;

final class TextInfoRecord extends LineStyle
{
	private IndexRange atom;
	
	public TextInfoRecord()
	{
		super((byte)0, (char)0, (char)RecordTypes.RT_TextInteractiveInfoAtom.code);
		atom = new IndexRange();
	}
	
	@Override
	public final void onReleased()
	{
		if(atom != null)
		{
    		atom.release();
    		atom = null;
		}
	}
	
	@Override
	public final boolean readBody(ByteArraySource source,
		IdCounter formatSupplier)
	{
		atom.readFrom(source);
		return true;
	}
	
	@Override
	public final int getCount()
	{
		return super.getCount() + 8;
	}
	
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter formatSupplier)
	{
		return atom.write(target);
	}
}
