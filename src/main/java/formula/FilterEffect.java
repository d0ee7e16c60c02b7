/*
 * Holds a rule whose formula text is the first item of an owner, and caches that text as a parsed
 * Expression for the FilterEffectPainter made by createChild. The owner comes from setOwner or
 * setTimePeriod and must be set before update or getRenderStyle, since both use it without a null
 * check. update is the only place the cache is filled. onReleased drops the owner and releases the
 * cached expression.
 */
package formula;

final class FilterEffect extends FormatRule2 {
    private Expression cachedRule = null;



    public final void setOwner(ItemHolder2 owner) {
        this.owner = owner;
    }

    private ItemHolder2 owner = null;

    /**
     * A time-period rule carries its formula and style the way an expression rule's owner does.
     */
    public final void setTimePeriod(TimePeriodRule rule) {
        this.owner = rule;
    }

    public FilterEffect() {
        cachedRule = null;
    }


    public final void onReleased() {
        owner = null;
        if (cachedRule != null) {
            cachedRule.release();
            cachedRule = null;
        }
    }


    public final void update(SheetModel sheet, int row, int column, boolean updateCache) {
        if (updateCache) {
            // Work is done only when a cache refresh is asked for and the first entry of the
            // rule's own data list is present; otherwise the current cached expression is kept.
            if ((CellRangeRef) CurrencyData.getAt(this.getData(), 0) != null) {

                TextBuffer ruleText = CurrencyData.newBuilderFromElc(CurrencyData.getAt(owner.getItems(), 0), false);


                // The stored text lacks the leading '=' the grammar expects
                CurrencyData.prependChar(ruleText, '=');


                CellReference cursor = new CellReference(sheet, row, column);


                PatternGroup rule = FormulaGrammar2.getGrammar(true, true);


                Cursor2 token = new Cursor2(ruleText);



                {
                    ValueList list = new ValueList();
                    MatchState state = new MatchState();


                    MatchContext context = new MatchContext(token, list, state, TriBool._true, false);


                    // Only a successful match replaces the cache, and the old expression is
                    // released first. A text that fails to parse leaves the previous expression in
                    // place, or none if there never was one.
                    boolean flag = rule.matchToken(context);

                    if (flag) {

                        state.node = rule;
                        SheetRecordHolder reference = new SheetRecordHolder(cursor.sheet, null, true);
                        if (this.cachedRule != null) {
                            this.cachedRule.release();
                        }
                        // The parsed state is turned into an Expression against a holder for the
                        // cursor's sheet. The holder is released right after, once the expression
                        // has been built.
                        this.cachedRule = (Expression) state.resolve(ruleText, reference);
                        reference.release();
                    }


                    // The parse helpers are released in the reverse order of their creation, and
                    // only after the parsed state has been resolved.
                    context.release();
                    state.release();
                    list.release();
                }


                token.release();
                if (ruleText != null) {
                    ruleText.release();
                }
                cursor.release();
            }
        }


    }


    public final ShapeHolderContainer getRenderStyle() {
        return owner.getTarget();
    }

    public final ChildNode createChild() {
        child = new FilterEffectPainter(this);
        return child;
    }


    public final Expression getCachedRule() {
        return cachedRule;
    }


}
