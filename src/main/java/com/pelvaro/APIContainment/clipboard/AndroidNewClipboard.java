package com.pelvaro.APIContainment.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/** The system clipboard (android.content.ClipboardManager), which other apps read too. */
public class AndroidNewClipboard implements CtxClipboardImpl {
	public static final String NAME = "android";

	private final ClipboardManager manager;

	AndroidNewClipboard(ClipboardManager manager) {
		this.manager = manager;
	}

	public static AndroidNewClipboard createInstance(Context context) {
		return new AndroidNewClipboard((ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE));
	}

	@Override
	public void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
		manager.addPrimaryClipChangedListener(listener);
	}

	@Override
	public void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
		manager.removePrimaryClipChangedListener(listener);
	}

	@Override
	public ClipData getPrimaryClip() {
		return manager.getPrimaryClip();
	}

	@Override
	public void setPrimaryClip(ClipData clip) {
		manager.setPrimaryClip(clip);
	}

	@Override
	public boolean hasPrimaryClip() {
		return manager.hasPrimaryClip();
	}

	@Override
	public ClipDescription getPrimaryClipDescription() {
		return manager.getPrimaryClipDescription();
	}

	@Override
	public CharSequence getText() {
		ClipData clip = manager.getPrimaryClip();
		return clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
	}

	@Override
	public void setText(CharSequence text) {
		manager.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	@Override
	public boolean hasText() {
		CharSequence text = getText();
		return text != null && text.length() > 0;
	}

	@Override
	public void reset() {
		if (Build.VERSION.SDK_INT >= 28) {
			manager.clearPrimaryClip();
		} else {
			manager.setPrimaryClip(ClipData.newPlainText(null, ""));
		}
	}

	@Override
	public boolean isAndroidSystemClipboard() {
		return true;
	}
}
