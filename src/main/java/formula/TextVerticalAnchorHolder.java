/*
 * Mutable box for one TextVerticalAnchor; it starts at _tvat_top unless the constructor is given
 * another anchor.
 */
package formula;

public final class TextVerticalAnchorHolder {
    public TextVerticalAnchorHolder() {
        this.value = TextVerticalAnchor._tvat_top;
        this.value = TextVerticalAnchor._tvat_top;
    }

    public TextVerticalAnchorHolder(TextVerticalAnchor textVerticalAnchor) {
        this.value = TextVerticalAnchor._tvat_top;
        this.value = textVerticalAnchor;
    }
    public TextVerticalAnchor value;
}
