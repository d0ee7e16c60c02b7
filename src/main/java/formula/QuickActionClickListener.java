/*
 * Click handler for one quick-action item: it reports the item's action id to the popup's listener
 * if one is set, marks the popup dismissed, and closes it.
 */
package formula;

import android.view.View;

final class QuickActionClickListener implements View.OnClickListener {
	private QuickAction quickAction;
	private int actionId;
	private int position;

	QuickActionClickListener(QuickAction quickAction, int position, int actionId) {
		this.quickAction = quickAction;
		this.position = position;
		this.actionId = actionId;
	}

	@Override
	public final void onClick(View v) {
		if(quickAction.listener != null)
			quickAction.listener.onItemSelected(actionId);
		quickAction.dismissed = true;
		quickAction.dismiss();
	}
}
