/*
 * ShapeBase5 subclass adding no state, with an empty release hook.
 */
package formula;

public final class TextShape2 extends ShapeBase5 {
    public TextShape2(final ShapeData data) {
        super(data);
    }

    @Override
    public final void onReleased() {
    }
}
