/*
 * Lists the object operations an ObjectEvent can carry.
 */
package formula;

public enum ObjectAction {
    SELECT,
    SELECTED,
    DELETE,
    RENAME,
    REORDER,
    CREATE,
    CREATED,
    DUPLICATE,
    DUPLICATED,
    HIDE,
    UNHIDE,
    BACKGROUND_CHANGE
}
