/*
 * Empty paint type taken by RenderListener's fill and stroke setters and returned by its
 * createFill methods.
 */
package formula;

public class FontRun extends DocumentLayoutHelper {
}
