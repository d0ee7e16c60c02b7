/*
 * Holds a named formula, a prefix string and a list of argument strings. setValue splits its
 * content on spaces: the first piece becomes the prefix and the rest are appended to the argument
 * list. copy builds a new token with the same named formula, a retained prefix and each current
 * argument added to its list. onReleased releases the prefix and then clears and releases the
 * argument list.
 */
package formula;

final class FormulaToken extends DocumentLayoutHelper {
    public NamedFormula namedFormula = null;
    public StringValue prefix = null;
    public ValueList arguments = null;

    public FormulaToken(NamedFormula controlRecord) {
        this.namedFormula = controlRecord;
        this.prefix = null;
        this.arguments = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (prefix != null) {
            prefix.release();
            prefix = null;
        }
        CurrencyData.clearList(arguments);
        if (arguments != null) {
            arguments.release();
            arguments = null;
        }
    }

    public final void setValue(StringValue content) {
        ValueList args = CurrencyData.newDefault();
        // For example, the content "A B C" yields the pieces "A", "B" and "C", giving the prefix
        // "A" and the arguments "B" and "C".
        CurrencyData.splitInto(content, ' ', args);
        StringValue firstArg = CurrencyData.<StringValue>itemAt(args, 0);
        // The prefix is retained because the temporary split list is cleared and released at the
        // end of this method.
        this.prefix = (StringValue) (firstArg != null ? firstArg.retain() : null);
        addExtraArgs(args);
        CurrencyData.clearList(args);
        if (args != null) {
            args.release();
        }
    }

    public final FormulaToken copy() {
        FormulaToken result = new FormulaToken(this.namedFormula);
        result.prefix = (StringValue) (this.prefix != null ? this.prefix.retain() : null);

        int count = CurrencyData.sizeOf(this.arguments);
        for (int i = 0; i < count; i++) {
            StringValue item = CurrencyData.itemAt(this.arguments, i);
            CurrencyData.addItem(result.arguments, item, true);
        }

        return result;
    }

    // Adds every token after the first one to the argument list.
    private void addExtraArgs(ValueList args) {
        int count = CurrencyData.<StringValue>countOf(args);
        int index = 1;
        // Counting starts at index 1 so that the prefix is skipped, and null pieces are not added.
        while (count > index) {
            StringValue item = CurrencyData.itemAt(args, index);
            if (item != null) {
                CurrencyData.addItem(this.arguments, item, true);
            }
            index++;
        }
    }
}
