/*
 * Declares three boolean queries, a float zoom getter and two void actions.
 */
package formula;

public interface DocumentViewState
{
    boolean isEditable();

    boolean isReadOnly();

    void commitEdit2();

    void refreshView();

    float getZoom();

    boolean isDirty();
}
