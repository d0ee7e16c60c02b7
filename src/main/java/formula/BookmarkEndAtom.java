/*
 * A CStringAtom built with a fixed pair of constructor arguments and nothing else.
 */
package formula;

final class BookmarkEndAtom extends CStringAtom {
    public BookmarkEndAtom() {
        super((byte) 0, (char) 1);
    }
}
