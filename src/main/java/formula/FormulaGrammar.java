/*
 * Builds one shared grammar tree of pattern groups for spreadsheet formulas and parses formula
 * text against it into a token list. getGrammar creates every group, wires alternatives and
 * sequences, attaches to many groups a resolver that turns their match into tokens, and caches the
 * root in a static field. parseInto matches text against that grammar and, when resolving the
 * match yields tokens, appends them to the caller's list. getSheetName serves resolvers that must
 * read a matched worksheet name.
 */
package formula;

final class FormulaGrammar extends DocumentLayoutHelper {
	
	/**
	 * The shared grammar root stays null until the first getGrammar call and is then kept for the
	 * life of the class.
	 */
	private static PatternGroup grammarRoot = null;

	/**
	 * Synchronized, so concurrent first callers build the grammar only once and later calls return
	 * the cached root. The root goes into the field before its children are attached, but the lock
	 * stops any other caller from reaching it until the build ends.
	 */
	private static synchronized PatternGroup getGrammar() {
		
		if ( FormulaGrammar.grammarRoot == null )
		{
			// All groups are created before any wiring, because several of them, such as
			// formulaValue, argument and function, are reached from more than one parent, and some
			// refer back to their own ancestors.
			PatternGroup grammar = FormulaGrammar.grammarRoot = new PatternGroup(
					new StringValue("FORMULA"), GroupMode.SINGLE, true);

			PatternGroup formulaValue = new PatternGroup(new StringValue(
					"FORMULA_VALUE"), GroupMode.ANY, true);

			PatternGroup bracketedFormulaValue = new PatternGroup(
					new StringValue("BRACKETED_FORMULA_VALUE"), GroupMode.ALL,
					true);

			PatternGroup formulaExpression = new PatternGroup(new StringValue(
					"FORMULA_EXPRESSION"), GroupMode.ANY, true);

			PatternGroup function = new PatternGroup(
					new StringValue("FUNCTION"), GroupMode.ALL, false);

			PatternGroup functionNamePrefix = new PatternGroup(
					new StringValue("FUNCTION_NAME_PREFIX"), GroupMode.SINGLE, false);

			PatternGroup equation = new PatternGroup(new StringValue(
					"EQUATION"), GroupMode.ANY, true);

			PatternGroup unaryEquation = new PatternGroup(new StringValue(
					"UNARY_EQUATION"), GroupMode.ALL, true);

			PatternGroup binaryEquation = new PatternGroup(new StringValue(
					"BINARY_EQUATION"), GroupMode.ALL, true);

			PatternGroup argumentEquation = new PatternGroup(new StringValue(
					"ARGUMENT_EQUATION"), GroupMode.ANY, true);

			PatternGroup bracketedValueEquation = new PatternGroup(
					new StringValue("BRACKETED_VALUE_EQUATION"), GroupMode.ANY, true);

			PatternGroup unaryArgumentEquation = new PatternGroup(
					new StringValue("UNARY_ARGUMENT_EQUATION"), GroupMode.ALL, false);

			PatternGroup binaryArgumentEquation = new PatternGroup(
					new StringValue("BINARY_ARGUMENT_EQUATION"), GroupMode.ALL, false);

			PatternGroup bracketedBinaryArgumentEquation = new PatternGroup(
					new StringValue("BRACKETED_BINARY_ARGUMENT_EQUATION"),
					GroupMode.ALL, false);

			PatternGroup binaryOperator = new PatternGroup(new StringValue(
					"BINARY_OPERATOR"), GroupMode.ANY, false);

			PatternGroup bracketedBinaryOperator = new PatternGroup(
					new StringValue("BRACKETED_BINARY_OPERATOR"), GroupMode.ANY, false);

			PatternGroup reference = new PatternGroup(new StringValue(
					"REFERENCE"), GroupMode.ANY, true);

			NumberSuffixMatcher localRef = new NumberSuffixMatcher(
					new StringValue("LOCAL_REF"));

			PatternGroup externalRef = new PatternGroup(new StringValue(
					"EXTERNAL_REF"), GroupMode.ALL, false);

			PatternGroup formulaConstant = new PatternGroup(new StringValue(
					"FORMULA_CONSTANT"), GroupMode.ANY, true);

			NameToken functionName = new NameToken(new StringValue(
					"FUNCTION_NAME"));

			PatternGroup argumentList = new PatternGroup(new StringValue(
					"ARGUMENT_LIST"), GroupMode.ALL, false);

			PatternGroup argumentListX = new PatternGroup(new StringValue(
					"ARGUMENT_LIST_X"), GroupMode.ALL, false);

			PatternGroup argument = new PatternGroup(new StringValue(
					"ARGUMENT"), GroupMode.ANY, true);

			PatternGroup bracketedArgument = new PatternGroup(
					new StringValue("BRACKETED_ARGUMENT"), GroupMode.ALL, false);

			PatternGroup bracketedValue = new PatternGroup(new StringValue(
					"BRACKETED_VALUE"), GroupMode.ANY, false);

			PatternGroup unbracketedArgument = new PatternGroup(
					new StringValue("UNBRACKETED_ARGUMENT"), GroupMode.ANY, false);

			PatternGroup area = new PatternGroup(new StringValue("AREA"), GroupMode.ANY, true);

			PatternGroup localArea = new PatternGroup(
					new StringValue("LOCAL_AREA"), GroupMode.ANY, true);

			PatternGroup localAreaRefs = new PatternGroup(new StringValue(
					"LOCAL_AREA_REFS"), GroupMode.ALL, false);

			PatternGroup localAreaCols = new PatternGroup(new StringValue(
					"LOCAL_AREA_REFS"), GroupMode.ALL, false);

			PatternGroup localAreaRows = new PatternGroup(new StringValue(
					"LOCAL_AREA_ROWS"), GroupMode.ALL, false);

			PatternGroup externalArea = new PatternGroup(new StringValue(
					"EXTERNAL_AREA"), GroupMode.ALL, false);

			LetterRunMatcher column = new LetterRunMatcher(new StringValue(
					"COL"));

			DigitRunMatcher row = new DigitRunMatcher(new StringValue("ROW"));

			PatternGroup baseConstant = new PatternGroup(new StringValue(
					"BASE_CONSTANT"), GroupMode.ANY, true);

			PatternGroup numberConstant = new PatternGroup(new StringValue(
					"NUMBER_CONSTANT"), GroupMode.ANY, true);

			PatternGroup logicalConstant = new PatternGroup(new StringValue(
					"LOGICAL_CONSTANT"), GroupMode.ANY, true);

			PatternGroup worksheetName = new PatternGroup(new StringValue(
					"WORKSHEET_NAME"), GroupMode.ANY, true);

			// getSheetName compares a match's node name against this group's name, so renaming it
			// means changing that comparison too.
			NameToken unquotedWorksheetName = new NameToken(new StringValue(
					"UNQUOTED_WORKSHEET_NAME"));

			PatternGroup quotedWorksheetName = new PatternGroup(new StringValue(
					"QUOTED_WORKSHEET_NAME"), GroupMode.ALL, false);

			PatternGroup quotedWorksheetNameParts = new PatternGroup(new StringValue(
					"QUOTED_WORKSHEET_NAME_PARTS"), GroupMode.SINGLE, false);

			PatternGroup quotedWorksheetNamePart = new PatternGroup(new StringValue(
					"QUOTED_WORKSHEET_NAME_PART"), GroupMode.ANY, false);

			PatternGroup quotedSingleQuotes = new PatternGroup(new StringValue(
					"QUOTED_SINGLE_QUOTES"), GroupMode.ALL, false);

			PatternGroup quotedStringConstant = new PatternGroup(
					new StringValue("QUOTED_STRING_CONSTANT"), GroupMode.ALL, false);

			DecimalNumberMatcher numConst = new DecimalNumberMatcher(
					new StringValue("NUM_CONST"), false, true, false);
			// The bare number matcher carries NumberFunctionRule, while the percent, currency and
			// engineering groups that contain it carry rules of their own.
			numConst.group = new NumberFunctionRule();

			PatternGroup percentConst = new PatternGroup(new StringValue(
					"PCNT_CONST"), GroupMode.ALL, false);

			PatternGroup currencyConst = new PatternGroup(new StringValue(
					"CRNCY_CONST"), GroupMode.ALL, false);

			CharSetMatcher currencySymbol = new CharSetMatcher(new StringValue(
					"CURRENCY_SYMBOL"), null);

			PatternGroup engineeringConst = new PatternGroup(new StringValue(
					"ENGINEERING_CONST"), GroupMode.ALL, false);

			PatternGroup engineeringSignValue = new PatternGroup(new StringValue(
					"ENGINEERING_SIGN_VALUE"), GroupMode.SINGLE, false);

			PatternGroup engineeringIntConstValue = new PatternGroup(new StringValue(
					"ENGINEERING_INT_CONST_VALUE"), GroupMode.SINGLE, false);

			QuotedStringMatcher stringConstant = new QuotedStringMatcher(
					new StringValue("STRING_CONSTANT"));

			// The root accepts one formula value: an expression or a value in parentheses. The
			// bracketed form refers back to formulaValue, so the grammar allows nesting such as
			// ((1)) to any depth.
			grammar.addNode(formulaValue, QuantifierMode.ONCE, true, true);

			formulaValue.addNode(formulaExpression, QuantifierMode.ONCE, true, true);
			formulaValue.addNode(bracketedFormulaValue, QuantifierMode.ONCE, true, true);

			bracketedFormulaValue.addChar('(', true);
			bracketedFormulaValue.addNode(formulaValue, QuantifierMode.ONCE, true, true);
			bracketedFormulaValue.addChar(')', true);
			// ParenthesisRule resolves the child at index 1, so the '(' and ')' entries must
			// remain the first and third items of this sequence.
			bracketedFormulaValue.group = new ParenthesisRule();

			// An expression is an equation, a function call, a reference or a constant; array
			// constants join the constant alternatives further down.
			formulaExpression.addNode(equation, QuantifierMode.ONCE, true, true);
			formulaExpression.addNode(function, QuantifierMode.ONCE, true, true);
			formulaExpression.addNode(reference, QuantifierMode.ONCE, true, true);
			formulaExpression.addNode(formulaConstant, QuantifierMode.ONCE, true, true);

			// A call is an optional @ prefix, a name, then parentheses around an optional argument
			// list, so both SUM() and @SUM(A1) fit this sequence.
			function.addNode(functionNamePrefix, QuantifierMode.OPTIONAL, true, true);
			function.addNode(functionName, QuantifierMode.ONCE, true, true);
			function.addChar('(', true);
			function.addNode(argumentList, QuantifierMode.OPTIONAL, true, true);
			function.addChar(')', true);
			function.group = new FunctionCallRule();

			functionNamePrefix.addChar('@', true);

			// The argument list is right-recursive: one argument, then optionally a comma and the
			// rest of the list. For 1,2,3 this gives argument 1, then ',' and the list 2,3, which
			// splits the same way.
			argumentList.addNode(argument, QuantifierMode.ONCE, true, true);
			argumentList.addNode(argumentListX, QuantifierMode.OPTIONAL, true, true);

			argumentListX.addChar(',', true);
			argumentListX.addNode(argumentList, QuantifierMode.ONCE, true, true);

			// Unlike formulaValue, the bracketed branch of an argument also admits areas and the
			// comma or colon operators inside its parentheses.
			argument.addNode(unbracketedArgument, QuantifierMode.ONCE, true, true);
			argument.addNode(bracketedArgument, QuantifierMode.ONCE, true, true);

			bracketedArgument.addChar('(', true);
			bracketedArgument.addNode(bracketedValue, QuantifierMode.ONCE, true, true);
			bracketedArgument.addChar(')', true);
			bracketedArgument.group = new ParenthesisRule();

			// Only this bracketed form offers bracketedValueEquation, which is the sole route to
			// ',' or ':' used as a binary operator.
			bracketedValue.addNode(bracketedValueEquation, QuantifierMode.ONCE, true, true);
			bracketedValue.addNode(area, QuantifierMode.ONCE, true, true);
			bracketedValue.addNode(function, QuantifierMode.ONCE, true, true);
			bracketedValue.addNode(reference, QuantifierMode.ONCE, true, true);
			bracketedValue.addNode(formulaConstant, QuantifierMode.ONCE, true, true);

			// Areas are listed ahead of plain references and calls here; array constants are added
			// as a further alternative near the end of this method.
			unbracketedArgument.addNode(argumentEquation, QuantifierMode.ONCE, true, true);
			unbracketedArgument.addNode(area, QuantifierMode.ONCE, true, true);
			unbracketedArgument.addNode(function, QuantifierMode.ONCE, true, true);
			unbracketedArgument.addNode(reference, QuantifierMode.ONCE, true, true);
			unbracketedArgument.addNode(formulaConstant, QuantifierMode.ONCE, true, true);

			// An area is sheet-qualified or local, and a local area is two cell references, two
			// column runs or two row numbers around a colon, such as A1:B2, A:C or 1:3.
			area.addNode(externalArea, QuantifierMode.ONCE, true, true);
			area.addNode(localArea, QuantifierMode.ONCE, true, true);

			localArea.addNode(localAreaRefs, QuantifierMode.ONCE, true, true);
			localArea.addNode(localAreaCols, QuantifierMode.ONCE, true, true);
			localArea.addNode(localAreaRows, QuantifierMode.ONCE, true, true);
			// AreaRule is attached to both the local and the external area group, so it receives
			// matches of either shape.
			localArea.group = new AreaRule();

			localAreaRefs.addNode(localRef, QuantifierMode.ONCE, true, true);
			localAreaRefs.addChar(':', true);
			localAreaRefs.addNode(localRef, QuantifierMode.ONCE, true, true);

			localAreaCols.addNode(column, QuantifierMode.ONCE, true, true);
			localAreaCols.addChar(':', true);
			localAreaCols.addNode(column, QuantifierMode.ONCE, true, true);

			localAreaRows.addNode(row, QuantifierMode.ONCE, true, true);
			localAreaRows.addChar(':', true);
			localAreaRows.addNode(row, QuantifierMode.ONCE, true, true);
			

			externalArea.addNode(worksheetName, QuantifierMode.ONCE, true, true);
			externalArea.addChar('!', true);
			// A sheet-qualified area, such as Sheet1!A1:B2; AreaRule reads the sheet with the area.
			externalArea.addNode(localArea, QuantifierMode.ONCE, true, true);
			externalArea.group = new AreaRule();

			// A reference is sheet-qualified, resolved by SpanRule, or a plain cell reference,
			// resolved by ScanFactory.
			reference.addNode(externalRef, QuantifierMode.ONCE, true, true);
			reference.addNode(localRef, QuantifierMode.ONCE, true, true);
			localRef.group = new ScanFactory();

			externalRef.addNode(worksheetName, QuantifierMode.ONCE, true, true);
			externalRef.addChar('!', true);
			externalRef.addNode(localRef, QuantifierMode.ONCE, true, true);
			externalRef.group = new SpanRule();

			// getSheetName tells these two alternatives apart by the name of the matched child.
			worksheetName.addNode(unquotedWorksheetName, QuantifierMode.ONCE, true, true);
			worksheetName.addNode(quotedWorksheetName, QuantifierMode.ONCE, true, true);

			// Quoted names are a quote, one or more name parts and a closing quote, so the parts
			// sit at child index 1, where getSheetName reads them.
			quotedWorksheetName.addChar('\'', true);
			quotedWorksheetName.addNode(quotedWorksheetNameParts, QuantifierMode.ONCE, true, true);
			quotedWorksheetName.addChar('\'', true);

			quotedWorksheetNameParts.addNode(quotedWorksheetNamePart, QuantifierMode.PLUS, true, true);

			// any character except a single quote, or a doubled single quote
			quotedWorksheetNamePart.addCharRange((char) 1, (char) (39 - 1), true);
			quotedWorksheetNamePart.addCharRange((char) 40, '\uffff', true);
			// A doubled quote stays two characters in the match; getSheetName later collapses each
			// pair, so 'Q1''s data' yields Q1's data.
			quotedWorksheetNamePart.addNode(quotedSingleQuotes, QuantifierMode.ONCE, true, true);

			quotedSingleQuotes.addChar('\'', true);
			quotedSingleQuotes.addChar('\'', true);

			// An equation is binary or unary. Its operands are formulaValue again, which leads
			// back to equation, so an operand may itself be an equation.
			equation.addNode(binaryEquation, QuantifierMode.ONCE, true, true);
			equation.addNode(unaryEquation, QuantifierMode.ONCE, true, true);

			// The sign is one character from the set + and -, followed by a whole formula value;
			// SignFactory resolves the pair.
			unaryEquation.addSetNode(new StringValue("UNARY_OPERATOR"), QuantifierMode.ONCE, new StringValue("+-"), true);
			unaryEquation.addNode(formulaValue, QuantifierMode.ONCE, true, true);
			unaryEquation.group = new SignFactory();

			// BinaryOperatorRule depends on this operand, operator, operand layout, reading the
			// first, second and last children.
			binaryEquation.addNode(formulaValue, QuantifierMode.ONCE, true, true);
			binaryEquation.addNode(binaryOperator, QuantifierMode.ONCE, true, true);
			binaryEquation.addNode(formulaValue, QuantifierMode.ONCE, true, true);
			binaryEquation.group = new BinaryOperatorRule();

			// Inside calls, equations are built from arguments instead of formula values, so an
			// area or a nested call can be an operand.
			argumentEquation.addNode(unaryArgumentEquation, QuantifierMode.ONCE, true, true);
			argumentEquation.addNode(binaryArgumentEquation, QuantifierMode.ONCE, true, true);

			// Only inside parentheses may an argument equation use ',' or ':' as its operator;
			// BinaryOperatorRule maps them to CommaNode and ColonToken.
			bracketedValueEquation.addNode(argumentEquation,QuantifierMode.ONCE, true, true);
			bracketedValueEquation.addNode(bracketedBinaryArgumentEquation, QuantifierMode.ONCE, true, true);

			unaryArgumentEquation.addSetNode(new StringValue("UNARY_OPERATOR"),QuantifierMode.ONCE, new StringValue("+-"), true);
			unaryArgumentEquation.addNode(argument, QuantifierMode.ONCE, true, true);
			unaryArgumentEquation.group = new SignFactory();

			binaryArgumentEquation.addNode(argument, QuantifierMode.ONCE, true, true);
			binaryArgumentEquation.addNode(binaryOperator, QuantifierMode.ONCE, true, true);
			binaryArgumentEquation.addNode(argument, QuantifierMode.ONCE, true, true);
			binaryArgumentEquation.group = new BinaryOperatorRule();

			bracketedBinaryArgumentEquation.addNode(argument, QuantifierMode.ONCE, true, true);
			bracketedBinaryArgumentEquation.addNode(bracketedBinaryOperator, QuantifierMode.ONCE, true, true);
			bracketedBinaryArgumentEquation.addNode(argument, QuantifierMode.ONCE, true, true);
			bracketedBinaryArgumentEquation.group = new BinaryOperatorRule();

			// The two-character operators are added between the two single-character sets, ahead
			// of the set holding '<' and '>'. BinaryOperatorRule maps <>, <= and >= each to a
			// token of its own.
			binaryOperator.addSet(new StringValue("+-*/^&="), true);
			binaryOperator.addLiteral(new StringValue("<>"));
			binaryOperator.addLiteral(new StringValue("<="));
			binaryOperator.addLiteral(new StringValue(">="));
			binaryOperator.addSet(new StringValue("<>"), true);

			bracketedBinaryOperator.addChar(',', true);
			bracketedBinaryOperator.addChar(':', true);

			// A constant is a quoted string or a base constant; arrays are added as one more
			// alternative further down.
			formulaConstant.addNode(quotedStringConstant, QuantifierMode.ONCE, true, true);
			formulaConstant.addNode(baseConstant, QuantifierMode.ONCE, true, true);

			baseConstant.addNode(logicalConstant, QuantifierMode.ONCE, true, true);
			baseConstant.addNode(numberConstant, QuantifierMode.ONCE, true, true);

			// The three composite number forms are listed before the bare number each of them
			// contains, for example 5%, $5 or 5E3 against a plain 5.
			numberConstant.addNode(percentConst, QuantifierMode.ONCE, true, true);
			numberConstant.addNode(currencyConst, QuantifierMode.ONCE, true, true);
			numberConstant.addNode(engineeringConst, QuantifierMode.ONCE, true, true);
			numberConstant.addNode(numConst, QuantifierMode.ONCE, true, true);

			percentConst.addNode(numConst, QuantifierMode.ONCE, true, true);
			percentConst.addChar('%', true);
			percentConst.group = new PercentFunctionRule();

			// CurrencyRule reads the text of the last child, the number after the symbol, so the
			// symbol must stay first in this sequence.
			currencyConst.addNode(currencySymbol, QuantifierMode.ONCE, true, true);
			currencyConst.addNode(numConst, QuantifierMode.ONCE, true, true);
			currencyConst.group = new CurrencyRule();

			currencySymbol.addChar('$');
			currencySymbol.addChar('£');
			currencySymbol.addChar('\u20AC');
			currencySymbol.addChar('\u00A5');
			currencySymbol.addChar('\uFFE5');

			// An engineering constant is a number, an E or e, an optional sign and one or more
			// digits, so 1.5E-3 and 2e10 both fit.
			engineeringConst.addNode(numConst, QuantifierMode.ONCE, true, true);
			engineeringConst.addSet(new StringValue("Ee"), true);
			engineeringConst.addNode(engineeringSignValue, QuantifierMode.OPTIONAL, true, true);
			engineeringConst.addNode(engineeringIntConstValue,QuantifierMode.PLUS, true, true);
			engineeringConst.group = new ValueFunctionRule();

			engineeringSignValue.addSet(new StringValue("+-"), true);
			engineeringIntConstValue.addCharRange('0', '9', true);

			// The logical literals resolve through BoolFunctionRule; the array section further
			// down builds its own TRUE and FALSE group with a different rule.
			logicalConstant.addLiteral(new StringValue("TRUE"));
			logicalConstant.addLiteral(new StringValue("FALSE"));
			logicalConstant.group = new BoolFunctionRule();

			// A quoted string is a double quote, the body and a closing double quote;
			// SecondArgRule is attached to the whole sequence and StringFactory to the body.
			quotedStringConstant.addChar('"', true);
			quotedStringConstant.addNode(stringConstant, QuantifierMode.ONCE, true, true);
			quotedStringConstant.addChar('"', true);
			quotedStringConstant.group = new SecondArgRule();

			stringConstant.group = new StringFactory();

			// error constants

			PatternGroup errorConstant = new PatternGroup(new StringValue(
					"ERROR_CONSTANT"), GroupMode.ANY, true);

			// Error constants become the third base constant alternative, after logical and number
			// constants, and each error is a separate literal.
			baseConstant.addNode(errorConstant, QuantifierMode.ONCE, true, true);
			errorConstant.addLiteral(new StringValue("#NULL!"));
			errorConstant.addLiteral(new StringValue("#DIV/0!"));
			errorConstant.addLiteral(new StringValue("#VALUE!"));
			errorConstant.addLiteral(new StringValue("#REF!"));
			errorConstant.addLiteral(new StringValue("#NAME?"));
			errorConstant.addLiteral(new StringValue("#NUM!"));
			errorConstant.addLiteral(new StringValue("#N/A"));
			errorConstant.addLiteral(new StringValue("#ARG!"));
			errorConstant.addLiteral(new StringValue("#CIRC!"));
			errorConstant.addLiteral(new StringValue("#ERROR!"));
			errorConstant.addLiteral(new StringValue("#DATE!"));
			errorConstant.group = new TypeSelectorRule();


			// array constants

			PatternGroup array = new PatternGroup(new StringValue(
					"ARRAY"), GroupMode.ALL, true);

			PatternGroup arrayRows = new PatternGroup(new StringValue(
					"ARRAY_ROWS"), GroupMode.ALL, false);

			PatternGroup arrayRowsX = new PatternGroup(new StringValue(
					"ARRAY_ROWS_X"), GroupMode.ALL, false);

			PatternGroup arrayRow = new PatternGroup(new StringValue(
					"ARRAY_ROW"), GroupMode.SINGLE, false);

			PatternGroup arrayValues = new PatternGroup(new StringValue(
					"ARRAY_VALUES"), GroupMode.ALL, false);

			PatternGroup arrayValuesX = new PatternGroup(new StringValue(
					"ARRAY_VALUES_X"), GroupMode.ALL, false);

			PatternGroup arrayValue = new PatternGroup(new StringValue(
					"ARRAY_VALUE"), GroupMode.ANY, false);

			PatternGroup arrayNumberConstant = new PatternGroup(new StringValue(
					"ARRAY_NUMBER_CONSTANT"), GroupMode.ANY, true);

			PatternGroup arrayLogicalConstant = new PatternGroup(new StringValue(
					"ARRAY_LOGICAL_CONSTANT"), GroupMode.ANY, true);

			PatternGroup arrayQuotedStringConstant = new PatternGroup(new StringValue(
					"ARRAY_QUOTED_STRING_CONSTANT"), GroupMode.ALL, false);

			PatternGroup arrayStringConstant = new PatternGroup(new StringValue(
					"ARRAY_STRING_CONSTANT"), GroupMode.ANY, true);

			PatternGroup arrayErrorConstant = new PatternGroup(new StringValue(
					"ARRAY_STRING_CONSTANT"), GroupMode.ANY, true);

			// Arrays count both as an unbracketed argument and as a formula constant, so {1,2;3,4}
			// fits as a whole formula or inside a call.
			unbracketedArgument.addNode(array, QuantifierMode.ONCE, true, true);
			formulaConstant.addNode(array, QuantifierMode.ONCE, true, true);

			array.addChar('{', true);
			array.addNode(arrayRows, QuantifierMode.ONCE, true, true);
			array.addChar('}', true);

			// rows are separated by ';', the values of a row by ','
			arrayRows.addNode(arrayRow, QuantifierMode.ONCE, true, true);
			arrayRows.addNode(arrayRowsX, QuantifierMode.OPTIONAL, true, true);

			arrayRowsX.addChar(';', true);
			arrayRowsX.addNode(arrayRows, QuantifierMode.ONCE, true, true);
			array.group = new ArrayFunction();

			// A row's values are optional, so a row may be empty, as between the two semicolons of
			// {1;;2}.
			arrayRow.addNode(arrayValues, QuantifierMode.OPTIONAL, true, true);

			arrayValues.addNode(arrayValue, QuantifierMode.ONCE, true, true);
			arrayValues.addNode(arrayValuesX, QuantifierMode.OPTIONAL, true, true);

			arrayValuesX.addChar(',', true);
			arrayValuesX.addNode(arrayValues, QuantifierMode.ONCE, true, true);

			// Array elements are constants only: numbers, TRUE or FALSE, quoted strings and error
			// literals, with no references or equations among the alternatives.
			arrayValue.addNode(arrayNumberConstant, QuantifierMode.ONCE, true, true);
			arrayValue.addNode(arrayLogicalConstant, QuantifierMode.ONCE, true, true);
			arrayValue.addNode(arrayQuotedStringConstant, QuantifierMode.ONCE, true, true);
			arrayValue.addNode(arrayErrorConstant, QuantifierMode.ONCE, true, true);

			// Array numbers reuse the engineering and plain number groups, but this wrapper
			// carries DoubleFunction as its rule.
			arrayNumberConstant.addNode(engineeringConst, QuantifierMode.ONCE, true, true);
			arrayNumberConstant.addNode(numConst, QuantifierMode.ONCE, true, true);
			arrayNumberConstant.group = new DoubleFunction();

			arrayLogicalConstant.addLiteral(new StringValue("TRUE"));
			arrayLogicalConstant.addLiteral(new StringValue("FALSE"));
			arrayLogicalConstant.group = new BooleanConvertFunction();

			arrayQuotedStringConstant.addChar('"', true);
			arrayQuotedStringConstant.addNode(arrayStringConstant, QuantifierMode.ONCE, true, true);
			arrayQuotedStringConstant.addChar('"', true);
			arrayQuotedStringConstant.group = new ReferenceFunction();

			arrayStringConstant.addNode(stringConstant, QuantifierMode.ONCE, true, true);
			arrayStringConstant.group = new QuoteFunction();

			arrayErrorConstant.addLiteral(new StringValue("#NULL!"));
			arrayErrorConstant.addLiteral(new StringValue("#DIV/0!"));
			arrayErrorConstant.addLiteral(new StringValue("#VALUE!"));
			arrayErrorConstant.addLiteral(new StringValue("#REF!"));
			arrayErrorConstant.addLiteral(new StringValue("#NAME?"));
			arrayErrorConstant.addLiteral(new StringValue("#NUM!"));
			arrayErrorConstant.addLiteral(new StringValue("#N/A"));
			arrayErrorConstant.addLiteral(new StringValue("#ARG!"));
			arrayErrorConstant.addLiteral(new StringValue("#CIRC!"));
			arrayErrorConstant.addLiteral(new StringValue("#ERROR!"));
			arrayErrorConstant.addLiteral(new StringValue("#DATE!"));
			arrayErrorConstant.group = new ByteFunction();

			// visitAll runs once over the finished tree, after every group is wired and every rule
			// attached.
			grammar.visitAll();

			// release the local references to the grammar nodes
			formulaValue.release();
			bracketedFormulaValue.release();
			formulaExpression.release();
			function.release();
			functionNamePrefix.release();
			equation.release();
			unaryEquation.release();
			binaryEquation.release();
			argumentEquation.release();
			bracketedValueEquation.release();
			unaryArgumentEquation.release();
			binaryArgumentEquation.release();
			bracketedBinaryArgumentEquation.release();
			binaryOperator.release();
			bracketedBinaryOperator.release();
			reference.release();
			localRef.release();
			externalRef.release();
			formulaConstant.release();
			functionName.release();
			argumentList.release();
			argumentListX.release();
			argument.release();
			bracketedArgument.release();
			bracketedValue.release();
			unbracketedArgument.release();
			area.release();
			localArea.release();
			localAreaRefs.release();
			localAreaCols.release();
			localAreaRows.release();
			externalArea.release();
			column.release();
			row.release();
			array.release();
			arrayRows.release();
			arrayRowsX.release();
			arrayRow.release();
			arrayValues.release();
			arrayValuesX.release();
			arrayValue.release();
			arrayNumberConstant.release();
			arrayLogicalConstant.release();
			arrayQuotedStringConstant.release();
			arrayStringConstant.release();
			arrayErrorConstant.release();
			baseConstant.release();
			errorConstant.release();
			numberConstant.release();
			logicalConstant.release();
			worksheetName.release();
			unquotedWorksheetName.release();
			quotedWorksheetName.release();
			quotedWorksheetNameParts.release();
			quotedWorksheetNamePart.release();
			quotedSingleQuotes.release();
			quotedStringConstant.release();
			numConst.release();
			percentConst.release();
			currencyConst.release();
			currencySymbol.release();
			engineeringConst.release();
			engineeringSignValue.release();
			engineeringIntConstValue.release();
			stringConstant.release();
		}
		// The root is not among the released groups above; the static field keeps it for later
		// calls.
		return FormulaGrammar.grammarRoot;
	}

