/*
 * Holds the four border sides of a cell format, each an optional Color2 whose colour type serves
 * as that side's style, where null means no border. Sides come from raw style, auto and tint
 * values, from a deep copy of another set, or by sharing existing Color2 objects through retain.
 * onReleased drops each side's reference. The style and colour getters turn an absent side into
 * fixed defaults, 0 and 255, so isEmpty and matches can compare sets without null checks.
 */
package formula;

public class BorderSet3 extends BaseFormat {
    protected Color2 left;
    protected Color2 right;
    protected Color2 top;
    protected Color2 bottom;

    public BorderSet3() {
        this.left = null;
        this.right = null;
        this.top = null;
        this.bottom = null;
    }

    /**
     * A side is created only when its style is nonzero. For example, leftStyle 0 leaves left null,
     * so leftAuto and leftTint are ignored and getLeftColor later reports 255.
     */
    public BorderSet3(int leftStyle, boolean leftAuto, int leftTint, int rightStyle, boolean rightAuto, int rightTint,
                      int topStyle, boolean topAuto, int topTint, int bottomStyle, boolean bottomAuto, int bottomTint) {
        this.left = null;
        this.right = null;
        this.top = null;
        this.bottom = null;
        if (leftStyle != 0) {
            this.left = new Color2(leftStyle, leftAuto, leftTint);
        }
        if (rightStyle != 0) {
            this.right = new Color2(rightStyle, rightAuto, rightTint);
        }
        if (topStyle != 0) {
            this.top = new Color2(topStyle, topAuto, topTint);
        }
        if (bottomStyle != 0) {
            this.bottom = new Color2(bottomStyle, bottomAuto, bottomTint);
        }
    }

    /**
     * Deep copy: each present side of source becomes a new Color2, so the two sets never share
     * side objects and releasing one leaves the other intact.
     */
    public BorderSet3(BorderSet3 source) {
        super(source);
        this.left = null;
        this.right = null;
        this.top = null;
        this.bottom = null;
        Color2 srcLeft = source.getLeft();
        if (srcLeft != null) {
            this.left = new Color2(srcLeft);
        }
        Color2 srcRight = source.getRight();
        if (srcRight != null) {
            this.right = new Color2(srcRight);
        }
        Color2 srcTop = source.getTop();
        if (srcTop != null) {
            this.top = new Color2(srcTop);
        }
        Color2 srcBottom = source.getBottom();
        if (srcBottom != null) {
            this.bottom = new Color2(srcBottom);
        }
    }

    /**
     * Shares the given sides instead of copying them; each non-null side is retained here and
     * released again in onReleased. A side whose colour type is 0 is kept, yet it reads as style
     * 0.
     */
    public BorderSet3(Color2 left, Color2 right, Color2 top, Color2 bottom) {
        this.left = (Color2)((left == null) ? null : left.retain());
        this.right = (Color2)((right == null) ? null : right.retain());
        this.top = (Color2)((top == null) ? null : top.retain());
        this.bottom = (Color2)((bottom == null) ? null : bottom.retain());
    }

    @Override
    public void onReleased() {
        if ((this.left != null)) {
            this.left.release();
            this.left = null;
        }
        if ((this.right != null)) {
            this.right.release();
            this.right = null;
        }
        if ((this.top != null)) {
            this.top.release();
            this.top = null;
        }
        if ((this.bottom != null)) {
            this.bottom.release();
            this.bottom = null;
        }
    }

    public Color2 getLeft() {
        return this.left;
    }

    public Color2 getRight() {
        return this.right;
    }

    public Color2 getTop() {
        return this.top;
    }

    public Color2 getBottom() {
        return this.bottom;
    }

    /**
     * Returns the side's colour type, or 0 when the side is absent; the other three style getters
     * follow the same rule.
     */
    public final int getLeftStyle() {
        int result = 0;
        Color2 item = getLeft();
        if ((item != null)) {
            result = item.getColorType();
        }
        return result;
    }

    public final int getRightStyle() {
        int result = 0;
        Color2 item = getRight();
        if ((item != null)) {
            result = item.getColorType();
        }
        return result;
    }

    public final int getTopStyle() {
        int result = 0;
        Color2 item = getTop();
        if ((item != null)) {
            result = item.getColorType();
        }
        return result;
    }

    public final int getBottomStyle() {
        int result = 0;
        Color2 item = getBottom();
        if ((item != null)) {
            result = item.getColorType();
        }
        return result;
    }

    /**
     * Returns the side's getArgb result, or 255 when the side is absent, which is the same value
     * Color2 reports for a type-0 or auto colour.
     */
    public final int getLeftColor() {
        int color = 255;
        Color2 item = getLeft();
        if ((item != null)) {
            color = item.getArgb();
        }
        return color;
    }

    public final int getRightColor() {
        int color = 255;
        Color2 item = getRight();
        if ((item != null)) {
            color = item.getArgb();
        }
        return color;
    }

    public final int getTopColor() {
        int color = 255;
        Color2 item = getTop();
        if ((item != null)) {
            color = item.getArgb();
        }
        return color;
    }

    public final int getBottomColor() {
        int color = 255;
        Color2 item = getBottom();
        if ((item != null)) {
            color = item.getArgb();
        }
        return color;
    }

    /**
     * True when every side reports style 0, which also covers present sides whose colour type is
     * 0.
     */
    public final boolean isEmpty() {
        return getLeftStyle() == 0
                && getRightStyle() == 0
                && getTopStyle() == 0
                && getBottomStyle() == 0;
    }

    /**
     * Two sets match when all four styles agree and, for each side with a nonzero style, the
     * colours agree; colours of style-0 sides are ignored. Example: left sides both of style 2
     * with colours 10 and 20 fail at the left check, while style 0 on both sides passes whatever
     * the colours. other must be non-null.
     */
    public final boolean matches(BorderSet3 other) {
        int myLeft = getLeftStyle();
        int myRight = getRightStyle();
        int myTop = getTopStyle();
        int myBottom = getBottomStyle();
        if (myLeft != other.getLeftStyle() || myRight != other.getRightStyle()
                || myTop != other.getTopStyle() || myBottom != other.getBottomStyle()) {
            return false;
        }
        if (myLeft != 0 && getLeftColor() != other.getLeftColor()) {
            return false;
        }
        if (myRight != 0 && getRightColor() != other.getRightColor()) {
            return false;
        }
        if (myTop != 0 && getTopColor() != other.getTopColor()) {
            return false;
        }
        return myBottom == 0 || getBottomColor() == other.getBottomColor();
    }
}
