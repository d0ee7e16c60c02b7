/*
 * Handles the OK button: it records okClicked, then confirms the page at once if loading is done.
 * Otherwise it sets timedOut and locks the dialog, so the poller's checkReady later dismisses it
 * and confirms.
 */
package formula;

import android.view.View;

final class OkClickListener implements View.OnClickListener
{
	private DialogShowListener parent;
	
	
	OkClickListener(DialogShowListener parent)
	{
		this.parent = parent;
	}
	
	
	@Override
	public final void onClick(View dialogView)
	{
		parent.owner.okClicked = true;
		if (parent.poller.ready)
		{
			parent.owner.dialog.dismiss();
			parent.owner.confirmPage();
		}
		else
		{
			parent.poller.timedOut = true;
			parent.owner.progressBar.setVisibility(View.VISIBLE);
			parent.owner.pageNumberEdit.setEnabled(false);
			parent.owner.okButton.setEnabled(false);
			parent.owner.cancelButton.setEnabled(false);
		}
	}
}
