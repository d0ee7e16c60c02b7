/*
 * Lists the undo commands and queries an UndoStateEvent can carry.
 */
package formula;

public enum UndoAction {
    UNDO,
    REDO,
    REQUEST,
    STATE
}
