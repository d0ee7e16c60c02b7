/*
 * Records a position plus a three-way state. The state starts unset, and setTruePos or setFalsePos
 * store x and y while marking it true or false. isSet reports whether either setter has run, and
 * isTrue whether the last one was setTruePos.
 */
package formula;

public class AnchoredElement extends DocumentLayoutHelper {
    private TriBool state = TriBool._invalid_bool;
    public int posX = 0;
    public int posY = 0;

    public AnchoredElement(final ShapeData data) {
        this.state = TriBool._invalid_bool;
        this.posX = 0;
        this.posY = 0;
    }

    @Override
    public void onReleased() {
    }

    public final boolean isSet() {
        return TriBool._invalid_bool != this.state;
    }

    public final boolean isTrue() {
        return TriBool._true == this.state;
    }

    public final void setTruePos(final int x, final int y) {
        this.state = TriBool._true;
        this.posX = x;
        this.posY = y;
    }

    public final void setFalsePos(final int x, final int y) {
        this.state = TriBool._false;
        this.posX = x;
        this.posY = y;
    }
}
