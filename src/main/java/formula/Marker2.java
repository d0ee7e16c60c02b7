/*
 * Declares a public subclass of DocumentLayoutHelper with no members of its own.
 */
package formula;

public class Marker2 extends DocumentLayoutHelper {
}
