/*
 * Base node that holds a text value from copyOrDefault, read-only and hidden flags, and a history
 * context. Its child hooks refuse every marker and its change hooks do nothing, so subclasses
 * decide what children and changes mean.
 */
package formula;

class ContainerNode2 extends DocumentLayoutHelper {
    public UndoRedoHistory context;
    private StringValue _container_cts_node;
    public boolean readOnly;
    public boolean hidden;

    public ContainerNode2(StringValue text) {
        this.context = null;
        this._container_cts_node = CurrencyData.copyOrDefault(text, false, TriBool._invalid_bool);
        this.readOnly = false;
        this.hidden = false;
    }

    @Override
    public void onReleased() {
        // The null check lets onReleased run after an earlier release without touching a missing
        // value.
        if(this._container_cts_node != null) {
            this._container_cts_node.release();
            this._container_cts_node = null;
        }

    }

    public final void setText(StringValue text) {
        // The held value is released before the replacement is taken, so the node keeps a single
        // text value at a time.
        if(this._container_cts_node != null) {
            this._container_cts_node.release();
            this._container_cts_node = null;
        }

        this._container_cts_node = CurrencyData.copyOrDefault(text, false, TriBool._invalid_bool);
    }

    public void onChanged() {
    }

    public boolean acceptsChild(NodeMarker marker) {
        return false;
    }

    public boolean allowsChild(NodeMarker marker) {
        return false;
    }

    public void onChildChanged(int first, int second, DocumentLayoutHelper child, boolean flag) {
    }
}
