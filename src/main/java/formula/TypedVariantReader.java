package formula;

//
//========================================================  TypedVariantReader.java
//

final class TypedVariantReader extends ChainAtom
{
	//
	// ----  Construction  ----
	//
	public TypedVariantReader () {}
	
	//
	// ----  Atom Loading  ----
	//
	@Override
	public final boolean selectChild (ByteArraySource source, DrawingState parent)
	{
		// A temporary TypedVariable that shares this.style reads the type header. Its value type
		// decides which concrete variant to create.
		TypedVariable _t = new TypedVariable (TimeValueType.TL_TVT_Int);
		_t.setHeader (this.style);
		boolean success = _t.readBody (source, parent);
		switch (_t.valueType)
		{
			case TL_TVT_Bool:
				this.child = new BoolVariant ();
				break;
				
			case TL_TVT_Int:
				this.child = new IntVariant ();
				break;
				
			case TL_TVT_Float:
				this.child = new FloatVariant ();
				break;
				
			case TL_TVT_String:
				this.child = new StringVariant ();
				break;
				
			// An unlisted type returns false and leaves child as it was.
			default:
				success = false;
		}
		_t.release ();
		return success;
	}
}
