/*
 * Marker type with no members of its own. It adds nothing to DocumentLayoutHelper.
 */
package formula;

public class NodeMarker extends DocumentLayoutHelper {
}
