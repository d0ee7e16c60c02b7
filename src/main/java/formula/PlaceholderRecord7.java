/*
 * Constructor keeps neither argument, and releasing does nothing.
 */
package formula;

public final class PlaceholderRecord7 extends DocumentLayoutHelper {

    public PlaceholderRecord7(int axisIndex, CharIntRecord head) {
    }

    @Override
    public final void onReleased() {
    }
}
