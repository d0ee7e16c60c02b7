/*
 * Has only a no-argument constructor that does nothing; all behaviour is inherited from
 * TextCursor3.
 */
package formula;

public final class SlideBase extends TextCursor3 {
    @SuppressWarnings("unused")
    public SlideBase() {
        //noop
    }
}
