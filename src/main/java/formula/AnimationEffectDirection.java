/*
 * Maps each animation direction name to an int bit mask held in value. Single directions use
 * distinct powers of two, so compound entries are built by OR-ing their parts; for example
 * AED_FromTopLeft is 2048 | 1 | 4 = 2053. A caller can test whether a mask holds a part with (mask
 * & part.value) != 0. The count entries One through Eight start at 65536, above AED_Slightly's
 * 32768, so their bits never overlap any direction bit.
 */
package formula;

public enum AnimationEffectDirection {
    AED_None(0),
    AED_Top(1),
    AED_Bottom(2),
    AED_Left(4),
    AED_Right(8),
    AED_In(16),
    AED_Out(32),
    AED_Horizontal(64),
    AED_Vertical(128),
    AED_Both(256),
    AED_Across(512),
    AED_Center(1024),
    AED_From(2048),
    AED_Slightly(32768),
    /**
     * Constants declared earlier are already built when these arguments run, so their value fields
     * can be read here; AED_TopLeft is 1 | 4 = 5.
     */
    AED_TopLeft(AED_Top.value | AED_Left.value),
    AED_TopRight(AED_Top.value | AED_Right.value),
    AED_BottomLeft(AED_Bottom.value | AED_Left.value),
    AED_BottomRight(AED_Bottom.value | AED_Right.value),
    AED_HorizontalIn(AED_Horizontal.value | AED_In.value),
    AED_HorizontalOut(AED_Horizontal.value | AED_Out.value),
    AED_VerticalIn(AED_Vertical.value | AED_In.value),
    AED_VerticalOut(AED_Vertical.value | AED_Out.value),
    AED_CenterIn(AED_Center.value | AED_In.value),
    AED_CenterOut(AED_Center.value | AED_Out.value),
    AED_FromCenter(AED_From.value | AED_Center.value),
    AED_FromTop(AED_From.value | AED_Top.value),
    AED_FromBottom(AED_From.value | AED_Bottom.value),
    AED_FromLeft(AED_From.value | AED_Left.value),
    AED_FromRight(AED_From.value | AED_Right.value),
    AED_FromTopLeft(AED_From.value | AED_Top.value | AED_Left.value),
    AED_FromTopRight(AED_From.value | AED_Top.value | AED_Right.value),
    AED_FromBottomLeft(AED_From.value | AED_Bottom.value | AED_Left.value),
    AED_FromBottomRight(AED_From.value | AED_Bottom.value | AED_Right.value),
    AED_SlightlyIn(AED_Slightly.value | AED_In.value),
    AED_SlightlyOut(AED_Slightly.value | AED_Out.value),
    AED_One(65536),
    AED_Two(131072),
    AED_Three(262144),
    AED_Four(524288),
    AED_Eight(1048576);

    public final int value;

    private AnimationEffectDirection(int value) {
        this.value = value;
    }
}
