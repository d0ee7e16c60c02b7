/*
 * Parses cell input into formulas, constants or text, and parses references and plain numbers,
 * using rule grammars built in code from pattern groups. The rules are built on first use and kept
 * in static fields. getGrammar keeps four grammar variants, one for each pair of the localized and
 * edit flags. The shared, count and number rules back parseReference, parseReferenceAlt and
 * parseNumber. Each parse trims its input, runs matchToken over a cursor, and on success resolves
 * the match tree into a value, then releases the cursor, match state, rule list and context it
 * made. Cached rules stay owned by their fields until clearCaches releases them, and the next
 * request rebuilds them from the current locale settings.
 */
package formula;

/*
 * Builds and caches the formula grammars and uses them to parse cell input,
 * references and numbers.
 */
public final class FormulaGrammar2 extends DocumentLayoutHelper{
	  /**
	   * Cached grammars, one for each pair of the localized and edit flags. getGrammar fills them
	   * on first use and clearCaches unlinks and releases them. A null field means that variant
	   * has not been built yet or was cleared.
	   */
	  private static PatternGroup localizedGrammar = null ;
	  private static PatternGroup grammar = null ;
	  private static PatternGroup localizedEditGrammar = null ;
	  private static PatternGroup editGrammar = null ;
	  /**
	   * Number matcher used only by parseNumber, created on first use by getNumConstant.
	   */
	  private static DecimalNumberMatcher numConstant = null ;
	  /**
	   * Rules obtained from ColorUtil for parseReference, cached separately for each value of the
	   * localized flag.
	   */
	  private static PatternGroup sharedRule = null ;
	  private static PatternGroup localizedSharedRule = null ;
	  /**
	   * Rules obtained from ColorUtil for parseReferenceAlt, cached separately for each value of
	   * the localized flag.
	   */
	  private static PatternGroup countRule = null ;
	  private static PatternGroup localizedCountRule = null;

	  /**
	   * Turns raw cell input into a cell: a formula or constant when the grammar matches,
	   * otherwise a text cell holding the caller's text. It uses the non-edit grammar, so input
	   * such as 42, $5 or a date matches through the constant branch without a leading '='. fmt is
	   * only a fallback format, used when the result is dirty and its array evaluation gives no
	   * format.
	   */
	  public static CellData2 parseFormula( SheetModel sheet, StringValue text, FormatSpec fmt, boolean localized) {
		  CellData2 cell2 = null;
		   // Parsing runs on the trimmed value, while both text fallbacks below store the original
		   // text, so leading and trailing spaces are kept in a text cell.
		   StringValue source = CurrencyData.trim(text) ;
		   if( !CurrencyData.isEmpty(source)) {
		     // The grammar is a cached reference owned by its static field, so this method never
		     // releases it.
		     PatternGroup rule = getGrammar( localized, false) ;
		      Cursor2 cursor = new Cursor2(source) ;
			   ValueList rules = new ValueList() ;
			   MatchState start = new MatchState() ; 
			   MatchContext context = new MatchContext(cursor,rules,start,TriBool._true,true) ;
		      // A failed match does not raise an error; the input simply becomes a text cell in
		      // the else branch.
		      if( rule.matchToken(context)) {
				         // The matched root rule is attached to the start state so that resolve
				         // walks the match tree from the top.
				         start.node = rule ;
	                     // holder gathers what resolution finds: the record used for the cell
	                     // format and the dirty flag read below.
	                     SheetRecordHolder holder = new SheetRecordHolder(sheet,fmt,false);
				         Expression dest = (Expression)start.resolve(source,holder);
				         // When resolution yields no expression, the trimmed source is wrapped as
				         // a text value, so the cell still gets an expression to store.
				         if ( dest == null ) {
				           dest = new TextValue(null,source,false) ; 
				         }
				         // Simplification runs before setFormula, so the cell stores the reduced
				         // expression.
				         FormulaFunctions.simplifyFormula(dest);
				         cell2 = new CellData2(sheet);
                          // The dirty flag from resolution goes into the cell with the formula,
                          // and it also picks which format branch runs below.
                          cell2.setFormula(dest,holder.dirty);     
				         FormatSpec format;
				         // Every branch takes its own reference to format, whether from the record,
				         // the array result or the caller's fmt. That reference is released once
				         // setBlip has it.
				         if( !holder.dirty) {
				           // A clean result takes its format from the record found during
				           // resolution, or gets none when no record was found.
				           format = holder.record == null ? null : ((FormatSpec)holder.record.retain());
				         } else {
				           // A dirty result is evaluated as an array to obtain its format.
				           format = dest.evaluateArray(null);
				           // If evaluation gives no format, the caller's fmt is used. When fmt is
				           // null as well, format stays null and no shape is set.
				           if( format == null) {
				             format = fmt== null ? null : ((FormatSpec)fmt.retain());
				           }
				         }
                        if( format != null) {
					        	        // The shape starts from the cell's current format and
					        	        // takes format as its blip.
					        	        ShapeBundle sh = new ShapeBundle(cell2.getFormat());
                                       sh.setBlip(format);
					        	        if( format != null) {
					        	          format.release();
					        	        }
                                       cell2.setShape(sh,false);
                                       sh.release();
				           }
				         // The holder and expression are released after their last use in this
				         // branch.
				         holder.release();
                          if( dest != null) {
                            dest.release();
                          }
		      }else {
                  /*
                   * This happens when the value cannot be parsed as an
                   * expression. Just return it as a text value.
                   */
                    cell2 = new CellData2(sheet);
                  cell2.setValue(text, CellType._ct_text, NumberDataType._dt_general);
		      }
				       // These temporaries were created for this match whether it succeeded or
				       // not, so they are released on both paths. The rule list is cleared before
				       // it is released.
				       context.release();
				       CurrencyData.clearList(rules) ;
				       rules.release();
				       start.release() ;
				       cursor.release() ;
		   }else {
		      // Input that is empty after trimming never reaches the grammar and becomes a text
		      // cell with the original text.
		      cell2 = new CellData2(sheet);
			   cell2.setValue(text, CellType._ct_text, NumberDataType._dt_general);
		   }
		   if( source != null) {
		     source.release() ;
		   }
            return cell2 ;
	  }

	    /**
	     * Returns the sheet name text from a WORKSHEET_NAME match m, read from its last child. An
	     * unquoted name is only trimmed. For a quoted name the parts rule holds the text between
	     * the outer quotes, and each doubled quote in it is collapsed. For example 'It''s'!A1
	     * gives It''s from the parts rule, and then It's. The returned value belongs to the
	     * caller, and the intermediate text is released here.
	     */
	    public static StringValue unquoteSheetName(MatchState m, StringValue src) {
	        StringValue nm1;
	        MatchState ctx = CurrencyData.lastElement(m.children);
	        // The rule name of the chosen alternative shows which of the two wsName branches
	        // matched.
	        if (CurrencyData.equalsIgnoreCaseString(ctx.node.name, "UNQUOTED_WORKSHEET_NAME")) {
	            nm1 = ctx.textOf(src);
	            StringValue nm2 = CurrencyData.trim(nm1);
	            if (nm1 != null) {
	                nm1.release();
	            }
	            nm1 = nm2;
	        } else {
	            // Child 1 is the parts rule, because quotedSheetName in buildGrammar adds an opening
	            // quote, then qwsp, then a closing quote.
	            MatchState qwsp = CurrencyData.elementAt(ctx.children, 1);
	            nm1 = qwsp.textOf(src);
	            // Only the inner doubled quotes are left to undo here, because the outer quotes
	            // were never part of the parts text.
	            StringValue nm2 = CurrencyData.replaceCopyStrings(nm1, "''", "'", true);
	            if (nm1 != null) {
	                nm1.release();
	            }
	            nm1 = nm2;
	        }
	        return nm1;
	    }

