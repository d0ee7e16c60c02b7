/*
 * Evaluates a named rule by resolving the name once to a formula and forwarding the compute calls
 * to whatever findMatchingRule returns. findMatchingRule runs the lookup on first use, then hands
 * back the found formula directly, or, when that formula is itself one of these evaluators, what
 * that one resolves to. The heap list passed along holds the rules already on the path, so a chain
 * that loops back ends in an error value rather than endless recursion. Error values this class
 * creates are kept in fallback and released with the instance.
 */
package formula;

/**
 * Looks up a named rule in the workbook's custom styles once, then forwards every computation to
 * the formula it found. With no formula it reports WorksheetError._wse_name.
 */
public final class CondFormatEvaluator extends Expression {
  private StringValue ruleRef = null;
  private StringValue ruleCopy = null;
  private Expression resolved = null;
  private FormulaHolder2 matchedRule = null;
  /**
   * Set before the lookup, so a lookup that finds nothing is not retried.
   */
  private boolean searched = false;
  /**
   * The only error value this instance releases; resolved may point at it too.
   */
  private DocumentLayoutHelper fallback = null;

  public CondFormatEvaluator(DocumentLayoutHelper originator , StringValue ruleName) {
    super(null);
    ruleRef = (StringValue)((ruleName == null ? null : ruleName.retain()));
    ruleCopy = null;
    resolved = null;
    matchedRule = null;
    searched = false;
    fallback = null;
  }

  /**
   * Copy constructor. Names are retained again, while resolved and matchedRule are shared as they
   * are, except an error value from a failed lookup, which the copy creates anew. fallback is not
   * copied, so each instance releases only its own.
   */
  private CondFormatEvaluator(DocumentLayoutHelper originator , CondFormatEvaluator master) {
    super(null);
    ruleRef = null;
    ruleCopy = null;
    resolved = null;
    matchedRule = null;
    searched = false;
    fallback = null;
    if(master != null){
      ruleRef = (StringValue)((master.ruleRef == null ? null : master.ruleRef.retain()));
      ruleCopy = (StringValue)((master.ruleCopy == null ? null : master.ruleCopy.retain()));
      // The master's onReleased releases its fallback, so sharing it would leave the copy holding
      // a released value.
      if(master.resolved != null && master.resolved == master.fallback){
        resolved = (Expression)(new ErrorValue(null, WorksheetError._wse_name));
        fallback = resolved;
      }
      else{
        resolved = master.resolved;
      }
      matchedRule = master.matchedRule;
      searched = master.searched;
    }
  }

  /**
   * resolved is released only when it is the same object as fallback.
   */
  @Override
  public final void onReleased(){
    if(ruleRef != null){
      ruleRef.release();
      ruleRef = null;
    }
    if(ruleCopy != null){
      ruleCopy.release();
      ruleCopy = null;
    }
    if(fallback != null){
      fallback.release();
      fallback = null;
    }
  }

  /**
   * The copy carries the lookup state, so it does not search again.
   */
  @Override
  public final Expression newInstance(){
    return (Expression)(new CondFormatEvaluator(null, this));
  }

  /**
   * Returns the rule name with an added reference; rx1c1 makes no difference.
   */
  @Override
  public final StringValue getRawText(boolean rx1c1) {
    return (StringValue)((ruleRef == null ? null : ruleRef.retain()));
  }

  @Override
  public final ValueRef computeArrayValue(CellReference parentRef , ValueList minirefs , TruthScope truth) {
    ValueRef result = null;
    Expression evaluator = findMatchingRule(parentRef, minirefs);
    if(evaluator != null){
      result = evaluator.getArrayValue(parentRef, minirefs, truth);
    }
    return result;
  }

  /**
   * An unresolved rule reads as empty here, while the text, number and boolean paths set _wse_name
   * on error.
   */
  @Override
  public final CellType computeValueType(CellReference parentRef , ValueList minirefs) {
    CellType result = CellType._ct_empty;
    Expression evaluator = findMatchingRule(parentRef, minirefs);
    if(evaluator != null){
      result = evaluator.computeValueType(parentRef, minirefs);
    }
    return result;
  }

