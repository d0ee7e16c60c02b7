package formula;

//
//===================================================  PropertyIdVariantFactory.java
//

final class PropertyIdVariantFactory extends ChainAtom
{
	//
	// ----  Construction  ----
	//
	public PropertyIdVariantFactory () {}
	
	//
	// ----  Atom Loading  ----
	//
	@Override
	public final boolean selectChild (ByteArraySource source, DrawingState parent)
	{
		boolean success = true;
		// Nothing is read from source here. The property id in this.style only selects the child
		// class, and several ids share one class: the three path-edit rotation ids all use
		// FloatVariant. Ids not listed return false and leave child unchanged.
		switch (BuildPropertyId.fromValue (this.style.instance))
		{
			case TL_TBPID_UnknownPropertyList:
				this.child = new StringVariant ();
				break;
				
			case TL_TBPID_RuntimeContext:
				this.child = new StringVariant ();
				break;
				
			case TL_TBPID_MotionPathEditRelative:
				this.child = new BoolVariant ();
				break;
				
			case TL_TBPID_ColorColorModel:
				this.child = new TimeHeightBehavior ();
				break;
				
			case TL_TBPID_ColorDirection:
				this.child = new TimeWidthBehavior ();
				break;
				
			case TL_TBPID_Override:
				this.child = new IntVariable ();
				break;
				
			case TL_TBPID_PathEditRotationAngle:
				this.child = new FloatVariant ();
				break;
				
			case TL_TBPID_PathEditRotationX:
				this.child = new FloatVariant ();
				break;
				
			case TL_TBPID_PathEditRotationY:
				this.child = new FloatVariant ();
				break;

			case TL_TBPID_PointsTypes:
				this.child = new StringVariableTwo ();
				break;

			default:
				success = false;
		}
		return success;
	}
}
