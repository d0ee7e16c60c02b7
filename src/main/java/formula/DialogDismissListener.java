/*
 * Forwards every dismissal of the go-to-page dialog to the owning GoToPageDialog's onDismissed
 * hook.
 */
package formula;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	private GoToPageDialog owner;
	
	
	DialogDismissListener(GoToPageDialog owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		owner.onDismissed();
	}
}