	/**
	 * Parses formula against the shared grammar and appends the resolved tokens to model. It
	 * returns false, and leaves model unchanged, when the text does not match or resolves to an
	 * empty list.
	 */
	public static boolean parseInto(
			StringValue formula,
			EvalContext context,
			ValueList model) 
    { 
		PatternGroup grammarRoot = getGrammar();
		// Each call gets its own cursor, match list, root match and match context; the grammar is
		// the one object shared between calls.
		Cursor2 symbolStream = new Cursor2(formula);
		ValueList matchedElements = CurrencyData.newDefault();
		MatchState root = new MatchState();
		MatchContext matchMachine = new MatchContext(
				symbolStream,
				matchedElements,
				root,
				TriBool._true,
				true);
		boolean matched = grammarRoot.matchToken(matchMachine);

		if (matched) {
			// The root match gets the grammar root as its node only after matching succeeds, and
			// is then resolved with the caller's context wrapped in a ContextHolder as the agent.
			root.node = grammarRoot;
			ContextHolder factory = new ContextHolder(context); 
			ValueList tmp = (ValueList) root.resolve(formula, factory);

            // A match whose resolved list is empty is reported as no match, and model gets
            // nothing.
            if(CurrencyData.isEmptyList(tmp)) {
                matched = false;
            }
            else
            {
                CurrencyData.addAll(model, tmp, true);
            }

            // The temporary list is discarded and released whether or not its contents were copied
            // into model.
            CurrencyData.discard(tmp);
			if (tmp != null)
				tmp.release();

			factory.release();
		}

		// These releases run whether or not the text matched, covering the cursor, match list,
		// root match and match context made at the start of the call.
		matchMachine.release();
		root.release();
		CurrencyData.discard(matchedElements);
		if (matchedElements != null)
			matchedElements.release();
		symbolStream.release();
		return matched;
	}

	/**
	 * Extracts a sheet name from a WORKSHEET_NAME match. An unquoted name is returned trimmed; a
	 * quoted name loses its quotes, and each doubled quote becomes one, so 'Q1''s data' gives Q1's
	 * data.
	 */
	public static StringValue getSheetName (
			MatchState match, 
			StringValue formula) 
    { 

		// The first child is the unquoted name or the quoted sequence, and the name comparison
		// below ignores case.
		match = CurrencyData.first(match.children);
		StringValue sheetName = null;

		if ( CurrencyData.equalsIgnoreCaseString(match.node.name,"UNQUOTED_WORKSHEET_NAME") ) 
        {
			StringValue name = match.textOf(formula);
			sheetName = CurrencyData.trim(name);
			if(name != null) {
				name.release();
			}
		} 
		else 
        {
			// quoted name: the part between the quotes, with doubled quotes collapsed
			match = CurrencyData.get(match.children, 1);
			StringValue name = match.textOf(formula);
			sheetName = CurrencyData.replaceCopy(name, new StringValue("''"), new StringValue("'"), true);
			if(name != null) {
				name.release();
			}
		}

		return sheetName;
	}
}
