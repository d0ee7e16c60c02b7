/*
 * Default shape behaviour: resolving returns null, findIndex returns -1, and setIndex, detach and
 * onReleased do nothing. The name and properties start out null.
 */
package formula;

public class BaseShape extends DocumentLayoutHelper {
    public XmlElement properties = null;
    public StringValue name = null;

    public BaseShape() {
        this.properties = null;
        this.name = null;
    }

    @Override
    public void onReleased() {
    }

    public SectionProps createSpec() {
        return null;
    }

    public StringValue getName() {
        // With no name set, a new StringValue "w" is built on every call.
        return this.name == null ? new StringValue("w") : this.name;
    }

    // The namespace that callers read under this name is the same value.
    public StringValue getNamespace() {
        return getName();
    }

    public Paragraph3 resolveWith(BaseShape baseShape, IntHolder2 intHolder2) {
        return null;
    }

    public Paragraph3 resolve(IntHolder2 intHolder2) {
        return null;
    }

    public int findIndex(Head head) {
        return -1;
    }

    public void setIndex(Head head, int n) {
    }

    public void detach(Head head) {
    }
}
