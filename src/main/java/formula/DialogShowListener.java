/*
 * Runs when the dialog is shown, because AlertDialog buttons can be fetched only after show. It
 * attaches the OK and Cancel listeners, which share this object's owner and poller. It disables OK
 * until the page-number watcher validates the entry.
 */
package formula;

import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener
{
	final GoToPageDialog owner;
	final PollTask poller;
	
	
	DialogShowListener(GoToPageDialog owner, PollTask poller)
	{
		this.owner = owner;
		this.poller = poller;
	}
	
	
	@Override
	public final void onShow(DialogInterface dialogInterface)
	{
		owner.okButton = owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		owner.cancelButton = owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		owner.okButton.setOnClickListener(new OkClickListener(this));
		owner.cancelButton.setOnClickListener(new CancelClickListener(this));
		
		owner.okButton.setEnabled(false);
		owner.pageNumberEdit.addTextChangedListener(new PageNumberWatcher(this));
	}
}
