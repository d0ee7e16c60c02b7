package com.pelvaro.APIContainment.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

import java.util.concurrent.CopyOnWriteArrayList;

/** The app's private clipboard, held in this process: what is copied here never leaves the app. */
public class CtxLocalClipboard implements CtxClipboardImpl {
	public static final String NAME = "local";

	private final CopyOnWriteArrayList<ClipboardManager.OnPrimaryClipChangedListener> listeners =
			new CopyOnWriteArrayList<ClipboardManager.OnPrimaryClipChangedListener>();
	private ClipData clip;
	private CharSequence text;

	@Override
	public void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
		listeners.addIfAbsent(listener);
	}

	@Override
	public void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
		listeners.remove(listener);
	}

	@Override
	public synchronized ClipData getPrimaryClip() {
		return clip;
	}

	@Override
	public void setPrimaryClip(ClipData newClip) {
		synchronized (this) {
			clip = newClip;
			text = null;
			if (newClip != null && newClip.getItemCount() > 0) {
				text = newClip.getItemAt(0).getText();
			}
		}
		for (ClipboardManager.OnPrimaryClipChangedListener l : listeners) {
			l.onPrimaryClipChanged();
		}
	}

	@Override
	public synchronized boolean hasPrimaryClip() {
		return clip != null;
	}

	@Override
	public synchronized ClipDescription getPrimaryClipDescription() {
		return clip == null ? null : clip.getDescription();
	}

	@Override
	public synchronized CharSequence getText() {
		return text;
	}

	@Override
	public void setText(CharSequence newText) {
		setPrimaryClip(ClipData.newPlainText(null, newText));
	}

	@Override
	public synchronized boolean hasText() {
		return text != null && text.length() > 0;
	}

	@Override
	public synchronized void reset() {
		clip = null;
		text = null;
	}

	@Override
	public boolean isAndroidSystemClipboard() {
		return false;
	}
}
