/*
 * Wraps a DrawingData body in a container record with fixed header values and the drawing record
 * type. readBody reads the body and then binds it to the parser, which must be a DrawingState.
 * writeBody delegates to the body's isValid with the output. visitChildren lends the body a child
 * visitor and releases that visitor afterwards.
 */
package formula;

final class DrawingContainer extends LineStyle
{
	public DrawingData drawingData;
	
	
	public
	DrawingContainer()
	{
		super((byte)0x0F, (char)0x0000, (char)RecordTypes.RT_Drawing.code);
		drawingData = null;
		
		drawingData = new DrawingData();
	}
	
	
	@Override
	public final void
	onReleased()
	{
		if( drawingData != null ) {
			drawingData.release();
			drawingData = null;
		}
	}
	
	
	@Override
	public final boolean
	readBody(ByteArraySource input, IdCounter parser)
	{
		// This cast throws ClassCastException if any other kind of IdCounter is passed.
		DrawingState vml_parser = (DrawingState)parser;
		boolean		is_valid;
		
		
		is_valid = drawingData.readFrom(input);
		// Binding comes after reading and happens even when the read reports failure.
		drawingData.bind(vml_parser);
		return is_valid;
	}
	
	
	@Override
	public final boolean
	writeBody(ByteArrayWriter output, IdCounter parser)
	{
		boolean is_valid;
		
		
		is_valid = drawingData.isValid(output);
		return is_valid;
	}
	
	
	@Override
	public final void
	visitChildren(ShapeVisitor visitor)
	{
		NullVisitor null_visitor = visitor.findChild();
		drawingData.accept(null_visitor);
		ShapeVisitor.releaseNode(null_visitor);
	}
}
