/*
 * A block container that keeps its WordDocument in a public field.
 */
package formula;

final class ShapeWrapper extends BlockContainer {
    public WordDocument source = null;

    public ShapeWrapper(WordDocument wordDocument) {
        this.source = wordDocument;
    }

    @Override
    public final void onReleased() {
    }
}
