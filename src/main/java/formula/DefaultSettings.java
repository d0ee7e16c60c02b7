package formula;

//
//=========================================================  DefaultSettings.java
//

public final class DefaultSettings extends DocumentLayoutHelper
{
	//
	// ----  Fields  ----
	//
	public int transitionKind = TransitionKind.NONE;
	/**
	 * A new instance starts with no transition, no text effect orientation and medium speed.
	 */
	public TextEffectOrientation mode = TextEffectOrientation.TEO_None;
	public int transitionSpeed = DurationKind.MEDIUM;
	public int transitionDuration = 0;
	/**
	 * Auto-fit, wrapping and hiding are all off by default, and transitionDuration starts at zero.
	 */
	public boolean autoFit = false;
	public boolean wrapText = false;
	public boolean hidden = false;
	
	//
	// ----  Construction  ----
	//
	public DefaultSettings ()
	{
		this.transitionKind = TransitionKind.NONE;
		this.mode = TextEffectOrientation.TEO_None;
		this.transitionSpeed = DurationKind.MEDIUM;
		this.transitionDuration = 0;
		this.autoFit = false;
		this.wrapText = false;
		this.hidden = false;
	}
	
  //
  // ----  Lifetime  ----
  //
  @Override
	public final void onReleased ()
  {
  	// No-op
  }
}
