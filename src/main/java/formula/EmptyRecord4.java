/*
 * Adds no fields and no reads of its own beyond SlideAtom.
 */
package formula;

// Empty record
public final class EmptyRecord4 extends SlideAtom {
    public EmptyRecord4() {
    }

    @Override
    public final void onReleased() {
    }
}
