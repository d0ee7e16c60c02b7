/*
 * Host contract: title, a context, editable and read-only checks, and bold and italic toggles.
 */
package formula;

import android.content.Context;

public interface DocumentHost
{
	String getTitle();
	void setTitle(String title);
	Context getContext2();
	boolean isEditable();
	boolean isReadOnly();
	void setBold(boolean enable);
	void setItalic(boolean enable);
}
