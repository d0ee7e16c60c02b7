/*
 * Mutable holder for one boolean, false unless set through the constructor or setEnabled.
 */
package formula;

public final class FlagHolder {
	
	public boolean enabled = false;

	public FlagHolder() {
	    this.enabled = false;
    }

	public FlagHolder(boolean enabled) {
	    this.enabled = enabled;
    }

	public final void setEnabled(boolean value) {
        this.enabled = value;
	}

}
