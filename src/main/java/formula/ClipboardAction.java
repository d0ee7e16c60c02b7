/*
 * Lists the clipboard operations a ClipboardEvent can carry.
 */
package formula;

public enum ClipboardAction {
    COPY,
    PASTE,
    CUT
}
