/*
 * Mutable box holding one ArrowType in a public field; it starts at _as_none unless the
 * constructor is given a style.
 */
package formula;

public final class ArrowStyleHolder {
    public ArrowStyleHolder() {
        this.value = ArrowType._as_none;
        this.value = ArrowType._as_none;
    }

    public ArrowStyleHolder(ArrowType arrowStyle) {
        this.value = ArrowType._as_none;
        this.value = arrowStyle;
    }
    public ArrowType value;
}
