/*
 * Host contract exposing the input method manager and a keyboard-hiding call.
 */
package formula;

import android.view.inputmethod.InputMethodManager;

public interface KeyboardHost
{
	InputMethodManager getInputMethodManager();
	void hideKeyboard();
}
