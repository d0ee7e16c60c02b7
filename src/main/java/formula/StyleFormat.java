/*
 * Holds the settings of a formula entry: a kind, four strings, two booleans, a parent StyleFormat,
 * a flag that starts true, and three integer indexes. Each string setter releases the current
 * value before storing a copy made by copyOrDefault. onReleased releases all four strings but not
 * the parent. The named accessors at the end delegate to the generic ones, so each pair of names
 * reads and writes the same field.
 */
package formula;

final class StyleFormat extends DocumentLayoutHelper {
    /**
     * Starts as FormulaKind.NORMAL until setKind is called.
     */
    private int kind = FormulaKind.NORMAL;
    private StringValue prefixText = new StringValue("");
    private StringValue suffixText = new StringValue("");
    private boolean flagA = false;
    private StringValue flagB = new StringValue("");
    private boolean flagC = false;
    private StringValue flagD = new StringValue("");
    private StyleFormat parent = null;
    /**
     * Starts true, and clearFlagE is the only method that changes it. isDefined reports this
     * value.
     */
    private boolean flagE = true;
    private int indexA = 0;
    private int indexB = 0;
    /**
     * Starts at -1, while the other two indexes start at 0.
     */
    private int indexC = -1;

    public final void setKind(int value) {
        this.kind = value;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setPrefixText(StringValue text) {
        // The old string is released before it is replaced, so the field never keeps a reference
        // it has given up.
        if (this.prefixText != null) {
            this.prefixText.release();
            this.prefixText = null;
        }
        // The field holds whatever copyOrDefault returns for the given text.
        this.prefixText = CurrencyData.<StringValue>copyOrDefault(text, true, TriBool._invalid_bool);
    }

    public final StringValue getPrefixText() {
        return this.prefixText;
    }

    public final void setSuffixText(StringValue text) {
        if (this.suffixText != null) {
            this.suffixText.release();
            this.suffixText = null;
        }
        this.suffixText = CurrencyData.<StringValue>copyOrDefault(text, true, TriBool._invalid_bool);
    }

    public final StringValue getSuffixText() {
        return this.suffixText;
    }

    public final void setFlagA(boolean value) {
        this.flagA = value;
    }

    public final boolean isFlagA() {
        return this.flagA;
    }

    public final void setFlagBText(StringValue text) {
        if (this.flagB != null) {
            this.flagB.release();
            this.flagB = null;
        }
        this.flagB = CurrencyData.<StringValue>copyOrDefault(text, true, TriBool._invalid_bool);
    }

    public final StringValue getFlagBText() {
        return this.flagB;
    }

    public final void setFlagC(boolean value) {
        this.flagC = value;
    }

    public final boolean isFlagC() {
        return this.flagC;
    }

    public final void setFlagDText(StringValue text) {
        if (this.flagD != null) {
            this.flagD.release();
            this.flagD = null;
        }
        this.flagD = CurrencyData.<StringValue>copyOrDefault(text, true, TriBool._invalid_bool);
    }

    public final StringValue getFlagDText() {
        return this.flagD;
    }

    public final void setParent(StyleFormat parentFormat) {
        // The parent is stored without retaining it, and onReleased does not release it.
        this.parent = parentFormat;
    }

    public final StyleFormat getParent() {
        return this.parent;
    }

    // The argument is ignored; the flag is always cleared.
    public final void clearFlagE(boolean flag) {
        this.flagE = false;
    }

    public final boolean isFlagE() {
        return this.flagE;
    }

    public final void setIndexA(int value) {
        this.indexA = value;
    }

    public final int getIndexA() {
        return this.indexA;
    }

    public final void setIndexB(int value) {
        this.indexB = value;
    }

    public final int getIndexB() {
        return this.indexB;
    }

    public final void setIndexC(int value) {
        this.indexC = value;
    }

    public final int getIndexC() {
        return this.indexC;
    }

    /**
     * The argument is not stored. Every field keeps its declared initial value.
     */
    public StyleFormat(DocumentLayoutHelper parentConfig) {
    }

    @Override
    public final void onReleased() {
        // Each string is released once and then set to null, so a second release finds nothing
        // left to free.
        if (this.prefixText != null) {
            this.prefixText.release();
            this.prefixText = null;
        }
        if (this.suffixText != null) {
            this.suffixText.release();
            this.suffixText = null;
        }
        if (this.flagB != null) {
            this.flagB.release();
            this.flagB = null;
        }
        if (this.flagD != null) {
            this.flagD.release();
            this.flagD = null;
        }
    }

    // A worksheet cell reads and writes its formula element (f) through these names: t is the
    // kind, ref the prefix text, r1 the suffix text, del1 flag A, r2 the flag B text, del2 flag C,
    // the formula itself the flag D text, si index C, and the anchor cell's column and row
    // indexes A and B.
    public final boolean isDefined() { return this.isFlagE(); }
    /**
     * For example, after setFormulaText(x), both getFormulaText() and getFlagDText() return the
     * copy that setFlagDText stored.
     */
    public final StringValue getFormulaText() { return this.getFlagDText(); }
    public final void setFormulaText(StringValue text) { this.setFlagDText(text); }
    public final StringValue getSecondInputText() { return this.getFlagBText(); }
    public final void setSecondInputText(StringValue text) { this.setFlagBText(text); }
    public final boolean isFirstInputDeleted() { return this.isFlagA(); }
    public final void setFirstInputDeleted(boolean deleted) { this.setFlagA(deleted); }
    public final boolean isSecondInputDeleted() { return this.isFlagC(); }
    public final void setSecondInputDeleted(boolean deleted) { this.setFlagC(deleted); }
    public final int getSharedIndex() { return this.getIndexC(); }
    public final void setSharedIndex(int index) { this.setIndexC(index); }
    public final int getAnchorColumn() { return this.getIndexA(); }
    public final void setAnchorColumn(int column) { this.setIndexA(column); }
    public final int getAnchorRow() { return this.getIndexB(); }
    public final void setAnchorRow(int row) { this.setIndexB(row); }
}