  @Override
  public final StringValue computeText(CellReference parentCellRef , ValueList minirefs , CellError error) {
    StringValue result = null;
    Expression evaluator = findMatchingRule(parentCellRef, minirefs);
    if(evaluator != null){
      result = evaluator.computeText(parentCellRef, minirefs, error);
    }
    else{
      error.errorType = WorksheetError._wse_name;
    }
    return result;
  }

  @Override
  public final double computeNumber(CellReference parentRef , ValueList minirefs , CellError error) {
    double result = 0.0;
    Expression evaluator = findMatchingRule(parentRef, minirefs);
    if(evaluator != null){
      result = evaluator.computeNumber(parentRef, minirefs, error);
    }
    else{
      error.errorType = WorksheetError._wse_name;
    }
    return result;
  }

  @Override
  public final boolean computeBoolean(CellReference parentRef , ValueList minirefs , CellError error) {
    boolean result = false;
    Expression evaluator = findMatchingRule(parentRef, minirefs);
    if(evaluator != null){
      result = evaluator.computeBoolean(parentRef, minirefs, error);
    }
    else{
      error.errorType = WorksheetError._wse_name;
    }
    return result;
  }

  @Override
  public final WorksheetError computeError(CellReference parentEx , ValueList minirefs) {
    WorksheetError result = WorksheetError._wse_no_error;
    Expression evaluator = findMatchingRule(parentEx, minirefs);
    if(evaluator != null){
      result = evaluator.computeError(parentEx, minirefs);
    }
    else{
      result = WorksheetError._wse_name;
    }
    return result;
  }

  @Override
  public final void addReferences(ValueList toWhere , CellReference parentCellRef , ValueList minirefs , CellError error) {
  }

  public final Expression findMatchingRule(CellReference parentRef , ValueList heap) {
    Expression evaluator = null;
    resolveRules(parentRef);
    if(resolved != null){
      if((resolved instanceof CondFormatEvaluator)){
        // guards against rules that refer back to themselves
        if(FormulaFunctions.addEntryIfNew(heap, matchedRule)){
          evaluator = ((CondFormatEvaluator)(resolved)).findMatchingRule(parentRef, heap);
          // Popped after the nested lookup, so the heap again holds only the rules above this one.
          FormulaFunctions.removeLastEntry(heap);
        }
        else{
          // Example: if rule A's formula is an evaluator whose rule is A again, A is already in
          // heap at the second level, which returns this error. It is created once per instance
          // and reused.
          if(fallback == null){
            evaluator = (Expression)(new ErrorValue(this, WorksheetError._wse_name));
            fallback = evaluator;
          }
          else{
            evaluator = (Expression)(fallback);
          }
        }
      }
      else{
        evaluator = resolved;
      }
    }
    return evaluator;
  }

  /**
   * A missing rule stores an error value as both resolved and fallback; a found rule's getFormula
   * result is kept even when null, and then findMatchingRule returns null.
   */
  private void resolveRules(CellReference originator) {
    if(searched == false){
      searched = true;
      FormulaHolder2 rules = findRuleSet(originator);
      if(rules != null){
        resolved = rules.getFormula(originator);
      }
      else{
        resolved = (Expression)(new ErrorValue(null, WorksheetError._wse_name));
        fallback = resolved;
      }
    }
  }

  /**
   * Scans the custom styles in order and keeps the first whose matches accepts the name and the
   * sheet's table index; with no sheet, no workbook or no match it returns null.
   */
  private FormulaHolder2 findRuleSet(CellReference originator) {
    if(matchedRule == null){
      SheetModel sheet1 = originator.sheet;
      if(sheet1 != null){
        TableStyleManager book = sheet1.workbook;
        if(book != null){
          int book_tab = book.indexOfTable(sheet1);
          ArgList list = book.customStyles;
          int count = CurrencyData.sizeOf((ArgList)(list));
          int i = 0;
          for ( ; i < count; i++) {
            FormulaHolder2 this_local = (FormulaHolder2)(CurrencyData.itemAt((ArgList)(list), i));
            if(this_local.matches(ruleRef, book_tab)){
              matchedRule = this_local;
              break;
            }
          }
        }
      }
    }
    return matchedRule;
  }

}
