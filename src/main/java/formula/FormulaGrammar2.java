package formula;

/*
 * Builds and caches the formula grammars and uses them to parse cell input,
 * references and numbers.
 */
public final class FormulaGrammar2 extends DocumentLayoutHelper{
	  private static GrammarRule localizedGrammar = null ;
	  private static GrammarRule grammar = null ;
	  private static GrammarRule localizedEditGrammar = null ;
	  private static GrammarRule editGrammar = null ;
	  private static DecimalNumberMatcher numConstant = null ;
	  private static GrammarRule sharedRule = null ;
	  private static GrammarRule localizedSharedRule = null ;
	  private static GrammarRule countRule = null ;
	  private static GrammarRule localizedCountRule = null;

	  /**
	   * Always returns a new cell. Blank input and input the non-edit grammar cannot match become
	   * text cells holding text as passed in, untrimmed.
	   */
	  public static CellData2 parseFormula( SheetModel sheet, StringValue text, FormatSpec fmt, boolean localized) {
		  CellData2 cell2 = null;
		   StringValue source = CurrencyData.trim(text) ;
		   if( !CurrencyData.isEmpty(source)) {
		     // The grammar stays owned by the cache, so it is not released here.
		     GrammarRule rule = getGrammar( localized, false) ;
		      Cursor2 cursor = new Cursor2(source) ;
			   ValueList rules = new ValueList() ;
			   MatchState start = new MatchState() ; 
			   MatchContext context = new MatchContext(cursor,rules,start,TriBool._true,true) ;
		      if( rule.matchToken(context)) {
				         // The root state has no node until a match succeeds; it is tagged with
				         // the grammar before resolve.
				         start.node = rule ;
	                     SheetRecordHolder holder = new SheetRecordHolder(sheet,fmt,false);
				         Expression dest = (Expression)start.resolve(source,holder);
				         // A match that resolves to no expression is kept as a text expression
				         // over the trimmed input.
				         if ( dest == null ) {
				           dest = new TextValue(null,source,false) ; 
				         }
				         FunctionFormulas.simplifyFormula(dest);
				         cell2 = new CellData2(sheet);
                          cell2.setFormula(dest,holder.dirty);     
				         FormatSpec v2;
				         // Every branch takes its own reference to v2, whether from the record,
				         // the array result or the caller's fmt. That reference is released once
				         // setBlip has it.
				         if( !holder.dirty) {
				           v2 = holder.record == null ? null : ((FormatSpec)holder.record.retain());
				         } else {
				           v2 = dest.evaluateArray(null);
				           // If evaluation gives no format, the caller's fmt is used. When fmt is
				           // null as well, v2 stays null and no shape is set.
				           if( v2 == null) {
				             v2 = fmt== null ? null : ((FormatSpec)fmt.retain());
				           }
				         }
                        if( v2 != null) {
					        	        // The shape starts from the cell's current format and
					        	        // takes v2 as its blip.
					        	        ShapeBundle sh = new ShapeBundle(cell2.getFormat());
                                       sh.setBlip(v2);
					        	        if( v2 != null) {
					        	          v2.release();
					        	        }
                                       cell2.setShape(sh,false);
                                       sh.release();
				           }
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
                  // Stores text as given, not the trimmed copy.
                  cell2.setValue(text, CellType._ct_text, NumberDataType._dt_general);
		      }
				       // On both branches the context is released before the cursor, rule list and
				       // start state it was built over.
				       context.release();
				       CurrencyData.clearList(rules) ;
				       rules.release();
				       start.release() ;
				       cursor.release() ;
		   }else {
		      cell2 = new CellData2(sheet);
			   cell2.setValue(text, CellType._ct_text, NumberDataType._dt_general);
		   }
		   if( source != null) {
		     source.release() ;
		   }
            return cell2 ;
	  }

	    /**
	     * Returns a new string that the caller must release. The sheet name is the last child of
	     * m. An unquoted name is trimmed. A quoted name takes the parts between its quote
	     * characters and turns each doubled quote back into one, so 'O''Brien' gives O'Brien.
	     */
	    public static StringValue unquoteSheetName(MatchState m, StringValue src) {
	        StringValue nm1;
	        MatchState ctx = (MatchState) CurrencyData.lastElement(m.children);
	        if (CurrencyData.equalsIgnoreCaseString(ctx.node.name, "UNQUOTED_WORKSHEET_NAME")) {
	            nm1 = ctx.textOf(src);
	            StringValue nm2 = CurrencyData.trim(nm1);
	            if (nm1 != null) {
	                nm1.release();
	            }
	            nm1 = nm2;
	        } else {
	            // Child 1 is the parts rule, because m6 in buildGrammar adds an opening quote,
	            // then qwsp, then a closing quote.
	            MatchState qwsp = (MatchState) CurrencyData.elementAt(ctx.children, 1);
	            nm1 = qwsp.textOf(src);
	            StringValue nm2 = CurrencyData.replaceCopyStrings(nm1, "''", "'", true);
	            if (nm1 != null) {
	                nm1.release();
	            }
	            nm1 = nm2;
	        }
	        return nm1;
	    }

