/*
 * Builds a ShapeOptionReader over an element and parses it against a shape context. The
 * constructor is private, so create is the only way to obtain one, and it returns an instance that
 * has already been parsed.
 */
package formula;

final class SimpleRecordFactory extends ShapeOptionReader
{
	private
	SimpleRecordFactory(XmlElement elem)
	{
		super(elem);
	}
	
	
	@Override
	public final void
	onReleased()
	{
	}
	
	
	public static SimpleRecordFactory
	create(XmlElement base_elem, ShapeContext ctx)
	{
		SimpleRecordFactory	record;
		
		
		record = new SimpleRecordFactory(base_elem);
		record.parse(ctx);
		return record;
	}
}
