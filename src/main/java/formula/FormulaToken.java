package formula;

final class FormulaToken extends DocumentLayoutHelper {
    public NamedFormula namedFormula = null;
    public StringValue prefix = null;
    public ValueList arguments = null;

    public FormulaToken(NamedFormula controlRecord) {
        this.namedFormula = controlRecord;
        this.prefix = null;
        this.arguments = Utils.newDefault();
    }

    @Override
    public final void onReleased() {
        if (prefix != null) {
            prefix.release();
            prefix = null;
        }
        // Items are cleared before the list itself is released.
        Utils.clearList(arguments);
        if (arguments != null) {
            arguments.release();
            arguments = null;
        }
    }

    /**
     * Splits on spaces. The first piece becomes the retained prefix and the rest become arguments;
     * "A B C" gives prefix "A" and arguments "B", "C". The temporary list is then cleared and
     * released.
     */
    public final void setValue(StringValue content) {
        ValueList args = Utils.newDefault();
        Utils.splitOnChar(content, ' ', args);
        StringValue firstArg = (StringValue) Utils.<StringValue>itemAt(args, 0);
        this.prefix = (StringValue) (firstArg != null ? firstArg.retain() : null);
        addExtraArgs(args);
        Utils.clearList(args);
        if (args != null) {
            args.release();
        }
    }

    /**
     * The copy retains the same prefix instance and adds each argument with the same addItem flag
     * that setValue uses.
     */
    public final FormulaToken copy() {
        FormulaToken result = new FormulaToken(this.namedFormula);
        result.prefix = (StringValue) (this.prefix != null ? this.prefix.retain() : null);

        int count = Utils.sizeOf(this.arguments);
        for (int i = 0; i < count; i++) {
            StringValue item = (StringValue) Utils.itemAt(this.arguments, i);
            Utils.addItem(result.arguments, item, true);
        }

        return result;
    }

    // Adds every token after the first one to the argument list.
    private void addExtraArgs(ValueList args) {
        int count = Utils.<StringValue>countOf(args);
        int index = 1;
        while (count > index) {
            StringValue item = (StringValue) Utils.itemAt(args, index);
            if (item != null) {
                Utils.addItem(this.arguments, item, true);
            }
            index++;
        }
    }
}
