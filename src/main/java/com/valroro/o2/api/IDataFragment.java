package com.valroro.o2.api;

/**
 * The document-holding fragment as the activity, the file and the editor views see it.
 * DataFragment implements it.
 */
public interface IDataFragment {
	void performAction(int action, O2File file);

	void performSaveAs(O2FileType fileType);

	O2File getCurrentFile();

	boolean isEditAllowed();

	void setIsEditing(boolean editing);

	void onFileDiscarded();

	boolean canSetPassword();
}
