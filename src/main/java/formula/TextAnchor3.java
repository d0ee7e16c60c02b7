/*
 * Container anchor whose getIndex is -1, and whose constructor ignores the document it is given.
 */
package formula;

public class TextAnchor3 extends DocumentLayoutHelper {

    public TextAnchor3(BaseDocument baseDocument) {
    }

    @Override
    public void onReleased() {
    }

    public int getIndex() {
        return -1;
    }
}
