/*
 * Lists the image steps an ImageEvent can carry.
 */
package formula;

public enum ImageAction {
    SELECT_IMAGE,
    SELECTED_IMAGE,
    SELECT_BACKGROUND,
    SELECTED_BACKGROUND,
    DATA_LOADED
}