	  /**
	   * Drops every cached grammar and matcher. The list separator, date separator and DASH are
	   * read only while a grammar is built, so a change to them reaches parsing only after this
	   * runs and the next getter rebuilds.
	   */
	  public static void clearCaches() {
          if (localizedGrammar != null) {
              // The grammar graph has cycles: a1 reaches itself through a3 and a5, through
              // bFormulaValue, and through function arguments. Its links are therefore cut with
              // unlinkAll before the cached reference is released.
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
	     * @param m True for the localized grammar, which uses the locale's list
	     *          separator. False uses a comma.
	     * @param edit True if the edit grammar is required.
	     */

	    public static GrammarRule getGrammar(boolean m, boolean edit) {
	        // There are four cached grammars, one per pair of localized and edit flags. Each is
	        // built on first use and kept until clearCaches. Callers get the cached rule with no
	        // added reference and must not release it.
	        GrammarRule grm;
	        if (edit){
	            if (m) {
	                if (localizedEditGrammar == null) {
	                    localizedEditGrammar = buildGrammar(m, edit);
	                }
	                grm = localizedEditGrammar;
	            } else {
	                if (editGrammar == null) {
	                    editGrammar = buildGrammar(m, edit);
	                }
	                grm = editGrammar;
	            }
	        }
	        else if (m) {
	            if (localizedGrammar == null) {
	                localizedGrammar = buildGrammar(m, edit);
	            }
	            grm = localizedGrammar;
	        } else {
	            if (grammar == null) {
	                grammar = buildGrammar(m, edit);
	            }
	            grm = grammar;
	        }
	        return grm;
	    }

	    /**
	     * Builds a new grammar graph. The separator splits function arguments and array values.
	     * Both roots are named EDIT_STR; only their rule type and alternatives differ.
	     */
	    private static GrammarRule buildGrammar(boolean localized, boolean edit) {
	        char separator;
	        if (localized) {
	            // Localized uses the locale's list separator in the argument list.
	            separator = CurrencyData.listSeparator;
	        } else {
	            // Non-localized uses a comma in the argument list.
	            separator = ',';
	        }
	        GrammarRule m ; 
	        // The edit grammar offers only the '='-prefixed formula. The other grammar also takes
	        // a bare constant: a date or time, number, logical, error or currency value. Input
	        // that is neither falls to the text branch of parseFormula.
	        if( edit) {
	          m = new GrammarRule(new StringValue("EDIT_STR"), RuleType.LIST,true);
	        }else {
		        m = new GrammarRule(new StringValue("EDIT_STR"), RuleType.VALUE,true);
	        }
	        GrammarRule constant = new GrammarRule(new StringValue("CONSTANT"),RuleType.VALUE,true) ;
	        NameToken definedName = new NameToken(new StringValue("DEFINED_NAME"), false,true) ;
	        GrammarRule m1 = new GrammarRule(new StringValue("FORMULA"),RuleType.COMPOSITE,true);
	        GrammarRule a1 = new GrammarRule(new StringValue("FORMULA_VALUE"),RuleType.VALUE,false);
	        GrammarRule bFormulaValue = new GrammarRule(new StringValue("BRACKETED_FORMULA_VALUE"),RuleType.COMPOSITE,true) ;
	        GrammarRule a3 = new GrammarRule(new StringValue("FORMULA_EXPRESSION"),RuleType.COMPOSITE,false);
	        GrammarRule a4 = new GrammarRule(new StringValue("TERM"),RuleType.VALUE,false);
	        GrammarRule a5 = new GrammarRule(new StringValue("FE_OPTIONAL_PART"),RuleType.COMPOSITE,false) ;
	        GrammarRule f1 = new GrammarRule(new StringValue("FUNCTION"),RuleType.COMPOSITE,false);
	        GrammarRule f2 = new GrammarRule(new StringValue("FUNCTION_NAME_PREFIX"),RuleType.LIST,false);
	        GrammarRule u1 = new GrammarRule(new StringValue("UNARY_EQUATION"),RuleType.COMPOSITE,false) ;

	        GrammarRule op = new GrammarRule(new StringValue("BINARY_OPERATOR"),RuleType.VALUE,false);
	        GrammarRule reference = new GrammarRule(new StringValue("REFERENCE"),RuleType.VALUE,false) ;
	        NumberSuffixMatcher m2 = new NumberSuffixMatcher(new StringValue("LOCAL_REF")) ;
	    	GrammarRule r2A = new GrammarRule(new StringValue("EXTERNAL_REF"),RuleType.COMPOSITE,false);
	        GrammarRule formulaConstant = new GrammarRule(new StringValue("FORMULA_CONSTANT"),RuleType.VALUE,true) ;
	        NameToken functionName = new NameToken(new StringValue("FUNCTION_NAME")) ;
	        GrammarRule g1 = new GrammarRule(new StringValue("ARGUMENT_LIST"),RuleType.COMPOSITE,false);
	        GrammarRule g11 = new GrammarRule(new StringValue("ARGUMENT_LIST_X"),RuleType.COMPOSITE,false);
	        GrammarRule arg = new GrammarRule(new StringValue("ARGUMENT"),RuleType.VALUE,true);
	        GrammarRule area = new GrammarRule(new StringValue("AREA"),RuleType.VALUE,true);
	        GrammarRule localArea = new GrammarRule(new StringValue("LOCAL_AREA"),RuleType.VALUE,false) ;
	        GrammarRule localRange = new GrammarRule(new StringValue("LOCAL_RANGE"),RuleType.COMPOSITE,false) ;
	        GrammarRule colRange = new GrammarRule(new StringValue("LOCAL_COLUMN_RANGE"),RuleType.COMPOSITE,false);
	        
	        LetterRunMatcher m3 = new LetterRunMatcher(new StringValue("COL_REF"));
	        GrammarRule rowRange = new GrammarRule(new StringValue("LOCAL_ROW_RANGE"),RuleType.COMPOSITE,false); 
	        DigitRunMatcher m4 = new DigitRunMatcher(new StringValue("ROW_REF"));
	        GrammarRule k1 = new GrammarRule(new StringValue("EXTERNAL_AREA"),RuleType.COMPOSITE, false);
	        GrammarRule num = new GrammarRule(new StringValue("BASE_CONSTANT"),RuleType.VALUE,true) ;
	        GrammarRule numConst = new GrammarRule(new StringValue("NUMBER_CONSTANT"),RuleType.VALUE,true);
	        GrammarRule log = new GrammarRule(new StringValue("LOGICAL_CONSTANT"),RuleType.VALUE,true) ;
	        GrammarRule dateTime = new GrammarRule(new StringValue("DATE_TIME_CONSTANT"),RuleType.VALUE,true);
	        GrammarRule wsName = new GrammarRule(new StringValue("WORKSHEET_NAME"),RuleType.VALUE,true);
	        NameToken m5 = new NameToken(new StringValue("UNQUOTED_WORKSHEET_NAME"));
	        GrammarRule m6 = new GrammarRule(new StringValue("QUOTED_WORKSHEET_NAME"),RuleType.COMPOSITE,false);
	        GrammarRule qwsp = new GrammarRule(new StringValue("QUOTED_WORKSHEET_NAME_PARTS"),RuleType.LIST,false); 
	        GrammarRule qwsp1 = new GrammarRule(new StringValue("QUOTED_WORKSHEET_NAME_PART"),RuleType.VALUE,false); 
	        GrammarRule qsq = new GrammarRule(new StringValue("QUOTED_SINGLE_QUOTES"),RuleType.COMPOSITE,false); 
	        GrammarRule qsc = new GrammarRule(new StringValue("QUOTED_STRING_CONSTANT"),RuleType.COMPOSITE,false); 
	        DecimalNumberMatcher nconst = new DecimalNumberMatcher(new StringValue("NUM_CONST"),localized,true,false) ;
	        nconst.resolver = new EngineeringConstantParser() ;
	        DecimalNumberMatcher nconst2 = new DecimalNumberMatcher(new StringValue("UNSIGNED_NUM_CONST"),localized,false,false) ;
	        nconst2.resolver = new EngineeringConstantParser() ;
	        GrammarRule pcntConst = new GrammarRule(new StringValue("PCNT_CONST"),RuleType.COMPOSITE,false) ;
	        GrammarRule crncy = new GrammarRule(new StringValue("CURRENCY_CONST"),RuleType.VALUE,false);
	        GrammarRule crncy1 = new GrammarRule(new StringValue("CRNCY_CONST_1"),RuleType.COMPOSITE,false);
	        GrammarRule crncy2 = new GrammarRule(new StringValue("CRNCY_CONST_2"),RuleType.COMPOSITE,false);
	        GrammarRule crncy3 = new GrammarRule(new StringValue("CRNCY_CONST_3"),RuleType.COMPOSITE,false);
	        GrammarRule sign = new GrammarRule(new StringValue("SIGN"),RuleType.VALUE,false);
	        CharSetMatcher crAlt1 = new CharSetMatcher(new StringValue("CURRENCY_SYMBOL"), null);
	        CharSetMatcher crAlt2 = new CharSetMatcher(new StringValue("CURRENCY_SYMBOL_SUFFIX"), null);
	        GrammarRule eng = new GrammarRule(new StringValue("ENGINEERING_CONST"),RuleType.COMPOSITE,false) ;
	        GrammarRule eng1 = new GrammarRule(new StringValue("ENGINEERING_SIGN_VALUE"),RuleType.LIST,false) ;
	        GrammarRule eng2 = new GrammarRule(new StringValue("ENGINEERING_INT_CONST_VALUE"),RuleType.LIST,false) ;
	        GrammarRule date = new GrammarRule(new StringValue("DATE_CONSTANT"),RuleType.VALUE,false);
	        GrammarRule date1 = new GrammarRule(new StringValue("DATE_DMY_1_CONST"),RuleType.COMPOSITE, false); 
	        GrammarRule date2 = new GrammarRule(new StringValue("DATE_YDM_1_CONST"),RuleType.COMPOSITE, false); 
	        GrammarRule date3 = new GrammarRule(new StringValue("DATE_DM_1_CONST"),RuleType.COMPOSITE, false);
	        GrammarRule tm = new GrammarRule(new StringValue("TIME_CONSTANT"),RuleType.VALUE,false);
	        GrammarRule tm1 = new GrammarRule(new StringValue("TIME_CONSTANT_1"),RuleType.COMPOSITE,false);
	        GrammarRule tm2 = new GrammarRule(new StringValue("TIME_CONSTANT_2"),RuleType.COMPOSITE,false);
	        GrammarRule seconds = new GrammarRule(new StringValue("COLON_SECOND"),RuleType.COMPOSITE,false);
	        GrammarRule amPm = new GrammarRule(new StringValue("AM_PM"),RuleType.VALUE,false);
	        GrammarRule tmStamp = new GrammarRule(new StringValue("TIMESTAMP_CONSTANT"),RuleType.COMPOSITE,false);
	        GrammarRule day = new GrammarRule(new StringValue("DAY"),RuleType.COMPOSITE,false);
	        GrammarRule day1 = new GrammarRule(new StringValue("DAY_1"),RuleType.LIST,false);
	        GrammarRule month = new GrammarRule(new StringValue("MONTH"),RuleType.COMPOSITE,false);
	        GrammarRule month1 = new GrammarRule(new StringValue("MONTH_1"),RuleType.LIST,false);
	        GrammarRule year = new GrammarRule(new StringValue("YEAR"),RuleType.VALUE,false);
	        GrammarRule year4 = new GrammarRule(new StringValue("YEAR_4"),RuleType.COMPOSITE,false);
	        GrammarRule year2 = new GrammarRule(new StringValue("YEAR_2"),RuleType.COMPOSITE,false);
	        GrammarRule year1 = new GrammarRule(new StringValue("YEAR_1"),RuleType.COMPOSITE,false);
	        GrammarRule hour = new GrammarRule(new StringValue("HOUR"),RuleType.COMPOSITE,false);
	        GrammarRule hour1 = new GrammarRule(new StringValue("HOUR_1"),RuleType.LIST,false);
	        GrammarRule minutes = new GrammarRule(new StringValue("MINUTE"),RuleType.COMPOSITE,false);
	        GrammarRule minutes1 = new GrammarRule(new StringValue("MINUTE_1"),RuleType.LIST,false);
	        GrammarRule second = new GrammarRule(new StringValue("SECOND"),RuleType.COMPOSITE,false);
	        GrammarRule second1 = new GrammarRule(new StringValue("SECOND_1"),RuleType.LIST,false);
	        StringMatcher str = new StringMatcher(new StringValue("STRING_CONSTANT")) ;
	        GrammarRule t2A = new GrammarRule(new StringValue("TABLE_REFERENCE"),RuleType.VALUE,true) ;
	        GrammarRule t2B = new GrammarRule(new StringValue("FULL_TABLE_REFERENCE"),RuleType.COMPOSITE,true) ;
	        NameToken t2B1 = new NameToken(new StringValue("FULL_TABLE_REFERENCE_TABLE_NAME")) ;
	        GrammarRule t2C = new GrammarRule(new StringValue("TABLE_CELL_REFERENCE"),RuleType.COMPOSITE,true) ;
	        NameToken t2C1 = new NameToken(new StringValue("TABLE_CELL_REFERENCE_TABLE_NAME")) ;
	        NameToken t2C2 = new NameToken(new StringValue("TABLE_CELL_REFERENCE_ROW_NAME"),true,new StringValue("[]"),'\'') ;
	        NameToken t2C3 = new NameToken(new StringValue("TABLE_CELL_REFERENCE_COLUMN_NAME"),true,new StringValue("[]"),'\'') ;
	        GrammarRule t2D = new GrammarRule(new StringValue("TABLE_COLUMN_REFERENCE"),RuleType.COMPOSITE,true) ;
	        NameToken t2D1 = new NameToken(new StringValue("TABLE_COLUMN_REFERENCE_TABLE_NAME")) ;
	        NameToken t2D2 = new NameToken(new StringValue("TABLE_COLUMN_REFERENCE_COLUMN_NAME"),true,new StringValue("[]"),'\'') ;
	        GrammarRule t2E = new GrammarRule(new StringValue("TABLE_ROW_REFERENCE"),RuleType.COMPOSITE,true) ;
	        NameToken t2E1 = new NameToken(new StringValue("TABLE_ROW_REFERENCE_TABLE_NAME")) ;
	        NameToken t2E2 = new NameToken(new StringValue("TABLE_ROW_REFERENCE_ROW_NAME"),true,new StringValue("[]"),'\'') ;
	        NameToken t2E3 = new NameToken(new StringValue("TABLE_ROW_REFERENCE_COLUMN_NAME_1"),true,new StringValue("[]"),'\'') ;
	        NameToken t2E4 = new NameToken(new StringValue("TABLE_ROW_REFERENCE_COLUMN_NAME_2"),true,new StringValue("[]"),'\'') ;
	        GrammarRule t2F = new GrammarRule(new StringValue("TABLE_RANGE_REFERENCE"),RuleType.COMPOSITE,true) ;
	        NameToken t2F1 = new NameToken(new StringValue("TABLE_RANGE_REFERENCE_TABLE_NAME")) ;
	        NameToken t2F2 = new NameToken(new StringValue("TABLE_RANGE_REFERENCE_COLUMN_NAME_1"),true,new StringValue("[]"),'\'') ;
	        NameToken t2F3 = new NameToken(new StringValue("TABLE_RANGE_REFERENCE_COLUMN_NAME_2"),true,new StringValue("[]"),'\'') ;
	    	GrammarRule array = new GrammarRule(new StringValue("ARRAY"),RuleType.COMPOSITE,true);
	        GrammarRule array1 = new GrammarRule(new StringValue("ARRAY_ROWS"),RuleType.COMPOSITE,false); 
	        GrammarRule array1A = new GrammarRule(new StringValue("ARRAY_ROWS_X"),RuleType.COMPOSITE,false); 
	        GrammarRule array2 = new GrammarRule(new StringValue("ARRAY_ROW"),RuleType.LIST,false);
	        GrammarRule array3 = new GrammarRule(new StringValue("ARRAY_VALUES"),RuleType.COMPOSITE,false);
	        GrammarRule array3A = new GrammarRule(new StringValue("ARRAY_VALUES_X"),RuleType.COMPOSITE,false);
	        GrammarRule array4 = new GrammarRule(new StringValue("ARRAY_VALUE"),RuleType.VALUE,false);
	        // Add components to the grammar top-down
	        if( edit){	       
		        m.addRule(m1,LinkKind.REQUIRED, true, true) ;
	        }else{
		        m.addRule(m1, LinkKind.REQUIRED, true, true);
		        m.addRule(constant, LinkKind.REQUIRED, true, true); // Non-formula values.
	        }
	        constant.addRule(dateTime, LinkKind.REQUIRED, true, true) ;
	        constant.addRule(num,LinkKind.REQUIRED, true, true) ;
	        constant.addRule(crncy, LinkKind.REQUIRED, true, true) ;

	        // A formula is '=' followed by one formula value, e.g. =1+2.
	        m1.addChar('=',true) ;
	        m1.addRule(a1, LinkKind.REQUIRED, true, true);
	        m1.resolver = new DerefFunction() ;
	        // The grammar carries no operator precedence. a5 recurses into a1, so =1-2-3 matches
	        // as term 1, operator '-', then the formula value 2-3, nested to the right.
	        a1.addRule(a3,LinkKind.REQUIRED, true, true) ; 
	        a1.addRule(bFormulaValue, LinkKind.REQUIRED,true,true);
	        bFormulaValue.addChar('(',true) ;
	        bFormulaValue.addRule(a1,LinkKind.REQUIRED,true,true);
	        bFormulaValue.addChar(')',true);
	        bFormulaValue.resolver = new ElementTokenizer() ;
	        a3.addRule(a4,LinkKind.REQUIRED, true, true);
	        a3.addRule(a5,LinkKind.OPTIONAL,true, true) ;
	        a3.resolver = new IfFunction() ;
	        a4.addRule(u1, LinkKind.REQUIRED, true, true);
	        a4.addRule(area,LinkKind.REQUIRED, true, true);
	        a4.addRule(f1, LinkKind.REQUIRED, true, true);
            a4.addRule(t2A, LinkKind.REQUIRED, true, true);
	        a4.addRule(reference,LinkKind.REQUIRED, true, true) ;
	        a4.addRule(formulaConstant,LinkKind.REQUIRED, true, true) ;	
	        a4.addRule(bFormulaValue,LinkKind.REQUIRED, true, true);

	        a5.addRule(op, LinkKind.REQUIRED, true, true );
	        a5.addRule(a1, LinkKind.REQUIRED, true, true);

	        t2A.addRule(t2B,LinkKind.REQUIRED, true, true) ;
	        t2A.addRule(t2C, LinkKind.REQUIRED, true, true) ;
	        t2A.addRule(t2D, LinkKind.REQUIRED, true, true) ;
	        t2A.addRule(t2E, LinkKind.REQUIRED, true, true) ;
	        t2A.addRule(t2F, LinkKind.REQUIRED, true, true) ;
	        t2A.resolver = new TableReferenceResolver() ;

	        // An optional '@' may come before the function name.
	        f1.addRule(f2,LinkKind.OPTIONAL, true, true) ;
	        f1.addRule(functionName, LinkKind.REQUIRED, true, true);
	        f1.addChar('(',true) ; 
	        f1.addRule(g1, LinkKind.OPTIONAL, true, true) ;
	        f1.addChar(')', true) ;
	        f1.resolver = new CountFunction() ;
	        f2.addChar('@',true) ;
	        g1.addRule(arg, LinkKind.REQUIRED, true, true) ;
	        g1.addRule(g11, LinkKind.OPTIONAL, true, true) ;
	        // Arguments are split by the locale's list separator or by a comma. Each argument must
	        // be a full formula value, so F(1,,2) does not match. F() does match, because the
	        // argument list is optional in f1.
	        g11.addChar(separator,true) ;
	        g11.addRule(g1,LinkKind.REQUIRED, true, true) ;
	        arg.addRule(a1,LinkKind.REQUIRED, true, true) ;
	        area.addRule(k1, LinkKind.REQUIRED, true, true);
	        area.addRule(localArea, LinkKind.REQUIRED, true, true) ;
	        localArea.addRule(localRange,LinkKind.REQUIRED, true, true);
	        localArea.addRule(colRange, LinkKind.REQUIRED, true, true);
	        localArea.addRule(rowRange, LinkKind.REQUIRED, true, true);
	        localArea.resolver = new TextRangeFactory() ;
	        localRange.addRule(m2, LinkKind.REQUIRED, true, true) ;
	        localRange.addChar(':',true) ;
	    	localRange.addRule(m2, LinkKind.REQUIRED, true, true) ;
	        colRange.addRule(m3, LinkKind.REQUIRED, true, true) ;
	        colRange.addChar(':', true);
	        colRange.addRule(m3, LinkKind.REQUIRED, true, true) ;
	        rowRange.addRule(m4, LinkKind.REQUIRED, true, true) ;
	        rowRange.addChar(':', true);
	        rowRange.addRule(m4, LinkKind.REQUIRED, true, true) ;
	        // An external area is a sheet name, '!', then a local area. r2A below is the same
	        // shape with a single reference.
	        k1.addRule(wsName, LinkKind.REQUIRED, true, true) ;
	        k1.addChar('!', true) ;
	        k1.addRule(localArea, LinkKind.REQUIRED, true, true);
	        k1.resolver = new RuleCreatorA() ;
	        reference.addRule(r2A,LinkKind.REQUIRED, true, true) ;
	        reference.addRule(m2, LinkKind.REQUIRED, true, true) ;
	        reference.addRule(definedName, LinkKind.REQUIRED, true, true);
	        definedName.resolver = new NameReferenceFactory();
	        m2.resolver = new TextBoxFactory();
	        r2A.addRule(wsName, LinkKind.REQUIRED, true, true);
	        r2A.addChar('!',true); 
	        r2A.addRule(m2, LinkKind.REQUIRED, true, true);
	        r2A.resolver = new RuleCreatorB() ;
	        wsName.addRule( m5, LinkKind.REQUIRED, true, true);
	        wsName.addRule(m6,LinkKind.REQUIRED, true, true) ; 
	        m6.addChar('\'', true) ;
	        m6.addRule(qwsp, LinkKind.REQUIRED, true, true);
	        m6.addChar('\'',true) ;
	        qwsp.addRule(qwsp1, LinkKind.REPEATED, true, true) ;
	        // Any character except a single quote, or a doubled single quote.
	        qwsp1.addCharRange((char)1, (char)('\'' - 1), true);
	        qwsp1.addCharRange((char)('\'' + 1), '\uffff', true) ;
	        qwsp1.addRule(qsq, LinkKind.REQUIRED, true, true) ;
	        qsq.addChar('\'', true) ; 
	        qsq.addChar('\'', true);

	        u1.addNamedSet(new StringValue("UNARY_OPERATOR"), LinkKind.REQUIRED, new StringValue("+-"),true) ;
	        // The unary sign takes a whole formula value, so -1+2 matches as '-' applied to 1+2 in
	        // the match tree.
	        u1.addRule(a1, LinkKind.REQUIRED, true, true) ;
	        u1.resolver = new FunctionResolver() ;
	        // These are single-character operators, with '=' used as a comparison. The
	        // two-character comparisons are added before the lone '<' and '>' set below; keep that
	        // order when adding operators.
	        op.addSet(new StringValue("+-*/^&="),true) ;
	        op.addLiteral(new StringValue("<>")) ;
	        op.addLiteral(new StringValue("<=")) ;
	        op.addLiteral(new StringValue(">=")) ;
	        op.addSet(new StringValue("<>"),true) ;
	        formulaConstant.addRule(qsc, LinkKind.REQUIRED, true, true) ;
	        formulaConstant.addRule(num, LinkKind.REQUIRED, true, true) ;
	        formulaConstant.addRule(array, LinkKind.REQUIRED, true, true);
	        num.addRule(log, LinkKind.REQUIRED, true, true) ;
	        num.addRule(numConst, LinkKind.REQUIRED, true, true) ;
	        // Percent (5%), exponent (1.5E-3) and plain number forms, all built on nconst.
	        numConst.addRule(pcntConst, LinkKind.REQUIRED, true, true) ;
	        numConst.addRule(eng, LinkKind.REQUIRED, true, true) ;
	        numConst.addRule( nconst, LinkKind.REQUIRED, true, true) ;
	        pcntConst.addRule(nconst, LinkKind.REQUIRED, true, true) ;
	        pcntConst.addChar('%', true) ;
	        pcntConst.resolver = new PercentFormatter() ;
	        // There are three currency shapes: a symbol then nconst ($5), a sign then a symbol
	        // then nconst2 (-$5), and nconst then a suffix symbol (5€). The euro sign is the only
	        // suffix.
	        crncy.addRule(crncy1, LinkKind.REQUIRED, true, true);
	        crncy.addRule(crncy2, LinkKind.REQUIRED, true, true);
	        crncy.addRule(crncy3, LinkKind.REQUIRED, true, true);
	        crncy.resolver = new CurrencyFormatEvaluator() ;
	        crncy1.addRule(crAlt1, LinkKind.REQUIRED,true, true);
	        crncy1.addRule(nconst, LinkKind.REQUIRED,true, true);
	        crncy2.addRule(sign, LinkKind.REQUIRED,true, true);
	        crncy2.addRule(crAlt1,LinkKind.REQUIRED,true, true);
	        crncy2.addRule(nconst2, LinkKind.REQUIRED,true, true);
	        crncy3.addRule(nconst, LinkKind.REQUIRED,true, true);
	        crncy3.addRule(crAlt2, LinkKind.REQUIRED,true, true);
	        sign.addSet(new StringValue("-+"), true);
	        crAlt1.addChar('$');
	        crAlt1.addChar('\u00A3');
	        crAlt1.addChar('\u20AC') ;
	        crAlt1.addChar('\u00A5'); 
	        crAlt1.addChar('\uFFE5'); // Fullwidth form of 00A5.
	        crAlt2.addChar('\u20AC') ;
	        // Exponent form: nconst, then E or e, an optional sign, then repeated digits, e.g.
	        // 1.5E-3.
	        eng.addRule(nconst, LinkKind.REQUIRED, true, true) ;
	        eng.addSet(new StringValue("Ee"),true) ;
	        eng.addRule(eng1, LinkKind.OPTIONAL, true, true);
	        eng.addRule(eng2, LinkKind.REPEATED,true, true) ;
	        eng.resolver = new EngineeringConstantParser() ;
	        eng1.addSet(new StringValue("+-"), true) ;
	        eng2.addCharRange('0','9',true) ;
	        log.addLiteral(new StringValue("TRUE")) ;
	        log.addLiteral(new StringValue("FALSE")) ;
	        log.resolver = new FunctionRefEvaluator() ;

	        dateTime.addRule(tmStamp, LinkKind.REQUIRED, true, true);
	        dateTime.addRule(date, LinkKind.REQUIRED,true,true) ;
	        dateTime.addRule(tm, LinkKind.REQUIRED,true,true);
	        dateTime.resolver = new DateTimeConverter2() ;
	        // A timestamp is a date, a space, then a time.
	        tmStamp.addRule(date,LinkKind.REQUIRED,true,true);
	        tmStamp.addSpace();
	        tmStamp.addRule(tm,LinkKind.REQUIRED, true,true);
	        qsc.addChar('\"', true) ;
	        qsc.addRule(str, LinkKind.REQUIRED, true, true) ;
	        qsc.addChar('\"',true) ;
	        qsc.resolver = new RefFactory() ;
	        str.resolver = new QuoteEscapeEvaluator() ;
	        date.addRule(date1,LinkKind.REQUIRED,true,true) ;
	        date.addRule(date2,LinkKind.REQUIRED,true,true) ;
	        date.addRule(date3,LinkKind.REQUIRED,true,true) ;
	        // The dash forms are added only when CurrencyData.DASH is not NUL. Its value is
	        // captured when the grammar is built.
	        if( CurrencyData.DASH != '\000') {
		        GrammarRule date4 = new GrammarRule(new StringValue("DATE_DMY_2_CONST"),RuleType.COMPOSITE, false); 
		        GrammarRule date5 = new GrammarRule(new StringValue("DATE_YDM_2_CONST"),RuleType.COMPOSITE, false); 
		        GrammarRule date6 = new GrammarRule(new StringValue("DATE_DM_2_CONST"),RuleType.COMPOSITE, false);
		        date.addRule(date4,LinkKind.REQUIRED,true,true) ;
		        date.addRule(date5,LinkKind.REQUIRED,true,true) ;
		        date.addRule(date6,LinkKind.REQUIRED,true,true) ;
		        date4.addRule(day, LinkKind.REQUIRED, true, true) ;
		        date4.addChar(CurrencyData.DASH, true) ;
		        date4.addRule(month,LinkKind.REQUIRED,true,true) ;
		        date4.addChar(CurrencyData.DASH,true); 
		        date4.addRule(year, LinkKind.REQUIRED, true, true) ;
		        date5.addRule(year, LinkKind.REQUIRED, true, true) ;
		        date5.addChar(CurrencyData.DASH,true) ;
		        date5.addRule(month, LinkKind.REQUIRED, true, true) ;
		        date5.addChar(CurrencyData.DASH, true) ;
		        date5.addRule(day, LinkKind.REQUIRED, true, true);
		        date6.addRule(day,LinkKind.REQUIRED,true,true) ;
		        date6.addChar(CurrencyData.DASH,true) ;
		        date6.addRule(month,LinkKind.REQUIRED,true,true) ;
		        // date4 to date6 exist only inside this block, so they are released here rather
		        // than with the other rules.
		        date4.release() ;
		        date5.release() ;
		        date6.release() ;

	        }
	        // Date forms use the locale date separator. date1 is day, month, year. date2 is year,
	        // month, day. date3 is day and month only. Digits are not range-checked here, so a day
	        // of 99 still matches.
	        date1.addRule(day,LinkKind.REQUIRED, true, true) ;
	        date1.addChar(CurrencyData.dateSeparator,true) ;
	        date1.addRule(month, LinkKind.REQUIRED, true,true) ;
	        date1.addChar(CurrencyData.dateSeparator,true) ;
	        date1.addRule(year, LinkKind.REQUIRED, true, true);
	        date2.addRule(year,LinkKind.REQUIRED,true,true) ;
	        date2.addChar(CurrencyData.dateSeparator,true) ;
	        date2.addRule(month,LinkKind.REQUIRED,true,true) ;
	        date2.addChar(CurrencyData.dateSeparator,true);
	        date2.addRule(day,LinkKind.REQUIRED, true,true) ;
	        date3.addRule(day,LinkKind.REQUIRED,true,true) ;
	        date3.addChar(CurrencyData.dateSeparator,true) ;
	        date3.addRule(month, LinkKind.REQUIRED,true,true);

	        // There are two time forms. One is H:M with an optional :S and optional am/pm (9:30,
	        // 9:30:15pm). The other is an hour directly followed by am/pm (7pm).
	        tm.addRule(tm1,LinkKind.REQUIRED,true,true) ;
	        tm.addRule(tm2,LinkKind.REQUIRED,true,true);
	        tm1.addRule(hour, LinkKind.REQUIRED,true, true) ;
	        tm1.addChar(':', true);
	        tm1.addRule(minutes, LinkKind.REQUIRED,true,true) ;
	        tm1.addRule(seconds,LinkKind.OPTIONAL, true, true);
	        tm1.addRule(amPm, LinkKind.OPTIONAL, true, true) ;
	        tm2.addRule(hour, LinkKind.REQUIRED, true,true) ;
	        tm2.addRule(amPm, LinkKind.REQUIRED,true,true) ;
	        seconds.addChar(':',true) ; 
	        seconds.addRule(second,LinkKind.REQUIRED, true,true) ;
	        amPm.addLiteral(new StringValue("am")) ;
	        amPm.addLiteral(new StringValue("pm"));
	        // One or two digits. Month, hour, minute and second follow the same pattern.
	        day.addCharRange('0','9',true) ;
	        day.addRule(day1,LinkKind.OPTIONAL, false, false) ;
	        day1.addCharRange('0','9',false) ;
	        month.addCharRange('0','9',true) ; 
	        month.addRule(month1, LinkKind.OPTIONAL, false, false) ;
	        month1.addCharRange('0','9',false) ;
	        // Years of four, two or one digit, listed longest first.
	        year.addRule(year4,LinkKind.REQUIRED, true, true) ;
	        year.addRule(year2,LinkKind.REQUIRED,true,true) ;
	        year.addRule(year1,LinkKind.REQUIRED,true, true) ;
	        year4.addCharRange('0','9',true) ;
	        year4.addCharRange('0','9',false) ;
	        year4.addCharRange('0','9',false) ;
	        year4.addCharRange('0','9',false) ;
	        year2.addCharRange('0','9',true); 
	        year2.addCharRange('0','9',false) ;
	        year1.addCharRange('0','9',true) ;
	        second.addCharRange('0','9',true) ;
	        second.addRule(second1, LinkKind.OPTIONAL, false, false); 
	        second1.addCharRange('0','9', false) ;
	        minutes.addCharRange('0','9',true) ;
	        minutes.addRule(minutes1,LinkKind.OPTIONAL, false, false) ;
	        minutes1.addCharRange('0','9',false);
	        hour.addCharRange('0','9',true) ;
	        hour.addRule(hour1,LinkKind.OPTIONAL,false,false) ;
	        hour1.addCharRange('0', '9',false) ;
	        GrammarRule error = new GrammarRule(new StringValue("ERROR_CONSTANT"),RuleType.VALUE,true) ;
	        // Error literals hang off num, so they match wherever num does, including array
	        // elements and non-formula input.
	        num.addRule(error, LinkKind.REQUIRED, true,true);
	        error.addLiteral(new StringValue("#NULL!"));
	        error.addLiteral(new StringValue("#DIV/0!")) ;
	        error.addLiteral(new StringValue("#VALUE!")) ;
	        error.addLiteral(new StringValue("#REF!"));
	        error.addLiteral(new StringValue("#NAME?")) ;
	        error.addLiteral(new StringValue("#NUM!")) ;
	        error.addLiteral(new StringValue("#N/A")) ;
	        error.addLiteral(new StringValue("#GETTING_DATA")) ;
	        error.resolver = new ReferenceEvaluator() ;
	    	array.addChar('{',true) ;
	        array.addRule(array1, LinkKind.REQUIRED,true,true) ;
	        array.addChar('}',true) ; 
	        array.resolver = new ArrayValuesCollector() ;
	        array1.addRule(array2, LinkKind.REQUIRED,true,true);
	        array1.addRule(array1A,LinkKind.OPTIONAL,true,true) ;
	        // Array rows are split by ';' and the values within a row by separator, e.g. {1,2;3,4}
	        // in the non-localized grammar. Because array2 makes its values optional, an empty row
	        // still matches.
	        array1A.addChar(';', true); 
	        array1A.addRule(array1,LinkKind.REQUIRED,true,true);
	        array2.addRule(array3, LinkKind.OPTIONAL, true, true) ;
	        array3.addRule(array4, LinkKind.REQUIRED,true,true);
	        array3.addRule(array3A, LinkKind.OPTIONAL,true,true);
	        array3A.addChar(separator, true) ;
	        array3A.addRule(array3,LinkKind.REQUIRED, true,true);
	        // Array elements are limited to num constants and quoted strings. References and
	        // formulas inside braces do not match.
	        array4.addRule(num, LinkKind.REQUIRED,true, true);
	        array4.addRule(qsc, LinkKind.REQUIRED, true,true);

	        t2E.addRule(t2E1, LinkKind.REQUIRED, true, true);
	        t2E.addChar('[', true ) ;
	    	t2E.addChar('[', true) ;
	    	t2E.addRule( t2E2, LinkKind.REQUIRED, true, true) ;
	    	t2E.addChar(']', true) ;
	        // This comma is a literal, not separator, so this table form uses a comma in the
	        // localized grammar as well. It matches T[[row],[col1]:[col2]].
	        t2E.addChar(',',true) ;
	    	t2E.addChar('[', true) ;
	        t2E.addRule(t2E3, LinkKind.REQUIRED, true, true) ;
	        t2E.addChar(']', true);
	        t2E.addChar(':', true) ;
	        t2E.addChar('[', true) ;
	        t2E.addRule(t2E4, LinkKind.REQUIRED, true, true) ;
	        t2E.addChar(']', true) ;
	        t2E.addChar(']', true) ;

	    	// Matches a whole table written as T[].
	    	t2B.addRule(t2B1, LinkKind.REQUIRED, true, true) ;
	    	t2B.addChar('[', true) ;
	    	t2B.addChar(']', true) ;

	        t2C.addRule(t2C1, LinkKind.REQUIRED, true, true) ;
	        t2C.addChar('[',true);
	    	t2C.addChar('[', true) ;
	        t2C.addRule(t2C2, LinkKind.REQUIRED, true, true) ;
	        t2C.addChar(']',true) ;
	        // This is also a literal comma, independent of the localized list separator. It
	        // matches T[[row],[col]].
	        t2C.addChar(',', true) ;
	        t2C.addChar('[', true) ;
	    	t2C.addRule(t2C3, LinkKind.REQUIRED,true, true) ;
	        t2C.addChar(']', true) ;
	        t2C.addChar(']',true) ;

	    	// Matches one column, T[col].
	    	t2D.addRule(t2D1, LinkKind.REQUIRED, true,true) ;
	        t2D.addChar('[', true) ;
	        t2D.addRule( t2D2, LinkKind.REQUIRED, true,true);
	        t2D.addChar(']',true);

	    	// Matches a column span, T[[col1]:[col2]].
	    	t2F.addRule(t2F1, LinkKind.REQUIRED, true, true) ;
	    	t2F.addChar('[', true) ;
	        t2F.addChar('[', true) ;
	        t2F.addRule(t2F2, LinkKind.REQUIRED, true, true);
	        t2F.addChar(']',true);
	        t2F.addChar(':',true) ; 
	        t2F.addChar('[', true) ;
	        t2F.addRule(t2F3, LinkKind.REQUIRED, true,true);
	        t2F.addChar(']',true) ; 
	        t2F.addChar(']',true);

	        // This runs on the finished graph while every local rule still holds its own
	        // reference; the releases follow it.
	        m.visitAll();
	        // m is the only reference handed back. Each rule created above is released exactly
	        // once here, so any rule added to buildGrammar needs its own release line.
	        constant.release() ;
	        m1.release() ; 
	        a1.release();
	        bFormulaValue.release() ;
	        definedName.release() ;
	        a3.release();
	        a4.release() ; 
	        a5.release() ;
	        f1.release() ; 
	        f2.release() ;
	        u1.release() ; 
	        op.release() ;
	        reference.release() ;
	        m2.release() ;
	        r2A.release() ;
	        formulaConstant.release() ;
	        functionName.release() ;
	        g1.release() ;
	        g11.release() ;
	        arg.release() ;
	        area.release() ;
	        localArea.release() ;
	        localRange.release() ;
	        colRange.release() ;
	        m3.release() ;
	        rowRange.release() ;
	        m4.release() ;
	        k1.release() ; 
	        array.release() ;
	        array1.release() ;
	        array1A.release() ;
	        array2.release() ;
	        array3.release() ;
	        array3A.release() ;
	        array4.release() ;	
	        t2A.release() ;
	        t2E.release() ;
	        t2E1.release() ;
	        t2E2.release() ;
	        t2E3.release() ;
	        t2E4.release() ;
	        t2B.release() ;
	        t2B1.release() ;
	        t2C.release() ;
	        t2C1.release() ;
	        t2C2.release() ;
	        t2C3.release() ;
	        t2D.release() ;
	        t2D1.release() ;
	        t2D2.release() ;
	        t2F.release() ;
	        t2F1.release() ;
	        t2F2.release() ;
	        t2F3.release() ;
	        num.release();
	        error.release() ;
	        numConst.release() ;
	        log.release() ;
	        dateTime.release() ;
	        wsName.release() ;
	        m5.release() ;
	        m6.release() ; 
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
	        return m;
	  }
	  private static GrammarRule getSharedRule(boolean localized){
		  GrammarRule rule ; 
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
	  private static GrammarRule getCountRule(boolean localized){
	    GrammarRule rule ;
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
	     * Matches src against the cached shared rule and returns the resolved value. Returns null
	     * for null, blank or unmatched input.
	     */
	    public static DateValue parseReference(StringValue src, boolean localized, ValueHolder value) {
	        DateValue fmt = null;
	        if (src != null) {
	            // From here src is the trimmed copy, and that copy is what gets released below;
	            // the caller's string is not released.
	            src = CurrencyData.trim(src);
	            if (!CurrencyData.isEmpty(src)) {
	                GrammarRule rule = FormulaGrammar2.getSharedRule(localized);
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
	     * Same flow as parseReference, but it uses the cached count rule and a FormatOutput
	     * holder.
	     */
	    public static DateValue parseReferenceAlt(StringValue s, boolean localized, ValueHolder value){
	      DateValue fmt = null ;
	      if( s != null ){
	      s = CurrencyData.trim(s) ;
	      if( !CurrencyData.isEmpty(s)){
	        GrammarRule rule = FormulaGrammar2.getCountRule(localized) ;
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
	   * A single cached matcher, always built localized whatever the caller's setting.
	   */
	  private static DecimalNumberMatcher getNumConstant(){
	    if( numConstant == null ){
	        numConstant = new DecimalNumberMatcher(new StringValue("NUM_CONST"), true, true, false) ;
	        numConstant.resolver = new EngineeringConstantParser() ;
	    }
	    return numConstant ;
	  }
 /**
  * Returns true only when the trimmed input matches the localized number matcher and resolves to a
  * value. v.total is written only then, and only if v is not null. Null, blank and unmatched input
  * return false and leave v untouched.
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
	      rules.release() ; 
	      m.release() ;
	      // result is still true only when both the match and the resolve succeeded.
	      parsed = result ;
   }
   if( source != null ){
     source.release() ; 
   }
   }
 
   return parsed ;
 } 

}
