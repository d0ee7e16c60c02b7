package com.quamevio.viewer;

/**
 * One viewer input event on its way down the handler chain to the wire: its type (0-2 button
 * events, 3 and 7 pointer events with a position, 6 a configuration marker), the sequence and
 * buttons of a button event, and the position, modifiers and wheel delta of a pointer event.
 */
public class InputEvent {
	public int type;
	public int sequence;
	public int buttons;
	public int x;
	public int y;
	public int modifiers;
	public int delta;
}