	  /**
	   * Drops every cached rule, so the next getter call builds it again. This is how new values
	   * of the list separator, date separator or dash take effect, because buildGrammar reads them
	   * only while it builds. The four grammars are unlinked before release.
	   */
	  public static void clearCaches() {
          if (localizedGrammar != null) {
              // The grammar graph has cycles: formulaValue reaches itself through formulaExpression
              // and optionalPart, through bFormulaValue, and through function arguments. Its links
              // are therefore cut with unlinkAll before the cached reference is released.
              localizedGrammar.unlinkAll();
              if (localizedGrammar != null) {
                  localizedGrammar.release();
                  localizedGrammar = null;
              }
          }
          if (grammar != null) {
              grammar.unlinkAll();
              if (grammar != null) {
                  grammar.release();
                  grammar = null;
              }
          }
          if (localizedEditGrammar != null) {
              localizedEditGrammar.unlinkAll();
              if (localizedEditGrammar != null) {
                  localizedEditGrammar.release();
                  localizedEditGrammar = null;
              }
          }
          if (editGrammar != null) {
              editGrammar.unlinkAll();
              if (editGrammar != null) {
                  editGrammar.release();
                  editGrammar = null;
              }
          }
          // The number, shared and count rules are released without an unlinkAll call.
          if (numConstant != null) {
              numConstant.release();
              numConstant = null;
          }
          if (localizedSharedRule != null) {
              localizedSharedRule.release();
              localizedSharedRule = null;
          }
          if (sharedRule != null) {
              sharedRule.release();
              sharedRule = null;
          }
          if (localizedCountRule != null) {
              localizedCountRule.release();
              localizedCountRule = null;
          }
          if (countRule != null) {
              countRule.release();
              countRule = null;
          }
      }

	    /**
	     * @param localized True for the localized grammar, which uses the locale's list
	     *          separator. False uses a comma.
	     * @param edit True if the edit grammar is required.
	     */

	    public static PatternGroup getGrammar(boolean localized, boolean edit) {
	        PatternGroup grm;
	        if (edit){
	            if (localized) {
	                if (localizedEditGrammar == null) {
	                    localizedEditGrammar = buildGrammar(localized, edit);
	                }
	                grm = localizedEditGrammar;
	            } else {
	                if (editGrammar == null) {
	                    editGrammar = buildGrammar(localized, edit);
	                }
	                grm = editGrammar;
	            }
	        }
	        else if (localized) {
	            if (localizedGrammar == null) {
	                localizedGrammar = buildGrammar(localized, edit);
	            }
	            grm = localizedGrammar;
	        } else {
	            if (grammar == null) {
	                grammar = buildGrammar(localized, edit);
	            }
	            grm = grammar;
	        }
	        return grm;
	    }

