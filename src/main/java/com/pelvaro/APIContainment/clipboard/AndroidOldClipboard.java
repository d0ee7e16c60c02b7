package com.pelvaro.APIContainment.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/** The text-only system clipboard of old Android versions (android.text.ClipboardManager). */
@SuppressWarnings("deprecation")
public class AndroidOldClipboard implements CtxClipboardImpl {
	public static final String NAME = "androidOld";

	private final android.text.ClipboardManager manager;

	AndroidOldClipboard(android.text.ClipboardManager manager) {
		this.manager = manager;
	}

	public static AndroidOldClipboard createInstance(Context context) {
		return new AndroidOldClipboard((android.text.ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE));
	}

	@Override
	public void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
	}

	@Override
	public void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
	}

	@Override
	public ClipData getPrimaryClip() {
		CharSequence text = manager.getText();
		return text == null ? null : ClipData.newPlainText(null, text);
	}

	@Override
	public void setPrimaryClip(ClipData clip) {
		setText(clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null);
	}

	@Override
	public boolean hasPrimaryClip() {
		return manager.hasText();
	}

	@Override
	public ClipDescription getPrimaryClipDescription() {
		ClipData clip = getPrimaryClip();
		return clip == null ? null : clip.getDescription();
	}

	@Override
	public CharSequence getText() {
		return manager.getText();
	}

	@Override
	public void setText(CharSequence text) {
		manager.setText(text);
	}

	@Override
	public boolean hasText() {
		return manager.hasText();
	}

	@Override
	public void reset() {
		manager.setText("");
	}

	@Override
	public boolean isAndroidSystemClipboard() {
		return true;
	}
}
