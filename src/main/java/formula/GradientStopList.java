/*
 * Empty type returned by RenderListener.createGradient and taken by setGradient.
 */
package formula;

public class GradientStopList extends DocumentLayoutHelper {
}