	    /**
	     * Builds the rule graph for one flag pair and returns its root, the only reference the
	     * caller keeps. All rules are created first and then linked top-down. Rules such as num,
	     * formulaValue, nconst, day and year are linked under several parents, so a change to one
	     * affects every place it appears. The locale values read here (list separator, date
	     * separator and dash) stay fixed in the result until clearCaches.
	     */
	    private static PatternGroup buildGrammar(boolean localized, boolean edit) {
	        char separator;
	        if (localized) {
	            // Localized uses the locale's list separator in the argument list.
	            separator = CurrencyData.listSeparator;
	        } else {
	            // Non-localized uses a comma in the argument list.
	            separator = ',';
	        }
	        PatternGroup root ; 
	        // The edit root holds only the formula branch, so edit input must start with '='. The
	        // full root also accepts plain constants.
	        if( edit) {
	          root = new PatternGroup(new StringValue("EDIT_STR"), GroupMode.SINGLE,true);
	        }else {
		        root = new PatternGroup(new StringValue("EDIT_STR"), GroupMode.ANY,true);
	        }
	        PatternGroup constant = new PatternGroup(new StringValue("CONSTANT"),GroupMode.ANY,true) ;
	        NameToken definedName = new NameToken(new StringValue("DEFINED_NAME"), false,true) ;
	        PatternGroup formula = new PatternGroup(new StringValue("FORMULA"),GroupMode.ALL,true);
	        PatternGroup formulaValue = new PatternGroup(new StringValue("FORMULA_VALUE"),GroupMode.ANY,false);
	        PatternGroup bFormulaValue = new PatternGroup(new StringValue("BRACKETED_FORMULA_VALUE"),GroupMode.ALL,true) ;
	        PatternGroup formulaExpression = new PatternGroup(new StringValue("FORMULA_EXPRESSION"),GroupMode.ALL,false);
	        PatternGroup term = new PatternGroup(new StringValue("TERM"),GroupMode.ANY,false);
	        PatternGroup optionalPart = new PatternGroup(new StringValue("FE_OPTIONAL_PART"),GroupMode.ALL,false) ;
	        PatternGroup function = new PatternGroup(new StringValue("FUNCTION"),GroupMode.ALL,false);
	        PatternGroup functionNamePrefix = new PatternGroup(new StringValue("FUNCTION_NAME_PREFIX"),GroupMode.SINGLE,false);
	        PatternGroup unaryEquation = new PatternGroup(new StringValue("UNARY_EQUATION"),GroupMode.ALL,false) ;

	        PatternGroup op = new PatternGroup(new StringValue("BINARY_OPERATOR"),GroupMode.ANY,false);
	        PatternGroup reference = new PatternGroup(new StringValue("REFERENCE"),GroupMode.ANY,false) ;
	        // localRef is used alone as a reference, twice around ':' in a local range, and after
	        // '!' in an external reference.
	        NumberSuffixMatcher localRef = new NumberSuffixMatcher(new StringValue("LOCAL_REF")) ;
	    	PatternGroup externalRef = new PatternGroup(new StringValue("EXTERNAL_REF"),GroupMode.ALL,false);
	        PatternGroup formulaConstant = new PatternGroup(new StringValue("FORMULA_CONSTANT"),GroupMode.ANY,true) ;
	        NameToken functionName = new NameToken(new StringValue("FUNCTION_NAME")) ;
	        PatternGroup argumentList = new PatternGroup(new StringValue("ARGUMENT_LIST"),GroupMode.ALL,false);
	        PatternGroup argumentListX = new PatternGroup(new StringValue("ARGUMENT_LIST_X"),GroupMode.ALL,false);
	        PatternGroup arg = new PatternGroup(new StringValue("ARGUMENT"),GroupMode.ANY,true);
	        PatternGroup area = new PatternGroup(new StringValue("AREA"),GroupMode.ANY,true);
	        PatternGroup localArea = new PatternGroup(new StringValue("LOCAL_AREA"),GroupMode.ANY,false) ;
	        PatternGroup localRange = new PatternGroup(new StringValue("LOCAL_RANGE"),GroupMode.ALL,false) ;
	        PatternGroup colRange = new PatternGroup(new StringValue("LOCAL_COLUMN_RANGE"),GroupMode.ALL,false);
	        
	        LetterRunMatcher columnRef = new LetterRunMatcher(new StringValue("COL_REF"));
	        PatternGroup rowRange = new PatternGroup(new StringValue("LOCAL_ROW_RANGE"),GroupMode.ALL,false); 
	        DigitRunMatcher rowRef = new DigitRunMatcher(new StringValue("ROW_REF"));
	        PatternGroup externalArea = new PatternGroup(new StringValue("EXTERNAL_AREA"),GroupMode.ALL, false);
	        PatternGroup num = new PatternGroup(new StringValue("BASE_CONSTANT"),GroupMode.ANY,true) ;
	        PatternGroup numConst = new PatternGroup(new StringValue("NUMBER_CONSTANT"),GroupMode.ANY,true);
	        PatternGroup log = new PatternGroup(new StringValue("LOGICAL_CONSTANT"),GroupMode.ANY,true) ;
	        PatternGroup dateTime = new PatternGroup(new StringValue("DATE_TIME_CONSTANT"),GroupMode.ANY,true);
	        PatternGroup wsName = new PatternGroup(new StringValue("WORKSHEET_NAME"),GroupMode.ANY,true);
	        NameToken unquotedSheetName = new NameToken(new StringValue("UNQUOTED_WORKSHEET_NAME"));
	        PatternGroup quotedSheetName = new PatternGroup(new StringValue("QUOTED_WORKSHEET_NAME"),GroupMode.ALL,false);
	        PatternGroup qwsp = new PatternGroup(new StringValue("QUOTED_WORKSHEET_NAME_PARTS"),GroupMode.SINGLE,false); 
	        PatternGroup qwsp1 = new PatternGroup(new StringValue("QUOTED_WORKSHEET_NAME_PART"),GroupMode.ANY,false); 
	        PatternGroup qsq = new PatternGroup(new StringValue("QUOTED_SINGLE_QUOTES"),GroupMode.ALL,false); 
	        PatternGroup qsc = new PatternGroup(new StringValue("QUOTED_STRING_CONSTANT"),GroupMode.ALL,false); 
	        // nconst and nconst2 differ only in their name and third constructor argument. Each
	        // gets an engineering parser as its group.
	        DecimalNumberMatcher nconst = new DecimalNumberMatcher(new StringValue("NUM_CONST"),localized,true,false) ;
	        nconst.group = new EngineeringConstantParser() ;
	        DecimalNumberMatcher nconst2 = new DecimalNumberMatcher(new StringValue("UNSIGNED_NUM_CONST"),localized,false,false) ;
	        nconst2.group = new EngineeringConstantParser() ;
	        PatternGroup pcntConst = new PatternGroup(new StringValue("PCNT_CONST"),GroupMode.ALL,false) ;
	        PatternGroup crncy = new PatternGroup(new StringValue("CURRENCY_CONST"),GroupMode.ANY,false);
	        PatternGroup crncy1 = new PatternGroup(new StringValue("CRNCY_CONST_1"),GroupMode.ALL,false);
	        PatternGroup crncy2 = new PatternGroup(new StringValue("CRNCY_CONST_2"),GroupMode.ALL,false);
	        PatternGroup crncy3 = new PatternGroup(new StringValue("CRNCY_CONST_3"),GroupMode.ALL,false);
	        PatternGroup sign = new PatternGroup(new StringValue("SIGN"),GroupMode.ANY,false);
	        // Both character matchers start empty and get their characters further down.
	        CharSetMatcher crAlt1 = new CharSetMatcher(new StringValue("CURRENCY_SYMBOL"), null);
	        CharSetMatcher crAlt2 = new CharSetMatcher(new StringValue("CURRENCY_SYMBOL_SUFFIX"), null);
	        PatternGroup eng = new PatternGroup(new StringValue("ENGINEERING_CONST"),GroupMode.ALL,false) ;
	        PatternGroup eng1 = new PatternGroup(new StringValue("ENGINEERING_SIGN_VALUE"),GroupMode.SINGLE,false) ;
	        PatternGroup eng2 = new PatternGroup(new StringValue("ENGINEERING_INT_CONST_VALUE"),GroupMode.SINGLE,false) ;
	        PatternGroup date = new PatternGroup(new StringValue("DATE_CONSTANT"),GroupMode.ANY,false);
	        PatternGroup date1 = new PatternGroup(new StringValue("DATE_DMY_1_CONST"),GroupMode.ALL, false); 
	        PatternGroup date2 = new PatternGroup(new StringValue("DATE_YDM_1_CONST"),GroupMode.ALL, false); 
	        PatternGroup date3 = new PatternGroup(new StringValue("DATE_DM_1_CONST"),GroupMode.ALL, false);
	        PatternGroup tm = new PatternGroup(new StringValue("TIME_CONSTANT"),GroupMode.ANY,false);
	        PatternGroup tm1 = new PatternGroup(new StringValue("TIME_CONSTANT_1"),GroupMode.ALL,false);
	        PatternGroup tm2 = new PatternGroup(new StringValue("TIME_CONSTANT_2"),GroupMode.ALL,false);
	        PatternGroup seconds = new PatternGroup(new StringValue("COLON_SECOND"),GroupMode.ALL,false);
	        PatternGroup amPm = new PatternGroup(new StringValue("AM_PM"),GroupMode.ANY,false);
	        PatternGroup tmStamp = new PatternGroup(new StringValue("TIMESTAMP_CONSTANT"),GroupMode.ALL,false);
	        PatternGroup day = new PatternGroup(new StringValue("DAY"),GroupMode.ALL,false);
	        PatternGroup day1 = new PatternGroup(new StringValue("DAY_1"),GroupMode.SINGLE,false);
	        PatternGroup month = new PatternGroup(new StringValue("MONTH"),GroupMode.ALL,false);
	        PatternGroup month1 = new PatternGroup(new StringValue("MONTH_1"),GroupMode.SINGLE,false);
	        PatternGroup year = new PatternGroup(new StringValue("YEAR"),GroupMode.ANY,false);
	        PatternGroup year4 = new PatternGroup(new StringValue("YEAR_4"),GroupMode.ALL,false);
	        PatternGroup year2 = new PatternGroup(new StringValue("YEAR_2"),GroupMode.ALL,false);
	        PatternGroup year1 = new PatternGroup(new StringValue("YEAR_1"),GroupMode.ALL,false);
	        PatternGroup hour = new PatternGroup(new StringValue("HOUR"),GroupMode.ALL,false);
	        PatternGroup hour1 = new PatternGroup(new StringValue("HOUR_1"),GroupMode.SINGLE,false);
	        PatternGroup minutes = new PatternGroup(new StringValue("MINUTE"),GroupMode.ALL,false);
	        PatternGroup minutes1 = new PatternGroup(new StringValue("MINUTE_1"),GroupMode.SINGLE,false);
	        PatternGroup second = new PatternGroup(new StringValue("SECOND"),GroupMode.ALL,false);
	        PatternGroup second1 = new PatternGroup(new StringValue("SECOND_1"),GroupMode.SINGLE,false);
	        QuotedStringMatcher str = new QuotedStringMatcher(new StringValue("STRING_CONSTANT")) ;
	        PatternGroup tableRef = new PatternGroup(new StringValue("TABLE_REFERENCE"),GroupMode.ANY,true) ;
	        PatternGroup fullTableRef = new PatternGroup(new StringValue("FULL_TABLE_REFERENCE"),GroupMode.ALL,true) ;
	        NameToken fullTableName = new NameToken(new StringValue("FULL_TABLE_REFERENCE_TABLE_NAME")) ;
	        PatternGroup tableCellRef = new PatternGroup(new StringValue("TABLE_CELL_REFERENCE"),GroupMode.ALL,true) ;
	        NameToken tableCellTableName = new NameToken(new StringValue("TABLE_CELL_REFERENCE_TABLE_NAME")) ;
	        NameToken tableCellRowName = new NameToken(new StringValue("TABLE_CELL_REFERENCE_ROW_NAME"),true,new StringValue("[]"),'\'') ;
	        NameToken tableCellColumnName = new NameToken(new StringValue("TABLE_CELL_REFERENCE_COLUMN_NAME"),true,new StringValue("[]"),'\'') ;
	        PatternGroup tableColumnRef = new PatternGroup(new StringValue("TABLE_COLUMN_REFERENCE"),GroupMode.ALL,true) ;
	        NameToken tableColumnTableName = new NameToken(new StringValue("TABLE_COLUMN_REFERENCE_TABLE_NAME")) ;
	        NameToken tableColumnColumnName = new NameToken(new StringValue("TABLE_COLUMN_REFERENCE_COLUMN_NAME"),true,new StringValue("[]"),'\'') ;
	        PatternGroup tableRowRef = new PatternGroup(new StringValue("TABLE_ROW_REFERENCE"),GroupMode.ALL,true) ;
	        NameToken tableRowTableName = new NameToken(new StringValue("TABLE_ROW_REFERENCE_TABLE_NAME")) ;
	        NameToken tableRowRowName = new NameToken(new StringValue("TABLE_ROW_REFERENCE_ROW_NAME"),true,new StringValue("[]"),'\'') ;
	        NameToken tableRowFirstColumn = new NameToken(new StringValue("TABLE_ROW_REFERENCE_COLUMN_NAME_1"),true,new StringValue("[]"),'\'') ;
	        NameToken tableRowLastColumn = new NameToken(new StringValue("TABLE_ROW_REFERENCE_COLUMN_NAME_2"),true,new StringValue("[]"),'\'') ;
	        PatternGroup tableRangeRef = new PatternGroup(new StringValue("TABLE_RANGE_REFERENCE"),GroupMode.ALL,true) ;
	        NameToken tableRangeTableName = new NameToken(new StringValue("TABLE_RANGE_REFERENCE_TABLE_NAME")) ;
	        NameToken tableRangeFirstColumn = new NameToken(new StringValue("TABLE_RANGE_REFERENCE_COLUMN_NAME_1"),true,new StringValue("[]"),'\'') ;
	        NameToken tableRangeLastColumn = new NameToken(new StringValue("TABLE_RANGE_REFERENCE_COLUMN_NAME_2"),true,new StringValue("[]"),'\'') ;
	    	PatternGroup array = new PatternGroup(new StringValue("ARRAY"),GroupMode.ALL,true);
	        PatternGroup array1 = new PatternGroup(new StringValue("ARRAY_ROWS"),GroupMode.ALL,false); 
	        PatternGroup array1A = new PatternGroup(new StringValue("ARRAY_ROWS_X"),GroupMode.ALL,false); 
	        PatternGroup array2 = new PatternGroup(new StringValue("ARRAY_ROW"),GroupMode.SINGLE,false);
	        PatternGroup array3 = new PatternGroup(new StringValue("ARRAY_VALUES"),GroupMode.ALL,false);
	        PatternGroup array3A = new PatternGroup(new StringValue("ARRAY_VALUES_X"),GroupMode.ALL,false);
	        PatternGroup array4 = new PatternGroup(new StringValue("ARRAY_VALUE"),GroupMode.ANY,false);
	        // Add components to the grammar top-down
	        if( edit){	       
		        root.addNode(formula,QuantifierMode.ONCE, true, true) ;
	        }else{
		        root.addNode(formula, QuantifierMode.ONCE, true, true);
		        root.addNode(constant, QuantifierMode.ONCE, true, true); // Non-formula values.
	        }
	        // Constants accepted without '=' are a date or time, a number, a logical or error
	        // value, or a currency amount. String constants are not among them, so plain words
	        // fall through to a text cell in parseFormula.
	        constant.addNode(dateTime, QuantifierMode.ONCE, true, true) ;
	        constant.addNode(num,QuantifierMode.ONCE, true, true) ;
	        constant.addNode(crncy, QuantifierMode.ONCE, true, true) ;

	        // The '=' belongs to the formula rule alone, so values nested in arguments or brackets
	        // never need one; only the top level does.
	        formula.addChar('=',true) ;
	        formula.addNode(formulaValue, QuantifierMode.ONCE, true, true);
	        formula.group = new DerefFunction() ;
	        // The grammar carries no operator precedence. optionalPart recurses into formulaValue, so
	        // =1-2-3 matches as term 1, operator '-', then the formula value 2-3, nested to the right.
	        formulaValue.addNode(formulaExpression,QuantifierMode.ONCE, true, true) ; 
	        // A bracketed value is an alternative both here and inside term, so in =(1+2)*3 the
	        // first term is the bracketed value.
	        formulaValue.addNode(bFormulaValue, QuantifierMode.ONCE,true,true);
	        bFormulaValue.addChar('(',true) ;
	        bFormulaValue.addNode(formulaValue,QuantifierMode.ONCE,true,true);
	        bFormulaValue.addChar(')',true);
	        bFormulaValue.group = new ObjectCreator() ;
	        formulaExpression.addNode(term,QuantifierMode.ONCE, true, true);
	        // The optional tail lets a single term form a complete expression: =A1 is the term A1
	        // with no operator part.
	        formulaExpression.addNode(optionalPart,QuantifierMode.OPTIONAL,true, true) ;
	        formulaExpression.group = new IfFunction() ;
	        // A term is a signed value, an area, a function call, a table reference, a single
	        // reference or name, a constant, or a bracketed value. area is listed before
	        // reference, whose local reference alone could match the A1 in A1:B2.
	        term.addNode(unaryEquation, QuantifierMode.ONCE, true, true);
	        term.addNode(area,QuantifierMode.ONCE, true, true);
	        term.addNode(function, QuantifierMode.ONCE, true, true);
            term.addNode(tableRef, QuantifierMode.ONCE, true, true);
	        term.addNode(reference,QuantifierMode.ONCE, true, true) ;
	        term.addNode(formulaConstant,QuantifierMode.ONCE, true, true) ;	
	        term.addNode(bFormulaValue,QuantifierMode.ONCE, true, true);

	        optionalPart.addNode(op, QuantifierMode.ONCE, true, true );
	        optionalPart.addNode(formulaValue, QuantifierMode.ONCE, true, true);

	        // The five table forms, with T as the table name: T[], T[[row],[col]], T[col],
	        // T[[row],[first]:[last]] and T[[first]:[last]].
	        tableRef.addNode(fullTableRef,QuantifierMode.ONCE, true, true) ;
	        tableRef.addNode(tableCellRef, QuantifierMode.ONCE, true, true) ;
	        tableRef.addNode(tableColumnRef, QuantifierMode.ONCE, true, true) ;
	        tableRef.addNode(tableRowRef, QuantifierMode.ONCE, true, true) ;
	        tableRef.addNode(tableRangeRef, QuantifierMode.ONCE, true, true) ;
	        tableRef.group = new TableReferenceFunction() ;

	        // A call is an optional '@', a name, then brackets around an optional argument list.
	        // With a comma separator, =@SUM(A1:B2,3) and =NOW() both match.
	        function.addNode(functionNamePrefix,QuantifierMode.OPTIONAL, true, true) ;
	        function.addNode(functionName, QuantifierMode.ONCE, true, true);
	        function.addChar('(',true) ; 
	        function.addNode(argumentList, QuantifierMode.OPTIONAL, true, true) ;
	        function.addChar(')', true) ;
	        function.group = new CountFunction() ;
	        functionNamePrefix.addChar('@',true) ;
	        // The list recurses through argumentListX. After each separator comes a whole new
	        // list, so three arguments nest as arg, then (separator, arg, then (separator, arg)).
	        argumentList.addNode(arg, QuantifierMode.ONCE, true, true) ;
	        argumentList.addNode(argumentListX, QuantifierMode.OPTIONAL, true, true) ;
	        // Arguments are split by the locale's list separator or by a comma. Each argument must
	        // be a full formula value, so F(1,,2) does not match. F() does match, because the
	        // argument list is optional in function.
	        argumentListX.addChar(separator,true) ;
	        argumentListX.addNode(argumentList,QuantifierMode.ONCE, true, true) ;
	        arg.addNode(formulaValue,QuantifierMode.ONCE, true, true) ;
	        // An area is a range on a named sheet or on the current one.
	        area.addNode(externalArea, QuantifierMode.ONCE, true, true);
	        area.addNode(localArea, QuantifierMode.ONCE, true, true) ;
	        // There are three range shapes: two local references around ':', as in A1:B2; two
	        // column runs, as in A:C; and two digit runs, as in 1:3.
	        localArea.addNode(localRange,QuantifierMode.ONCE, true, true);
	        localArea.addNode(colRange, QuantifierMode.ONCE, true, true);
	        localArea.addNode(rowRange, QuantifierMode.ONCE, true, true);
	        localArea.group = new RangeRefFactory() ;
	        localRange.addNode(localRef, QuantifierMode.ONCE, true, true) ;
	        localRange.addChar(':',true) ;
	    	localRange.addNode(localRef, QuantifierMode.ONCE, true, true) ;
	        colRange.addNode(columnRef, QuantifierMode.ONCE, true, true) ;
	        colRange.addChar(':', true);
	        colRange.addNode(columnRef, QuantifierMode.ONCE, true, true) ;
	        rowRange.addNode(rowRef, QuantifierMode.ONCE, true, true) ;
	        rowRange.addChar(':', true);
	        rowRange.addNode(rowRef, QuantifierMode.ONCE, true, true) ;
	        // An external area is a sheet name, '!', then a local area. externalRef below is the same
	        // shape with a single reference.
	        externalArea.addNode(wsName, QuantifierMode.ONCE, true, true) ;
	        externalArea.addChar('!', true) ;
	        externalArea.addNode(localArea, QuantifierMode.ONCE, true, true);
	        externalArea.group = new RuleCreatorA() ;
	        // A reference is a single reference with a sheet name, a local one, or a defined name,
	        // and the defined name is listed last.
	        reference.addNode(externalRef,QuantifierMode.ONCE, true, true) ;
	        reference.addNode(localRef, QuantifierMode.ONCE, true, true) ;
	        reference.addNode(definedName, QuantifierMode.ONCE, true, true);
	        definedName.group = new NameReferenceFactory();
	        localRef.group = new TextBoxFactory();
	        externalRef.addNode(wsName, QuantifierMode.ONCE, true, true);
	        externalRef.addChar('!',true); 
	        externalRef.addNode(localRef, QuantifierMode.ONCE, true, true);
	        externalRef.group = new RuleCreatorB() ;
	        // A sheet name is either a bare name or one in single quotes, and unquoteSheetName
	        // turns either back into plain text.
	        wsName.addNode( unquotedSheetName, QuantifierMode.ONCE, true, true);
	        wsName.addNode(quotedSheetName,QuantifierMode.ONCE, true, true) ; 
	        quotedSheetName.addChar('\'', true) ;
	        quotedSheetName.addNode(qwsp, QuantifierMode.ONCE, true, true);
	        quotedSheetName.addChar('\'',true) ;
	        qwsp.addNode(qwsp1, QuantifierMode.PLUS, true, true) ;
	        // Any character except a single quote, or a doubled single quote.
	        qwsp1.addCharRange((char)1, (char)('\'' - 1), true);
	        qwsp1.addCharRange((char)('\'' + 1), '\uffff', true) ;
	        // A doubled quote inside the name, as in It''s, matches through qsq instead of ending
	        // the name.
	        qwsp1.addNode(qsq, QuantifierMode.ONCE, true, true) ;
	        qsq.addChar('\'', true) ; 
	        qsq.addChar('\'', true);

	        // The sign is followed by a full formula value, not a single term, so the value it
	        // covers can itself contain operators, as 1+2 does in =-1+2.
	        unaryEquation.addSetNode(new StringValue("UNARY_OPERATOR"), QuantifierMode.ONCE, new StringValue("+-"),true) ;
	        unaryEquation.addNode(formulaValue, QuantifierMode.ONCE, true, true) ;
	        unaryEquation.group = new FunctionResolver() ;
	        // Single-character operators are given as a set. The two-character comparisons are
	        // literals, listed before the final set holding a lone < or >.
	        op.addSet(new StringValue("+-*/^&="),true) ;
	        op.addLiteral(new StringValue("<>")) ;
	        op.addLiteral(new StringValue("<=")) ;
	        op.addLiteral(new StringValue(">=")) ;
	        op.addSet(new StringValue("<>"),true) ;
	        // Constants inside a formula are a quoted string, a number, a logical or error value,
	        // or an array.
	        formulaConstant.addNode(qsc, QuantifierMode.ONCE, true, true) ;
	        formulaConstant.addNode(num, QuantifierMode.ONCE, true, true) ;
	        formulaConstant.addNode(array, QuantifierMode.ONCE, true, true);
	        num.addNode(log, QuantifierMode.ONCE, true, true) ;
	        num.addNode(numConst, QuantifierMode.ONCE, true, true) ;
	        // A number is a percent, engineering notation or a plain decimal. Percent and
	        // engineering both begin with nconst and are listed ahead of it.
	        numConst.addNode(pcntConst, QuantifierMode.ONCE, true, true) ;
	        numConst.addNode(eng, QuantifierMode.ONCE, true, true) ;
	        numConst.addNode( nconst, QuantifierMode.ONCE, true, true) ;
	        pcntConst.addNode(nconst, QuantifierMode.ONCE, true, true) ;
	        // For example, 15% is nconst matching 15, then '%'.
	        pcntConst.addChar('%', true) ;
	        pcntConst.group = new PercentFormatter() ;
	        // There are three currency shapes: a symbol then a number, as in $12.50; a sign, a
	        // symbol, then an unsigned number, as in -$5; and a number followed by the euro sign.
	        crncy.addNode(crncy1, QuantifierMode.ONCE, true, true);
	        crncy.addNode(crncy2, QuantifierMode.ONCE, true, true);
	        crncy.addNode(crncy3, QuantifierMode.ONCE, true, true);
	        crncy.group = new CurrencyFormatEvaluator() ;
	        crncy1.addNode(crAlt1, QuantifierMode.ONCE,true, true);
	        crncy1.addNode(nconst, QuantifierMode.ONCE,true, true);
	        crncy2.addNode(sign, QuantifierMode.ONCE,true, true);
	        crncy2.addNode(crAlt1,QuantifierMode.ONCE,true, true);
	        crncy2.addNode(nconst2, QuantifierMode.ONCE,true, true);
	        crncy3.addNode(nconst, QuantifierMode.ONCE,true, true);
	        crncy3.addNode(crAlt2, QuantifierMode.ONCE,true, true);
	        sign.addSet(new StringValue("-+"), true);
	        // The prefix symbols are dollar, pound, euro, yen and fullwidth yen. Only the euro
	        // sign is accepted as a suffix.
	        crAlt1.addChar('$');
	        crAlt1.addChar('\u00A3');
	        crAlt1.addChar('\u20AC') ;
	        crAlt1.addChar('\u00A5'); 
	        crAlt1.addChar('\uFFE5'); // Fullwidth form of 00A5.
	        crAlt2.addChar('\u20AC') ;
	        // The engineering form is nconst, then E or e, then an optional sign, then exponent
	        // digits, as in 1.5E-3.
	        eng.addNode(nconst, QuantifierMode.ONCE, true, true) ;
	        eng.addSet(new StringValue("Ee"),true) ;
	        eng.addNode(eng1, QuantifierMode.OPTIONAL, true, true);
	        eng.addNode(eng2, QuantifierMode.PLUS,true, true) ;
	        eng.group = new EngineeringConstantParser() ;
	        eng1.addSet(new StringValue("+-"), true) ;
	        eng2.addCharRange('0','9',true) ;
	        log.addLiteral(new StringValue("TRUE")) ;
	        log.addLiteral(new StringValue("FALSE")) ;
	        log.group = new FunctionRefEvaluator() ;

	        // The timestamp is listed first. It begins with a date, so date alone could also match
	        // its opening part.
	        dateTime.addNode(tmStamp, QuantifierMode.ONCE, true, true);
	        dateTime.addNode(date, QuantifierMode.ONCE,true,true) ;
	        dateTime.addNode(tm, QuantifierMode.ONCE,true,true);
	        dateTime.group = new DateTimeConverter2() ;
	        tmStamp.addNode(date,QuantifierMode.ONCE,true,true);
	        // A timestamp is a date, a space, then a time.
	        tmStamp.addSpace();
	        tmStamp.addNode(tm,QuantifierMode.ONCE, true,true);
	        // A string constant is str between double quotes. The quotes belong to this rule, and
	        // str matches only what lies between them.
	        qsc.addChar('\"', true) ;
	        qsc.addNode(str, QuantifierMode.ONCE, true, true) ;
	        qsc.addChar('\"',true) ;
	        qsc.group = new RefFactory() ;
	        str.group = new QuoteEscapeEvaluator() ;
	        date.addNode(date1,QuantifierMode.ONCE,true,true) ;
	        date.addNode(date2,QuantifierMode.ONCE,true,true) ;
	        date.addNode(date3,QuantifierMode.ONCE,true,true) ;
	        // The dash date forms exist only when the locale supplies a non-zero dash character.
	        // They repeat date1 to date3 with DASH as the separator.
	        if( CurrencyData.DASH != '\000') {
		        PatternGroup date4 = new PatternGroup(new StringValue("DATE_DMY_2_CONST"),GroupMode.ALL, false); 
		        PatternGroup date5 = new PatternGroup(new StringValue("DATE_YDM_2_CONST"),GroupMode.ALL, false); 
		        PatternGroup date6 = new PatternGroup(new StringValue("DATE_DM_2_CONST"),GroupMode.ALL, false);
		        date.addNode(date4,QuantifierMode.ONCE,true,true) ;
		        date.addNode(date5,QuantifierMode.ONCE,true,true) ;
		        date.addNode(date6,QuantifierMode.ONCE,true,true) ;
		        date4.addNode(day, QuantifierMode.ONCE, true, true) ;
		        date4.addChar(CurrencyData.DASH, true) ;
		        date4.addNode(month,QuantifierMode.ONCE,true,true) ;
		        date4.addChar(CurrencyData.DASH,true); 
		        date4.addNode(year, QuantifierMode.ONCE, true, true) ;
		        date5.addNode(year, QuantifierMode.ONCE, true, true) ;
		        date5.addChar(CurrencyData.DASH,true) ;
		        date5.addNode(month, QuantifierMode.ONCE, true, true) ;
		        date5.addChar(CurrencyData.DASH, true) ;
		        date5.addNode(day, QuantifierMode.ONCE, true, true);
		        date6.addNode(day,QuantifierMode.ONCE,true,true) ;
		        date6.addChar(CurrencyData.DASH,true) ;
		        date6.addNode(month,QuantifierMode.ONCE,true,true) ;
		        // These three rules are local to this block, so each gets its single release here
		        // rather than in the list at the end.
		        date4.release() ;
		        date5.release() ;
		        date6.release() ;

	        }
	        // With the locale date separator, the date shapes are day, month, year; year, month,
	        // day; and day, month with no year.
	        date1.addNode(day,QuantifierMode.ONCE, true, true) ;
	        date1.addChar(CurrencyData.dateSeparator,true) ;
	        date1.addNode(month, QuantifierMode.ONCE, true,true) ;
	        date1.addChar(CurrencyData.dateSeparator,true) ;
	        date1.addNode(year, QuantifierMode.ONCE, true, true);
	        date2.addNode(year,QuantifierMode.ONCE,true,true) ;
	        date2.addChar(CurrencyData.dateSeparator,true) ;
	        date2.addNode(month,QuantifierMode.ONCE,true,true) ;
	        date2.addChar(CurrencyData.dateSeparator,true);
	        date2.addNode(day,QuantifierMode.ONCE, true,true) ;
	        date3.addNode(day,QuantifierMode.ONCE,true,true) ;
	        date3.addChar(CurrencyData.dateSeparator,true) ;
	        date3.addNode(month, QuantifierMode.ONCE,true,true);

	        // There are two time shapes: hour:minute with optional :second and optional am or pm,
	        // as in 9:05 or 9:05:30pm; or an hour followed directly by am or pm, as in 9pm.
	        tm.addNode(tm1,QuantifierMode.ONCE,true,true) ;
	        tm.addNode(tm2,QuantifierMode.ONCE,true,true);
	        tm1.addNode(hour, QuantifierMode.ONCE,true, true) ;
	        tm1.addChar(':', true);
	        tm1.addNode(minutes, QuantifierMode.ONCE,true,true) ;
	        tm1.addNode(seconds,QuantifierMode.OPTIONAL, true, true);
	        tm1.addNode(amPm, QuantifierMode.OPTIONAL, true, true) ;
	        tm2.addNode(hour, QuantifierMode.ONCE, true,true) ;
	        tm2.addNode(amPm, QuantifierMode.ONCE,true,true) ;
	        seconds.addChar(':',true) ; 
	        seconds.addNode(second,QuantifierMode.ONCE, true,true) ;
	        amPm.addLiteral(new StringValue("am")) ;
	        amPm.addLiteral(new StringValue("pm"));
	        // Day, month, hour, minute and second are each one digit plus an optional second
	        // digit, so 7 and 07 both fit.
	        day.addCharRange('0','9',true) ;
	        day.addNode(day1,QuantifierMode.OPTIONAL, false, false) ;
	        day1.addCharRange('0','9',false) ;
	        month.addCharRange('0','9',true) ; 
	        month.addNode(month1, QuantifierMode.OPTIONAL, false, false) ;
	        month1.addCharRange('0','9',false) ;
	        // The year alternatives are four, two or one digits, listed longest first, so 2024, 24
	        // and 4 all fit.
	        year.addNode(year4,QuantifierMode.ONCE, true, true) ;
	        year.addNode(year2,QuantifierMode.ONCE,true,true) ;
	        year.addNode(year1,QuantifierMode.ONCE,true, true) ;
	        year4.addCharRange('0','9',true) ;
	        year4.addCharRange('0','9',false) ;
	        year4.addCharRange('0','9',false) ;
	        year4.addCharRange('0','9',false) ;
	        year2.addCharRange('0','9',true); 
	        year2.addCharRange('0','9',false) ;
	        year1.addCharRange('0','9',true) ;
	        second.addCharRange('0','9',true) ;
	        second.addNode(second1, QuantifierMode.OPTIONAL, false, false); 
	        second1.addCharRange('0','9', false) ;
	        minutes.addCharRange('0','9',true) ;
	        minutes.addNode(minutes1,QuantifierMode.OPTIONAL, false, false) ;
	        minutes1.addCharRange('0','9',false);
	        hour.addCharRange('0','9',true) ;
	        hour.addNode(hour1,QuantifierMode.OPTIONAL,false,false) ;
	        hour1.addCharRange('0', '9',false) ;
	        // Error constants are added to num, so they are accepted as plain cell input, inside
	        // formulas and inside arrays.
	        PatternGroup error = new PatternGroup(new StringValue("ERROR_CONSTANT"),GroupMode.ANY,true) ;
	        num.addNode(error, QuantifierMode.ONCE, true,true);
	        error.addLiteral(new StringValue("#NULL!"));
	        error.addLiteral(new StringValue("#DIV/0!")) ;
	        error.addLiteral(new StringValue("#VALUE!")) ;
	        error.addLiteral(new StringValue("#REF!"));
	        error.addLiteral(new StringValue("#NAME?")) ;
	        error.addLiteral(new StringValue("#NUM!")) ;
	        error.addLiteral(new StringValue("#N/A")) ;
	        error.addLiteral(new StringValue("#GETTING_DATA")) ;
	        error.group = new ReferenceEvaluator() ;
	    	// Array rows are split by ';' and the values in a row by the argument separator, as in
	    	// {1,2;3,4} with a comma. A row's values are optional, so {} and {1;} also match.
	    	array.addChar('{',true) ;
	        array.addNode(array1, QuantifierMode.ONCE,true,true) ;
	        array.addChar('}',true) ; 
	        array.group = new ArrayValuesCollector() ;
	        array1.addNode(array2, QuantifierMode.ONCE,true,true);
	        array1.addNode(array1A,QuantifierMode.OPTIONAL,true,true) ;
	        array1A.addChar(';', true); 
	        array1A.addNode(array1,QuantifierMode.ONCE,true,true);
	        array2.addNode(array3, QuantifierMode.OPTIONAL, true, true) ;
	        array3.addNode(array4, QuantifierMode.ONCE,true,true);
	        array3.addNode(array3A, QuantifierMode.OPTIONAL,true,true);
	        array3A.addChar(separator, true) ;
	        array3A.addNode(array3,QuantifierMode.ONCE, true,true);
	        // Array values can only be constants: numbers, logicals, errors or quoted strings.
	        // References and formulas do not match here.
	        array4.addNode(num, QuantifierMode.ONCE,true, true);
	        array4.addNode(qsc, QuantifierMode.ONCE, true,true);

	        // Table row references use a literal ',' between their bracketed parts, not the locale
	        // separator: T[[row],[first]:[last]].
	        tableRowRef.addNode(tableRowTableName, QuantifierMode.ONCE, true, true);
	        tableRowRef.addChar('[', true ) ;
	    	tableRowRef.addChar('[', true) ;
	    	tableRowRef.addNode( tableRowRowName, QuantifierMode.ONCE, true, true) ;
	    	tableRowRef.addChar(']', true) ;
	        tableRowRef.addChar(',',true) ;
	    	tableRowRef.addChar('[', true) ;
	        tableRowRef.addNode(tableRowFirstColumn, QuantifierMode.ONCE, true, true) ;
	        tableRowRef.addChar(']', true);
	        tableRowRef.addChar(':', true) ;
	        tableRowRef.addChar('[', true) ;
	        tableRowRef.addNode(tableRowLastColumn, QuantifierMode.ONCE, true, true) ;
	        tableRowRef.addChar(']', true) ;
	        tableRowRef.addChar(']', true) ;

	    	fullTableRef.addNode(fullTableName, QuantifierMode.ONCE, true, true) ;
	    	fullTableRef.addChar('[', true) ;
	    	fullTableRef.addChar(']', true) ;

	        // The form T[[row],[column]], again with a literal comma.
	        tableCellRef.addNode(tableCellTableName, QuantifierMode.ONCE, true, true) ;
	        tableCellRef.addChar('[',true);
	    	tableCellRef.addChar('[', true) ;
	        tableCellRef.addNode(tableCellRowName, QuantifierMode.ONCE, true, true) ;
	        tableCellRef.addChar(']',true) ;
	        tableCellRef.addChar(',', true) ;
	        tableCellRef.addChar('[', true) ;
	    	tableCellRef.addNode(tableCellColumnName, QuantifierMode.ONCE,true, true) ;
	        tableCellRef.addChar(']', true) ;
	        tableCellRef.addChar(']',true) ;

	    	// The form T[column], with single brackets.
	    	tableColumnRef.addNode(tableColumnTableName, QuantifierMode.ONCE, true,true) ;
	        tableColumnRef.addChar('[', true) ;
	        tableColumnRef.addNode( tableColumnColumnName, QuantifierMode.ONCE, true,true);
	        tableColumnRef.addChar(']',true);

	    	// The form T[[first]:[last]], covering a span of columns.
	    	tableRangeRef.addNode(tableRangeTableName, QuantifierMode.ONCE, true, true) ;
	    	tableRangeRef.addChar('[', true) ;
	        tableRangeRef.addChar('[', true) ;
	        tableRangeRef.addNode(tableRangeFirstColumn, QuantifierMode.ONCE, true, true);
	        tableRangeRef.addChar(']',true);
	        tableRangeRef.addChar(':',true) ; 
	        tableRangeRef.addChar('[', true) ;
	        tableRangeRef.addNode(tableRangeLastColumn, QuantifierMode.ONCE, true,true);
	        tableRangeRef.addChar(']',true) ; 
	        tableRangeRef.addChar(']',true);

	        // Called once every link is in place and before the local references below are
	        // released.
	        root.visitAll();
	        // root is the only reference handed back. Each rule created above is released exactly
	        // once here, so any rule added to buildGrammar needs its own release line.
	        constant.release() ;
	        formula.release() ; 
	        formulaValue.release();
	        bFormulaValue.release() ;
	        definedName.release() ;
	        formulaExpression.release();
	        term.release() ; 
	        optionalPart.release() ;
	        function.release() ; 
	        functionNamePrefix.release() ;
	        unaryEquation.release() ; 
	        op.release() ;
	        reference.release() ;
	        localRef.release() ;
	        externalRef.release() ;
	        formulaConstant.release() ;
	        functionName.release() ;
	        argumentList.release() ;
	        argumentListX.release() ;
	        arg.release() ;
	        area.release() ;
	        localArea.release() ;
	        localRange.release() ;
	        colRange.release() ;
	        columnRef.release() ;
	        rowRange.release() ;
	        rowRef.release() ;
	        externalArea.release() ; 
	        array.release() ;
	        array1.release() ;
	        array1A.release() ;
	        array2.release() ;
	        array3.release() ;
	        array3A.release() ;
	        array4.release() ;	
	        tableRef.release() ;
	        tableRowRef.release() ;
	        tableRowTableName.release() ;
	        tableRowRowName.release() ;
	        tableRowFirstColumn.release() ;
	        tableRowLastColumn.release() ;
	        fullTableRef.release() ;
	        fullTableName.release() ;
	        tableCellRef.release() ;
	        tableCellTableName.release() ;
	        tableCellRowName.release() ;
	        tableCellColumnName.release() ;
	        tableColumnRef.release() ;
	        tableColumnTableName.release() ;
	        tableColumnColumnName.release() ;
	        tableRangeRef.release() ;
	        tableRangeTableName.release() ;
	        tableRangeFirstColumn.release() ;
	        tableRangeLastColumn.release() ;
	        num.release();
	        error.release() ;
	        numConst.release() ;
	        log.release() ;
	        dateTime.release() ;
	        wsName.release() ;
	        unquotedSheetName.release() ;
	        quotedSheetName.release() ; 
	        qwsp.release() ;
	        qwsp1.release();
	        qsq.release() ; 
	        qsc.release();

	        nconst.release();
	        nconst2.release();
	        pcntConst.release();
	        crncy.release();
	        crncy1.release();
	        crncy2.release();
	        crncy3.release();
	        sign.release();
	        crAlt1.release();
	        crAlt2.release();
	        eng.release();
	        eng1.release();
	        eng2.release();
	        date.release();
	        date1.release();
	        date2.release();
	        date3.release();
	        tm.release();
	        tm1.release();
	        tm2.release();
	        seconds.release();
	        amPm.release();
	        tmStamp.release();
	        day.release();
	        day1.release();
	        month.release();
	        month1.release();
	        year.release();
	        year4.release();
	        year2.release();
	        year1.release();
	        hour.release();
	        hour1.release();
	        minutes.release();
	        minutes1.release();
	        second.release();
	        second1.release();
	       str.release();
	        return root;
	  }
	  /**
	   * Fetches the ColorUtil shared rule for the flag on first use and caches it. The cache keeps
	   * ownership, so parseReference does not release it.
	   */
	  private static PatternGroup getSharedRule(boolean localized){
		  PatternGroup rule ; 
		  if( localized ){
			  if( localizedSharedRule == null ){
				  localizedSharedRule = ColorUtil.sharedRule(localized) ;
			  }
			  rule = localizedSharedRule ;
		  }else{
			  if( sharedRule == null ){
				  sharedRule = ColorUtil.sharedRule(localized) ;
			  }
			  rule = sharedRule ;
		  }
		  return rule ;
	  }
	  /**
	   * Fetches the ColorUtil count rule for the flag on first use and caches it for
	   * parseReferenceAlt, which does not release it.
	   */
	  private static PatternGroup getCountRule(boolean localized){
	    PatternGroup rule ;
	    if( localized){
	      if( localizedCountRule == null ){
	        localizedCountRule = ColorUtil.countRule(localized) ;
	      }
	      rule = localizedCountRule ;
	    }else{
	      if( countRule == null ){
	        countRule = ColorUtil.countRule(localized) ;
	      }
	      rule = countRule ;
	    }
	    return rule ;
	  }


