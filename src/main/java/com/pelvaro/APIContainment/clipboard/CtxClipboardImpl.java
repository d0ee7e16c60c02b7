package com.pelvaro.APIContainment.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

/** One clipboard that the containment layer copies to and pastes from: the app's own, the agent's shared one, or the system's. */
public interface CtxClipboardImpl {
	void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);

	void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);

	ClipData getPrimaryClip();

	void setPrimaryClip(ClipData clip);

	boolean hasPrimaryClip();

	ClipDescription getPrimaryClipDescription();

	CharSequence getText();

	void setText(CharSequence text);

	boolean hasText();

	/** Empties the clipboard. */
	void reset();

	boolean isAndroidSystemClipboard();
}
