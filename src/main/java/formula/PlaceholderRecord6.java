/*
 * CStringAtom built with zero version and zero instance, with no behavior of its own.
 */
package formula;

final class PlaceholderRecord6 extends CStringAtom {
    public PlaceholderRecord6() {
        super((byte)0, (char)0);
    }
}
