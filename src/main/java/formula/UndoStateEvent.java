/*
 * Undo event carrying optional can-undo and can-redo flags; the one-argument form leaves both
 * null.
 */
package formula;

public class UndoStateEvent extends ObjectHolder {
    public final Boolean canUndo;
    public final Boolean canRedo;

    public UndoStateEvent(UndoAction undoAction) {
        this(undoAction, null, null);
    }

    public UndoStateEvent(UndoAction undoAction, Boolean canUndo, Boolean canRedo) {
        super(undoAction);
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }

    @Override
    public String toString() {
        // A null flag is skipped, e.g. canUndo true with canRedo null appends only ::canUndo=true.
        StringBuilder str = describe();
        if (canUndo != null)
            str.append("::canUndo=").append(canUndo);
        if (canRedo != null)
            str.append("::canRedo=").append(canRedo);
        return str.toString();
    }
}
