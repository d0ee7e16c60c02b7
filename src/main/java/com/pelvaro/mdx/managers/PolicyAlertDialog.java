/*
 * Builds a dialog that can't be cancelled from an activity, taking its content from a string
 * resource, a literal message or an inflated layout. Each constructor sets the content, then calls
 * setButtons, then sends an analytics screen view at AGGRESSIVE level and logs the message text.
 * Only the layout form looks for a "don't ask again" checkbox, and isChecked reports its state.
 */
package com.pelvaro.mdx.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.analytics.AnalyticsLevel;
import com.pelvaro.mdx.analytics.AnalyticsTracker;
import com.pelvaro.worx.sdk.CtxLog;

public class PolicyAlertDialog extends AlertDialog{ 

	/**
	 * Stays null unless the layout constructor was used and its layout contains the checkbox.
	 */
	public CheckBox dontAskAgain = null;
	
	public PolicyAlertDialog(final Activity activity, final int stringId, int layoutID, int positiveTextId, OnClickListener positiveAction,
			int negativeTextId, OnClickListener negativeAction) {
		super(activity);

		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent view; the dialog itself becomes its container through setView.
		View dialogLayout = inflater.inflate(layoutID, null);
		setView(dialogLayout);
		
		dontAskAgain = (CheckBox) dialogLayout.findViewById(RHelper.ctxmam_dontaskagain_checkBox());	// May be null
		if (dontAskAgain != null) {
			// Forces the box to start unchecked, whatever the layout's default is.
			dontAskAgain.setChecked(false);
		}
		
		setButtons(activity, positiveTextId, positiveAction, negativeTextId, negativeAction);
		// For the layout form, analytics and the log record the string resource text, not anything
		// from the layout.
		AnalyticsTracker.sendScreenView(activity, AnalyticsLevel.AGGRESSIVE, "MDX-PolicyAlert: " + activity.getString(stringId));
		CtxLog.Info("MDX-PolicyAlert", activity.getString(stringId));
	}
	
	public PolicyAlertDialog(final Activity activity, final int stringId, int positiveTextId,
			OnClickListener positiveAction, int negativeTextId, OnClickListener negativeAction) {
		super(activity);
		String msg = activity.getString(stringId);
		setMessage(msg);
		
		setButtons(activity, positiveTextId, positiveAction, negativeTextId, negativeAction);
		AnalyticsTracker.sendScreenView(activity, AnalyticsLevel.AGGRESSIVE, "MDX-PolicyAlert: " + msg);
		CtxLog.Info("MDX-PolicyAlert", msg);
	}
	
	public PolicyAlertDialog(Activity activity, String message, int positiveTextId, OnClickListener positiveAction, int negativeTextId, OnClickListener negativeAction) {
		super(activity);
		setMessage(message);
		setButtons(activity, positiveTextId, positiveAction, negativeTextId, negativeAction);
		AnalyticsTracker.sendScreenView(activity, AnalyticsLevel.AGGRESSIVE, "MDX-PolicyAlert: " + message);
		CtxLog.Info("MDX-PolicyAlert", message);
	}

	private void setButtons(Activity activity, int positiveTextId, OnClickListener positiveAction, int negativeTextId, OnClickListener negativeAction) {
		// Back presses no longer dismiss the dialog, so only the buttons added below can close it.
		setCancelable(false);
		// A button is added only when its text id is non-zero and its listener is non-null; a zero
		// id or null listener means no button.
		if (positiveTextId != 0 && positiveAction != null) {
			setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(positiveTextId), positiveAction);
		}
		if (negativeTextId != 0 && negativeAction != null) {
			setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(negativeTextId), negativeAction);
		}
	}




	/** True when the dialog's "do not show again" box is there and checked. */
	public boolean isChecked() {
		// This is always false for dialogs built from a message rather than a layout.
		return dontAskAgain != null && dontAskAgain.isChecked();
	}
}
