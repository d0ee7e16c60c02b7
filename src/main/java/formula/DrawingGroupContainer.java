/*
 * Wraps a GroupContainer body in a container record tagged with the drawing-group record type.
 * Reading and writing pass straight to that body, and the parser argument is ignored.
 */
package formula;

final class DrawingGroupContainer extends LineStyle
{
	public GroupContainer groupData;
	
	
	public
	DrawingGroupContainer()
	{
		super((byte)0x0F, (char)0x0000, (char)RecordTypes.RT_DrawingGroup.code);
		groupData = null;
		
		groupData = new GroupContainer();
	}
	
	
	@Override
	public final void
	onReleased()
	{
		if( groupData != null ) {
			groupData.release();
			groupData = null;
		}
	}
	
	
	@Override
	public final boolean
	readBody(ByteArraySource input, IdCounter parser)
	{
		boolean is_valid;
		
		
		is_valid = groupData.readRecord(input);
		return is_valid;
	}
	
	
	@Override
	public final boolean
	writeBody(ByteArrayWriter output, IdCounter parser)
	{
		boolean is_valid;
		
		
		is_valid = groupData.writeRecord(output);
		return is_valid;
	}
}
