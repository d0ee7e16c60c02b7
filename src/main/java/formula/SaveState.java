/*
 * Lists the save stages a SaveEvent can carry.
 */
package formula;

public enum SaveState {
    SAVE,
    SAVE_AS,
    SAVING,
    SAVED,
    AUTO_SAVE
}
