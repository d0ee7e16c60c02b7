/*
 * Shows and hides a tray of four navigation buttons when the page toggle is pressed. panelState
 * goes from uninitialized to shown on the first press, when buildPanel inflates the tray, and then
 * alternates between hidden and shown on each later press. A hidden tray is rebuilt if the system
 * orientation changed since the last build. A tray button sends its fixed code through
 * keyListener, hides the tray and broadcasts eActionKeyPressed. Any other broadcast event or key
 * id hides a shown tray.
 */
package com.quamevio.viewer.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import com.seltaren.worxdesktop.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;
import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

import java.util.ArrayList;
import java.util.List;

class  PageKeyHandler2 extends KeyHandler
{
	static final int STATE_UNINITIALIZED 	= -1;
	static final int STATE_SHOWN 			= 0;
	static final int STATE_HIDDEN 			= 1;
	private View panelView = null;
	private ToggleButton pageToggle = null;
	/**
	 * Orientation recorded at the last build, compared on each re-show.
	 */
	private int lastOrientation = -1;
	private View pageKeysView = null;

	/**
	 * Listener for the button click
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Stays -1 for a view that is not one of the four tray buttons, so the click is
			// ignored.
			int code = -1;
			int id = v.getId();
			
			if (id == R.id.home) {
				code = 3;
			}
			else if (id == com.seltaren.worxdesktop.R.id.pageup){
				code = 92;
			}
			else if (id == com.seltaren.worxdesktop.R.id.pagedown){
				code = 93;
			}
			else if (id == com.seltaren.worxdesktop.R.id.End){
				code = 6;
			}

			if (code != -1)
			{
				// The code goes out first, then the tray hides. The broadcast goes last so that
				// other handlers, such as the win latch, release after the key is sent.
				keyListener.pressKeyId(code);

				panelView.setVisibility(View.GONE);
				pageToggle.setChecked(false);
				panelState = STATE_HIDDEN;
				stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);

			}
		}
	};
	/**
	 * Declared after clickListener but read there only when a click happens, by which time it is
	 * initialised.
	 */
	private int panelState = STATE_UNINITIALIZED;

	public PageKeyHandler2 (Context androidContext, KeyboardAwareLayout androidViewerSession, KeyCodeListener codeListener,
								StateListener listener )
	{
		super(androidContext, androidViewerSession, codeListener, listener);
	}

	@Override
	public void onKeyboardEvent(KeyboardEvent event) {

		// This handler's own ePagePanelShowing broadcast also comes back here; returning keeps it
		// from hiding the tray it just showed.
		if (event == KeyboardEvent.ePagePanelShowing) {
			return;
		}

		if (panelState == STATE_SHOWN) {
			panelView.setVisibility(View.GONE);
			pageToggle.setChecked(false);
			panelState = STATE_HIDDEN;
		}
	}

	@Override
	protected void onKeyStateChanged(KeyState state) {

		// Looked up on every press, so buildPanel and the listeners use the toggle that is
		// currently in the activity.
		pageToggle = (ToggleButton) ((Activity)context).findViewById( com.seltaren.worxdesktop.R.id.page);

		switch (panelState)
		{
			case STATE_SHOWN:
				panelView.setVisibility(View.GONE);
				pageToggle.setChecked(false);
				panelState = STATE_HIDDEN;
				break;
			case STATE_HIDDEN:				
				int currentOrientation = Resources.
						getSystem().getConfiguration().orientation;
				// The tray's margins are computed from the layout at build time, so a changed
				// orientation forces a fresh inflate and placement before showing.
				if (lastOrientation != currentOrientation) {
					buildPanel();
				}
				panelView.setVisibility(View.VISIBLE);
				pageToggle.setChecked(true);
				panelState = STATE_SHOWN;
				break;
			// buildPanel itself marks the tray shown and checks the toggle, so no visibility
			// change happens here.
			case STATE_UNINITIALIZED:
				buildPanel();
				break;		
		}
		// Sent after every press, whether the tray was shown or hidden.
		stateListener.broadcastEvent(KeyboardEvent.ePagePanelShowing);
	}

