/*
 * Describes a colour by a type code, an auto flag and a tint value, where type 0 means no colour.
 * getArgb yields the tint only for a non-auto colour with a nonzero type, and 255 otherwise; both
 * matching and ranking read colours through it. pickHigher chooses between two colours using
 * compareWith, which orders them by presence, then by the rank table in themeRank, then by channel
 * sums taken from getArgb.
 */
package formula;

public class Color2 extends DocumentLayoutHelper {
    protected int colorType = 0;
    protected boolean auto = false;
    protected int tint = 0;

    /**
     * Unlike the field initializer, this constructor sets tint to 255; with type 0 the tint is not
     * used by getArgb anyway.
     */
    public Color2() {
        this.colorType = 0;
        this.auto = false;
        this.tint = 255;
    }

    public Color2(int colorType, boolean auto, int tintValue) {
        this.colorType = colorType;
        this.auto = auto;
        this.tint = tintValue;
    }

    public Color2(Color2 source) {
        this.colorType = source.colorType;
        this.auto = source.auto;
        this.tint = source.tint;
    }

    @Override
    public void onReleased() {
    }

    public final int getColorType() {
        return this.colorType;
    }

    public final boolean isAuto() {
        return this.auto;
    }

    /**
     * Example: type 3, not auto, tint 40 gives 40; the same colour with auto set, or with type 0,
     * gives 255.
     */
    public final int getArgb() {
        int result = 255;
        if (colorType != 0 && !auto) {
            result = tint;
        }
        return result;
    }

    public final int getHexValue() {
        return ColorUtil.toHex(getArgb());
    }

    // Precedence rank of each style; higher wins.
    private int themeRank() {
        // Types outside 1 to 13 keep rank 0, the lowest, so they lose to every listed type; type 6
        // holds the top rank, 13.
        int rank = 0;
        switch (colorType) {
            case 1:
                rank = 6;
                break;
            case 2:
                rank = 11;
                break;
            case 3:
                rank = 5;
                break;
            case 4:
                rank = 4;
                break;
            case 5:
                rank = 12;
                break;
            case 6:
                rank = 13;
                break;
            case 7:
                rank = 1;
                break;
            case 8:
                rank = 10;
                break;
            case 9:
                rank = 3;
                break;
            case 10:
                rank = 7;
                break;
            case 11:
                rank = 2;
                break;
            case 12:
                rank = 9;
                break;
            case 13:
                rank = 8;
                break;
        }
        return rank;
    }

    /**
     * Requires equal types. An auto colour matches only another auto colour; otherwise this tint
     * is compared with other's getArgb result, so a non-auto colour matches an auto one only when
     * its tint is 255.
     */
    public final boolean matches(Color2 other) {
        boolean result = false;
        if ((colorType == other.colorType)) {
            if (auto) {
                result = other.auto;
            } else {
                result = tint == other.getArgb();
            }
        }
        return result;
    }

    /**
     * Returns right when left is null or ranks strictly lower, otherwise left; ties keep left, and
     * two nulls give null.
     */
    public static Color2 pickHigher(Color2 left, Color2 right) {
        if (left == null || (right != null && left.compareWith(right) < 0)) {
            return right;
        }
        return left;
    }

    // Compares by presence, then style rank, then weighted channel sums (smaller sum wins).
    private int compareWith(Color2 other) {
        int result = 0;
        boolean hasThisColor = colorType != 0;
        boolean hasOtherColor = other.colorType != 0;
        if (hasThisColor || hasOtherColor) {
            if (!hasOtherColor) {
                result = 1;
            } else if (!hasThisColor) {
                result = -1;
            } else {
                int thisRank = themeRank();
                int otherRank = other.themeRank();
                if (thisRank > otherRank) {
                    result = 1;
                } else if (thisRank < otherRank) {
                    result = -1;
                } else {
                    // Blue never takes part. A getArgb result of 255 has zero top, red and green
                    // bytes, so its sum is 0 and it beats any colour with a nonzero sum. For
                    // example, argb 0x00102030 sums to 0 + 32 + 2*16 = 64 and loses to a sum of 0.
                    int thisArgb = getArgb();
                    int otherArgb = other.getArgb();

                    char thisR = (char)((thisArgb >>> 16) & 255);
                    char thisG = (char)((thisArgb >>> 8) & 255);
                    char otherR = (char)((otherArgb >>> 16) & 255);
                    char otherG = (char)((otherArgb >>> 8) & 255);

                    int thisLum = (char)(thisArgb >>> 24) + thisG + thisR * 2;
                    int otherLum = (char)(otherArgb >>> 24) + otherG + otherR * 2;

                    if (thisLum < otherLum) {
                        result = 1;
                    } else if (thisLum > otherLum) {
                        result = -1;
                    } else {
                        int thisChroma = thisG + thisR * 2;
                        int otherChroma = otherG + otherR * 2;

                        if (thisChroma < otherChroma) {
                            result = 1;
                        } else if (thisChroma > otherChroma) {
                            result = -1;
                        } else if (thisR < otherR) {
                            result = 1;
                        } else {
                            result = (thisR > otherR) ? -1 : 0;
                        }
                    }
                }
            }
        }
        return result;
    }
}
