/*
 * Declares the operations of a media player: choosing a source, play, pause, stop, seeking,
 * looping, muting and querying playback state.
 */
package com.quamevio.viewer;

public interface MediaControl {

	void play();

	void setSource(String path);

	void setMuted(boolean muted);

	void setFlags(boolean a, boolean b);

	void seekTo(int pos);

	void seekToMillis(long pos);

	void pause();

	void setLooping(boolean looping);

	void setAudioFlags(boolean a, boolean b);

	void stop();

	boolean isPlaying();
}