	/**
	 * Removes the previous tray from host, inflates the tablet or phone layout, positions it, adds
	 * it, wires the four buttons and marks it shown. Any exception is logged and swallowed. If
	 * that happens before the state is set, panelState keeps its old value, so an uninitialized
	 * tray is tried again on the next press.
	 */
	private void buildPanel() {
		try
		{			
			//We need to remove the view before we can inflate again
			if (host != null) {
				host.removeView(pageKeysView);
			}
			LayoutInflater inflater = (LayoutInflater)citrix.android.content.Context.
					getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
			//Keep the last orientation so we can rebuild next time the orientation changes
			lastOrientation = Resources.
					getSystem().getConfiguration().orientation;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// On tablets the tray is anchored to the parent bottom, with a bottom margin equal to
			// the keyboard container's current height, so it sits just above the keyboard.
			if (GoToMyPCApplication.getInstance().isTablet() ) {
				//Inflate layout for tablet
				pageKeysView = inflater.inflate(com.seltaren.worxdesktop.R.layout.pagekeys_layout_tablet, null);
				View keyboardContainer = host.findViewById(com.seltaren.worxdesktop.R.id.keyboard_container);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				//Set bottom margin to be the height of the keyboard
				params.setMargins(
						0,
						0,
						0,
						keyboardContainer.getHeight());

			} else {
				// On phones the tray is measured within the view's size, then lifted above the
				// keyboard. For example, a keyboard top margin of 800 and a measured height of 120
				// give a top margin of 680.
				try {
					//Inflate layout for phone
					pageKeysView = inflater.inflate(com.seltaren.worxdesktop.R.layout.pagekeys_layout_phone,
							null);
					View keyboardContainer = host
							.findViewById(com.seltaren.worxdesktop.R.id.keyboard_container_phone);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.
							LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					pageKeysView.setLayoutParams(params2);
					pageKeysView.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams keyboardParams = (RelativeLayout.LayoutParams) keyboardContainer
							.getLayoutParams();
					//Measure the size of the tray
					pageKeysView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
							View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
									view.getHeight(), View.MeasureSpec.AT_MOST));
					int height = pageKeysView.getMeasuredHeight();
					//Place the new tray on top of the keyboard using margin
					params.topMargin = keyboardParams.topMargin - height;							
				}
				catch(Exception ex) {
					Log2.warn("PageKeyHandler.initKeys() Phone mode: " + ex.toString());
				} 
			}
			
			// Replaces the params2 set on the phone path, so the final placement comes from
			// params.
			pageKeysView.setLayoutParams(params);
			host.addView(pageKeysView);

			// The buttons are looked up through the activity after addView, once the tray is part
			// of the window.
			List<View> buttonList = new ArrayList<View>();
			buttonList.add(((Activity)context).findViewById( R.id.home));
			buttonList.add(((Activity)context).findViewById( com.seltaren.worxdesktop.R.id.pageup));
			buttonList.add(((Activity)context).findViewById( com.seltaren.worxdesktop.R.id.pagedown));
			buttonList.add(((Activity)context).findViewById( com.seltaren.worxdesktop.R.id.End));

			int nButtons = buttonList.size();
			for (int i = 0; i < nButtons; i++) {
				buttonList.get(i).setOnClickListener(clickListener);
			}
			// pageToggle was set by onKeyStateChanged, the only caller of buildPanel.
			pageToggle.setChecked(true);
			panelState = STATE_SHOWN;
			panelView = ((Activity)context).findViewById(com.seltaren.worxdesktop.R.id.pagekeys);

		}
		catch(Exception ex) {
			Log2.warn("PageKeyHandler.initKeys() " + ex.toString());
		} 
	}
	/**
	 * Any key id broadcast by the manager hides a shown tray. The null check skips this before the
	 * first page press.
	 */
	@Override
	protected void onKeyPressed(int code) {
		if (pageToggle != null && panelState == STATE_SHOWN) {
			panelView.setVisibility(View.GONE);
			pageToggle.setChecked(false);
			panelState = STATE_HIDDEN;
		}
	}
}
