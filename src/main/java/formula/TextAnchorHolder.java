/*
 * Mutable box for one TextAnchor2; it starts at _etat_top unless the constructor is given another
 * anchor.
 */
package formula;

public final class TextAnchorHolder {
    public TextAnchorHolder() {
        this.value = TextAnchor2._etat_top;
        this.value = TextAnchor2._etat_top;
    }

    public TextAnchorHolder(TextAnchor2 textAnchoringType) {
        this.value = TextAnchor2._etat_top;
        this.value = textAnchoringType;
    }
    public TextAnchor2 value;
}
