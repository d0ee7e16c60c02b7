/*
 * Lists the kinds of content a ContentEvent can refer to.
 */
package formula;

public enum ContentType {
    HIDE,
    TEXT_INSERT,
    TEXT_SELECTION,
    IMAGE,
    SHAPE,
    TABLE,
    CHART
}
