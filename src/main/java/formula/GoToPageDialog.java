/*
 * Builds and shows the page-number prompt; its helper listeners work through its package-private
 * fields. show4 inflates the layout, posts a DialogPoller to watch page loading, and wires the
 * dismiss and show listeners; the show listener then attaches OK, Cancel and the text watcher.
 * Subclasses decide what navigation means through goToPage, goToLocation and onDismissed.
 * confirmPage turns the 1-based entry into a 0-based index.
 */
package formula;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroro.o2.api.R;

/** Prompts user for a page to go to. */
public abstract class GoToPageDialog
{
	private final Context context;
	final DocumentEditor2 document;
	final String loadingText;
	final String helperTextValue;
	final String errorText;
	private AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	EditText pageNumberEdit;
	TextView helperText;
	ProgressBar progressBar;
	Button okButton;
	Button cancelButton;
	boolean okClicked;
	
	GoToPageDialog(Context context, DocumentEditor2 document)
	{
		this.context = context;
		this.document = document;
		// Format strings are resolved once here; the poller and the text watcher later fill them
		// with the page count.
		this.loadingText = citrix.android.content.Context.getString(this.context, R.string.o2__enter_page_number_helper_text_loading);
		this.helperTextValue = citrix.android.content.Context.getString(this.context, R.string.o2__enter_page_number_helper_text);
		this.errorText = citrix.android.content.Context.getString(this.context, R.string.o2__enter_page_number_error);
		
		dialogBuilder = new AlertDialog.Builder(this.context);
		dialogBuilder.setTitle(R.string.o2__title_go_to_page);
		// The listeners are null here; DialogShowListener later sets click handlers on the buttons
		// themselves, which replaces the dialog's automatic dismiss on click.
		dialogBuilder.setPositiveButton(citrix.android.content.Context.getString(this.context, R.string.o2__okButton), null);
		dialogBuilder.setNegativeButton(citrix.android.content.Context.getString(this.context, R.string.o2__cancelButton), null);
	}
	
	abstract void goToPage(int pageIndex);
	abstract void goToLocation(PageLayout frameList);
	abstract void onDismissed();
	
	public final void show4()
	{
		View dialogView = LayoutInflater.from(context).inflate(R.layout.o2__go_to_page_dialog, null);
		pageNumberEdit = (EditText) citrix.android.view.View.findViewById(dialogView, R.id.o2__page_number_edit_text);
		helperText = (TextView) citrix.android.view.View.findViewById(dialogView, R.id.o2__enter_page_helper);
		progressBar = (ProgressBar) citrix.android.view.View.findViewById(dialogView, R.id.o2__progressBar);
		
		dialog = dialogBuilder.create();
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.setView(dialogView);
	    
	    DialogPoller poller = new DialogPoller(this, dialogView);
	    // The first poll runs when the view's message queue reaches it; later polls repost
	    // themselves from checkReady.
	    dialogView.post(poller);
	    dialog.setOnDismissListener(new DialogDismissListener(this));
	    dialog.setOnShowListener(new DialogShowListener(this, poller));
	    dialog.show();
	}
	
	void confirmPage()
	{
		// An entry of 5 gives index 4. The text has to parse as an int, and the watcher enables OK
		// only for values from 1 to the page count.
		int pageIndex = Integer.valueOf(pageNumberEdit.getText().toString()) - 1;
		// When getPage yields a layout, navigation goes to that location; a null result falls back
		// to navigating by index.
		PageLayout frameList = document.getPage(pageIndex, true);
		if (frameList != null)
		{
			goToLocation(frameList);
		}
		else
		{
			goToPage(pageIndex);
		}
	}
}
