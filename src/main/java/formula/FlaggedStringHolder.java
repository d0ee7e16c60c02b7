/*
 * Wraps one FlaggedString in a public field; releasing the holder leaves that string untouched.
 */
package formula;

// Holds a FlaggedString
public final class FlaggedStringHolder extends DocumentLayoutHelper {


	public FlaggedString string = null;


	public FlaggedStringHolder(FlaggedString stringObj) {
		string = stringObj;
	}


	@Override
	public final void onReleased() {
	}


} // *** end type
