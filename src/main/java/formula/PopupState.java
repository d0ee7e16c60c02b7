/*
 * Lists the popup states; only three of them have PopupEvent instances.
 */
package formula;

public enum PopupState {
    SHOW,
    CHANGED,
    DISMISS,
    REFRESH
}
