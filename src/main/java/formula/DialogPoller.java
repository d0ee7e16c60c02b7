/*
 * A Runnable on the dialog view that reposts itself every 50 ms while getLastPage returns
 * non-null, showing the page count so far. When getLastPage returns null, it sets ready and shows
 * the final helper text. Once a button has set timedOut, it dismisses the dialog instead.
 */
package formula;

import android.view.View;

/**
 * The poller waits for layout to finish before displaying
 * the final dialog.
 */
final class DialogPoller extends PollTask
{
	private GoToPageDialog owner;
	private View view;
	
	DialogPoller(GoToPageDialog owner, View dialogView)
	{
		super(owner);
		this.owner = owner;
		this.view = dialogView;
	}
	
	
	@Override
	final void checkReady()
	{
		if (timedOut)
		{
			owner.dialog.dismiss();
			if (owner.okClicked)
			{
				owner.confirmPage();
			}
		}
		else
		{
			view.postDelayed(this, 50);
			owner.helperText.setText(String.format(owner.loadingText, owner.document.pages.size()));
		}       
	}
	
	
	@Override
	public final void run()
	{
		if (owner.document.getLastPage() != null)
		{
			checkReady();
		}
		else
		{
			ready = true;
			owner.helperText.setText(String.format(owner.helperTextValue, owner.document.pages.size()));
		}
	}
}