	    /**
	     * Parses src with the shared rule and returns the resolved DateValue. It returns null when
	     * src is null, is empty after trimming, or does not match. value is wrapped in a TextRun
	     * holder that resolution receives. src is rebound to its trimmed value, which is released
	     * here, while the caller's own src is not.
	     */
	    public static DateValue parseReference(StringValue src, boolean localized, ValueHolder value) {
	        DateValue fmt = null;
	        if (src != null) {
	            src = CurrencyData.trim(src);
	            if (!CurrencyData.isEmpty(src)) {
	                PatternGroup rule = FormulaGrammar2.getSharedRule(localized);
	                Cursor2 cursor = new Cursor2(src);
	                ValueList rules = new ValueList();
	                MatchState start = new MatchState();
	                MatchContext context = new MatchContext(cursor, rules, start, TriBool._true, true);
	                if (rule.matchToken(context)) {
	                    start.node = rule;
	                    TextRun holder = new TextRun(value);
	                    fmt = (DateValue) start.resolve(src, holder);
	                    holder.release();
	                }
	                context.release();
	                cursor.release();
	                CurrencyData.clearList(rules);
	                rules.release();
	                start.release();
	            }
	            if (src != null) {
	                src.release();
	            }
	        }
	        return fmt;
	    }
	    /**
	     * Follows the same steps and null cases as parseReference, but uses the count rule and
	     * wraps value in a FormatOutput holder.
	     */
	    public static DateValue parseReferenceAlt(StringValue s, boolean localized, ValueHolder value){
	      DateValue fmt = null ;
	      if( s != null ){
	      s = CurrencyData.trim(s) ;
	      if( !CurrencyData.isEmpty(s)){
	        PatternGroup rule = FormulaGrammar2.getCountRule(localized) ;
	        Cursor2 cursor = new Cursor2(s) ;
	        ValueList rules = new ValueList() ;
	        MatchState start = new MatchState() ; 
	        MatchContext context = new MatchContext(cursor,rules,start,TriBool._true,true) ;
	        if( rule.matchToken(context)){
	          start.node = rule ;
	          FormatOutput holder = new FormatOutput(value) ;
	          fmt = (DateValue) start.resolve(s,holder);
	          holder.release() ;
	        }
	        context.release() ;
	        cursor.release() ;
	        CurrencyData.clearList(rules);
	        rules.release() ;
	        start.release() ; 
	      }
	      if( s != null ){
	        s.release() ; 
	      }
	      }
	      return fmt ;
	  }

