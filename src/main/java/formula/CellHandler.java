/*
 * Declares a callback that applies a visitor to a holder, with two shared instances built by
 * ThreadHandler.
 */
package formula;

public interface CellHandler {
    static final CellHandler standard = ThreadHandler.mainThreadHandler();
    static final CellHandler alternate = ThreadHandler.backgroundHandler();

    public void apply(RecordVisitor visitor, ObjectHolder pda);
}
