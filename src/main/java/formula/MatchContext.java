/*
 * Bundles what a token rule reads and writes during one match: the cursor it advances, a type
 * list, the output span it fills, and the boolMode and ignoreCase flags that steer how characters
 * are read and when a match counts.
 */
package formula;

public final class MatchContext extends DocumentLayoutHelper {
    public Cursor2 input;
    public ValueList type;
    public MatchState output;
    public TriBool boolMode;
    public boolean ignoreCase;

    public MatchContext(MatchContext copyFrom) {
        this.input = null;
        this.type = null;
        this.output = null;
        this.boolMode = TriBool._invalid_bool;
        this.ignoreCase = false;
        // The copy shares the cursor and output objects with the original, so a match run through
        // either context moves the same cursor and fills the same output.
        this.input = copyFrom.input;
        this.type = copyFrom.type;
        this.output = copyFrom.output;
        this.boolMode = copyFrom.boolMode;
        this.ignoreCase = copyFrom.ignoreCase;
    }

    public MatchContext(Cursor2 input, ValueList type, MatchState output, TriBool boolMode, boolean ignoreCase) {
        this.input = null;
        this.type = null;
        this.output = null;
        this.boolMode = TriBool._invalid_bool;
        this.ignoreCase = false;
        this.input = input;
        this.type = type;
        this.output = output;
        this.boolMode = boolMode;
        this.ignoreCase = ignoreCase;
    }
}
