package formula;

//
//==================================================  SlidePropertyVariantFactory.java
//

final class SlidePropertyVariantFactory extends ChainAtom
{
	//
	// ----  Construction  ----
	//
	public SlidePropertyVariantFactory () {}
	
	//
	// ----  Atom Loading  ----
	//
	@Override
	public final boolean selectChild (ByteArraySource source, DrawingState parent)
	{
		boolean success = true;
		// This only picks the child class from this.style.instance and consumes nothing from
		// source. Several ids share a class: BoolVariant serves six of them and IntVariant two. An
		// id not listed returns false and leaves child unchanged.
		switch (TimingPropertyId.fromValue (this.style.instance))
		{
			case TL_TPID_Display:
				this.child = new TimeRotationBehavior ();
				break;
				
			case TL_TPID_MasterPos:
				this.child = new TimeAlphaBehavior ();
				break;
				
			case TL_TPID_SlaveType:
				this.child = new IntVariableTwo ();
				break;
				
			case TL_TPID_EffectID:
				this.child = new TimeSpeedBehavior ();
				break;
				
			case TL_TPID_EffectDir:
				this.child = new IntVariant ();
				break;
				
			case TL_TPID_EffectType:
				this.child = new TimeDelayBehavior ();
				break;
				
			case TL_TPID_AfterEffect:
				this.child = new BoolVariant ();
				break;

			case TL_TPID_SlideCount:
				this.child = new IntVariant ();
				break;

			case TL_TPID_TimeFilter:
				this.child = new StringVariableOne ();
				break;

			case TL_TPID_EventFilter:
				this.child = new TimeEmptyBehavior ();
				break;

			case TL_TPID_HideWhenStopped:
				this.child = new BoolVariant ();
				break;

			case TL_TPID_GroupID:
				this.child = new TimeScaleBehavior ();
				break;

			case TL_TPID_EffectNodeType:
				this.child = new TimeCountBehavior ();
				break;

			case TL_TPID_PlaceholderNode:
				this.child = new BoolVariant ();
				break;

			case TL_TPID_MediaVolume:
				this.child = new FloatVariant ();
				break;

			case TL_TPID_MediaMute:
				this.child = new BoolVariant ();
				break;

			case TL_TPID_ZoomToFullScreen:
				this.child = new BoolVariant ();
				break;

			default:
				success = false;
		}
		return success;
	}
}
