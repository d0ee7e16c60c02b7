/*
 * Holds two booleans, enabled and selected, that can only be set by a constructor. The no-argument
 * constructor gives enabled true and selected false, the copy constructor takes both from another
 * instance, and sameFlags reports whether both match another instance.
 */
package formula;

public class FlagPair extends BaseFormat {

	private boolean enabled = false;
	private boolean selected = false;

	public FlagPair() {
		this.enabled = true;
		this.selected = false;
	}	

	public FlagPair(FlagPair source) {
		super(source);
		this.enabled = source.enabled;
		this.selected = source.selected;
	}

	public FlagPair(boolean enabled, boolean selected) {
		this.enabled = enabled;
		this.selected = selected;
	}

	@Override
	public void onReleased() {

	}

	public final boolean getEnabled() {
        return enabled;
	}

	public final boolean getSelected() {
        return selected;
	}

	public final boolean sameFlags(FlagPair source) {
        boolean enabledChanges = (this.enabled == source.enabled);
        boolean selectedChanges = (this.selected == source.selected);
        return enabledChanges && selectedChanges;
	}

}
