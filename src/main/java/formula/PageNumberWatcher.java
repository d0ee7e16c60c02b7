/*
 * Validates the page-number field after each edit and enables OK only for whole numbers from 1 to
 * the current page count.
 */
package formula;

import android.text.Editable;
import android.text.TextWatcher;

final class PageNumberWatcher implements TextWatcher
{
	private DialogShowListener parent;
	
	
	PageNumberWatcher(DialogShowListener parent)
	{
		this.parent = parent;
	}
	
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}
	
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{}


	@Override
	public final void afterTextChanged(Editable s)
	{
		boolean noText = s.length() == 0;
		int pageCount = parent.owner.document.pages.size();            
		boolean pageWithinRange;
		try
		{
			// With 12 pages, 12 is accepted while 0, 13 or a negative value are not; a number too
			// large for int throws and counts as out of range.
			pageWithinRange =  noText ? false : Integer.valueOf(s.toString()) > 0 && Integer.valueOf(s.toString()) <= pageCount ?
			        true : false;
		}
		catch (NumberFormatException e)
		{
			// Too many digits for a page number
			pageWithinRange = false;
		}
		// Empty text clears the error but still leaves OK disabled.
		parent.owner.pageNumberEdit.setError(pageWithinRange || noText ? null : String.format(
				parent.owner.errorText, pageCount));
		parent.owner.okButton.setEnabled(pageWithinRange);
	}
}