	  /**
	   * Created once with the same arguments as nconst in a localized grammar, and kept until
	   * clearCaches.
	   */
	  private static DecimalNumberMatcher getNumConstant(){
	    if( numConstant == null ){
	        numConstant = new DecimalNumberMatcher(new StringValue("NUM_CONST"), true, true, false) ;
	        numConstant.group = new EngineeringConstantParser() ;
	    }
	    return numConstant ;
	  }
 /**
  * Returns true when the trimmed src matches the number rule, and writes the parsed value into
  * v.total when v is given. It returns false for null, empty or unmatched input. With v null, the
  * call still reports whether src parses as a number.
  */
 public static boolean parseNumber(StringValue src, Accumulator v){
   boolean result = true ;
   boolean parsed = false ;
   if( src != null ){
   StringValue source = CurrencyData.trim(src) ;
   if( !CurrencyData.isEmpty(source)){
     DecimalNumberMatcher matcher = getNumConstant() ;
     Cursor2 cursor = new Cursor2(source) ;
	      ValueList rules = new ValueList() ;
	      MatchState m = new MatchState() ; 
	      MatchContext context = new MatchContext(cursor,rules,m,TriBool._true,true) ;
     if( matcher.matchToken(context)){
       m.node = matcher ;
       // Resolution gets no holder here, unlike in the other parse methods.
       NumericFormat n = (NumericFormat)m.resolve(source,null) ;
       if( n != null){
         if( v != null ){
           v.total = n.value;
         }
		  n.release(); 
     }else{
       result = false;
       }
     }else{
       result = false;
     }
	      context.release() ; 
	      cursor.release() ; 
	      CurrencyData.clearList(rules);
	      rules.release() ; 
	      m.release() ;
	      // parsed starts false and takes result only here, so it stays false whenever the input
	      // was null or empty after trimming.
	      parsed = result ;
   }
   if( source != null ){
     source.release() ; 
   }
   }
 
   return parsed ;
 } 

}
