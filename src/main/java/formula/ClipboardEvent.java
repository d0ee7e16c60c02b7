/*
 * Wraps a clipboard action as an event object through the base holder.
 */
package formula;

public class ClipboardEvent extends ObjectHolder {
    public ClipboardEvent(ClipboardAction action)
    {
        super(action);
    }
}
