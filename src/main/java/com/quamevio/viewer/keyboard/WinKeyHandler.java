/*
 * Keeps the win toggle button in step with a two-state latch. Each press flips winState, sends
 * code 91 through keyListener and broadcasts eModifierKeyPressed. An action or content key event
 * releases the latch, and eKeyBoardHidden re-checks the toggle. setCompactLayout moves winState
 * out of uninitialized and finds the toggle; until it runs, a press changes neither the state nor
 * the button but still sends the code.
 */
package com.quamevio.viewer.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ToggleButton;

import com.seltaren.worxdesktop.R;
import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

class WinKeyHandler extends KeyHandler 
{
	static final int STATE_UNINITIALIZED	= -1;
	static final int STATE_PRESSED 			= 0;
	static final int STATE_RELEASED 		= 1;
	private ToggleButton winToggle = null;
	private int	winState = STATE_UNINITIALIZED;

	public WinKeyHandler (Context androidContext, KeyboardAwareLayout androidViewerSession, KeyCodeListener codeListener,
							StateListener listener) {
		super(androidContext, androidViewerSession, codeListener, listener);
	}
	public void setCompactLayout(boolean isChecked ) {		
		if (winState == STATE_UNINITIALIZED) {
			//Initialize State
			winState = STATE_RELEASED;
		}
		// Read before the toggle is looked up again, so the new reference and its restyle keep the
		// old checked state. It is false when no toggle was found yet.
		boolean prevCheckedState = winToggle != null ? winToggle.isChecked() : false;
		winToggle = (ToggleButton) ((Activity)context).findViewById( R.id.win);

		if (isChecked)
		{
			// Compact mode clears the text lines and swaps in the keyboard-style toggle
			// background.
			winToggle.setLines(0);
			Drawable drawable = citrix.android.content.Context.getResources(context).
					getDrawable(R.drawable.toggle_cmd_keyboard_button);
			winToggle.setBackgroundDrawable(drawable);
		}
		winToggle.setChecked(prevCheckedState );
	}

	@Override
	public void onKeyStateChanged(KeyState state) {

		// There is no case for STATE_UNINITIALIZED, so a press before setCompactLayout leaves both
		// state and button unchanged.
		switch (winState) 
		{
		case STATE_PRESSED:
			winToggle.setChecked(false);
			winState = STATE_RELEASED;
			break;
		case STATE_RELEASED:
			winToggle.setChecked(true);
			winState = STATE_PRESSED;			
			break;
		}
		// Sent on both latch and release, so the same code marks each transition.
		keyListener.pressKeyId(91);
		stateListener.broadcastEvent(KeyboardEvent.eModifierKeyPressed);
	}

	@Override
	public void onKeyboardEvent(KeyboardEvent event) {

		if (winState == STATE_PRESSED) {
			if (event == KeyboardEvent.eKeyBoardHidden) {
				winToggle.setChecked(true);
			}
			else if (event == KeyboardEvent.eActionKeyPressed || event == KeyboardEvent.eContentKeyPressed){
				winToggle.setChecked(false);
				winState  = STATE_RELEASED;
			}
		}
	}

	@Override
	protected void onKeyPressed(int code) {
		// Looked up on each broadcast key id, so the check mark follows winState on the toggle now
		// in the activity.
		winToggle = (ToggleButton) ((Activity)context).findViewById( R.id.win);
		if (winToggle != null) {

			if (winState == STATE_PRESSED) {
				winToggle.setChecked(true);
			}
			else if (winState == STATE_RELEASED) {
				winToggle.setChecked(false);
			}
		}
	}
}
