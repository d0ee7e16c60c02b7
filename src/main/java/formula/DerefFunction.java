package formula;

final class DerefFunction extends Resolver {

    public DerefFunction() {
    }

    @Override
    public final DocumentLayoutHelper resolve(StringValue formulaText, MatchState parseNode, Marker2 context) {
        // Resolves only the formula value after the '='. When a context is given, it must be a SheetRecordHolder
        // and is marked dirty.
        MatchState reparsed = (MatchState) CurrencyData.<MatchState>secondItem(parseNode.children);
        Expression result = (Expression) reparsed.resolve(formulaText, context);
        if (context != null) {
            ((SheetRecordHolder) context).dirty = true;
        }
        return result;
    }
}
