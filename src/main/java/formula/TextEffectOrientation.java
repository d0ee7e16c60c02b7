/*
 * Maps text effect orientations to bit masks using powers of two from 1 to 64. Up, Down, ToLeft
 * and ToRight reuse the values of Top, Bottom, Left and Right, and the diagonal entries OR two of
 * them, for example TEO_RightUp is 4 | 2 = 6.
 */
package formula;

public enum TextEffectOrientation {
    TEO_None(0),
    TEO_Left(1),
    TEO_Top(2),
    TEO_Right(4),
    TEO_Bottom(8),
    TEO_Center(16),
    TEO_In(32),
    TEO_Out(64),
    TEO_Up(TEO_Top.value),
    TEO_Down(TEO_Bottom.value),
    TEO_ToLeft(TEO_Left.value),
    TEO_ToRight(TEO_Right.value),
    TEO_RightUp(TEO_Right.value | TEO_Up.value),
    TEO_LeftDown(TEO_Left.value | TEO_Down.value),
    TEO_RightDown(TEO_Right.value | TEO_Down.value),
    TEO_LeftUp(TEO_Left.value | TEO_Up.value);

    public final int value;

    private TextEffectOrientation(int value) {
        this.value = value;
    }
}
