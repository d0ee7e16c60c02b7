/*
 * Handles the go-to-page dialog's Cancel button. It closes the dialog when page counting has
 * finished; otherwise it sets timedOut so the poller's checkReady dismisses the dialog, and it
 * shows progress and locks the controls meanwhile.
 */
package formula;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	private DialogShowListener parent;
	
	
	CancelClickListener(DialogShowListener parent)
	{
		this.parent = parent;
	}
	
	
	@Override
	public final void onClick(View dialogView)
	{
		if (parent.poller.ready)
		{
			parent.owner.dialog.dismiss();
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
