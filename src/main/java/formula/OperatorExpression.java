/*
 * Represents one operator node of a formula parse tree, with an operator and its operands. The
 * left operand may be null, which the code allows for the unary negative and positive operators.
 * computeValueType predicts the result type. computeNumber, computeText, computeBoolean and
 * computeError produce scalar results. computeArrayValue works element by element over cell ranges
 * through applyArithmetic, applyComparison, negateValue, positiveValue and concatValues, which
 * call themselves once per cell. The node owns its operands: the constructors and setOperands make
 * it their parent, and onReleased releases them. Values taken from getters are released after use,
 * and an operand passed through as a result is retained first.
 */
package formula;

/**
 * Parse tree for an expression involving an Operator.
 */
public final class OperatorExpression extends Expression {

	/** Operator operator */
	public OperatorType operator= OperatorType._ot_invalid;
	
	/** Expression left */
	public Expression left= null;
	
	/** Expression right */
	public Expression right= null;

	/**
	 * Construct an operator expression.
	 * 
	 * @param parent Owning layout item
	 * @param left The left-hand side operand
	 * @param operator The operator
	 * @param right The right-hand side operand
	 */
	public OperatorExpression(DocumentLayoutHelper parent, Expression left, OperatorType operator, Expression right) {
		super(parent);
		this.operator= operator;
		this.left= left;
		// The left operand may be null for a unary operator, so it is only reparented when
		// present. The right operand is dereferenced without a check, so callers must always
		// supply one.
		if (null!=this.left) {
			this.left.parent= this;
		}
		this.right= right;
		this.right.parent= this;
	}
	
	/**
	 * Construct an operator expression by copying 'source'.
	 * 
	 * @param parent Parent layout item
	 * @param source Source expression to copy
	 */
	private OperatorExpression(DocumentLayoutHelper parent, OperatorExpression source) {
		super(null, source);
		if (null!=source) {
			this.operator= source.operator;
			// Each operand of the copy comes from withParent(this), so its parent is the new node.
			// A source without a left operand gives a copy whose left stays null.
			this.left= (null!=source.left) ? source.left.withParent(this) : null;
			this.right= source.right.withParent(this);
		} else {
			// A null source yields an empty node with the invalid operator and no operands, the
			// same state the field initialisers give.
			this.operator= OperatorType._ot_invalid;
			this.left= null;
			this.right= null;
		}
	}

	@Override
	public final void onReleased() {
		// Each operand is released and its field cleared, so a second release call, or any later
		// walk of the tree, finds no operand to touch.
		if (null!=left) {
			left.release();
			left= null;
		}
		if (null!=right) {
			right.release();
			right= null;
		}
	}
	
	@Override
	public final Expression newInstance() {
		// The copy is made through the private copy constructor and starts with no parent layout
		// item.
		return new OperatorExpression(null,this);
	}

	@Override
	public final int getSpan() {
		// The span is a fixed value and does not depend on the operator or the operands.
		return 4;
	}

	/**
	 * Change the operands and operator of the expression.
	 * 
	 * @param left The new left operand of the expression
	 * @param operator The new operator
	 * @param right The new right operand of the expression
	 */
	public final void setOperands(Expression left, OperatorType operator, Expression right) {
		// The identity check matters when the caller passes the operand already held. Without it
		// that operand would be released and then stored again, leaving the node holding a
		// released child.
		if (this.left != left) {
			if (null!=this.left) {
				this.left.release();
				this.left= null;
			}
			this.left= left;
			if (null!=this.left) {
				this.left.parent= this;
			}
		}
		this.operator= operator;
		// The right operand follows the same rule as the left, except that it is reparented
		// without a null check, so the new right operand must not be null.
		if (this.right != right) {
			if (null!=this.right) {
				this.right.release();
				this.right= null;
			}
			this.right= right;
			this.right.parent= this;
		}
	}

	@Override
	public final CellType computeValueType(CellReference reference, ValueList formulas) {
		// Operators with no case below, such as _ot_invalid, leave the result at _ct_invalid. The
		// CellError here is scratch state for the number checks and is released before returning.
		CellType value= CellType._ct_invalid;
		CellError cellError= new CellError();
		// Both operand types are computed once, up front. Only the comparison, unary plus and
		// concatenate cases read them; the arithmetic cases test readability as numbers instead.
		CellType left= FormulaFunctions.getOperandType(this.left,reference,formulas),
				right= FormulaFunctions.getOperandType(this.right,reference,formulas);
		switch (operator) {
			case _ot_add:
			case _ot_subtract:
			case _ot_multiply:
			case _ot_divide:
			case _ot_power: {
				// Both operands must pass canReadAsNumber for the result type to be a number;
				// otherwise the type is an error.
				boolean lcheck= FormulaFunctions.canReadAsNumber(this.left,reference,true,formulas,cellError),
						rcheck= FormulaFunctions.canReadAsNumber(this.right,reference,true,formulas,cellError);
				// Once both operands read as numbers, a divide still checks the divisor's value.
				// For example 5/2 types as _ct_number, but 5/0 types as _ct_error_value, which
				// matches the _wse_div_by_zero reported by computeError.
				if (lcheck && rcheck) {
					value= CellType._ct_number;
					// If dividing by zero...
					if ((operator==OperatorType._ot_divide)
							&& (0.0==FormulaFunctions.getOperandNumber(this.right,reference,formulas,cellError))) {
						value= CellType._ct_error_value;
					}
				} else {
					value= CellType._ct_error_value;
				}
				}break;
			case _ot_equal:
			case _ot_not_equal:
			case _ot_less_than:
			case _ot_greater_than:
			case _ot_greater_than_or_equal:
			case _ot_less_than_or_equal:
				// A comparison never converts its operands. Any pair of non-error types gives a
				// logical result, so text compared with a number still types as logical.
				if ((left!=CellType._ct_error_value) && (right!=CellType._ct_error_value)) {
					// No conversion required, result is always Logical
					value= CellType._ct_logical;
				} else {
					value= CellType._ct_error_value;
				}
				break;
			case _ot_negative:
				// Unary negative looks only at the right operand, which must read as a number.
				// Non-numeric text therefore types as an error.
				if (FormulaFunctions.canReadAsNumber(this.right,reference,true,formulas,cellError)) {
					value= CellType._ct_number;
				} else {
					value= CellType._ct_error_value;
				}
				break;
			case _ot_positive:
				// Unary plus passes the right operand's type through unchanged, text included,
				// except that an empty operand becomes a number. This matches positiveValue, which
				// turns empty into 0.0.
				if (right==CellType._ct_empty) {
					value= CellType._ct_number;
				} else {
					value= right;
				}
				break;
			case _ot_concatenate:
				// Concatenation always types as text unless an operand is an error; numbers and
				// logicals are accepted as they are.
				if ((left!=CellType._ct_error_value) && (right!=CellType._ct_error_value)) {
					value= CellType._ct_text;
				} else {
					value= CellType._ct_error_value;
				}
				break;
		}
		cellError.release();
		return value;
	}
	
	/**
	 * Determine if two values match either order.
	 * 
	 * @param v1 First value
	 * @param v2 Second value
	 * @param t1 Pattern to match first value to
	 * @param t2 Pattern to match second value to
	 * @return True if the values match either order; false otherwise
	 */
	private static boolean matchesEitherOrder(NumberDataType v1, NumberDataType v2, NumberDataType t1, NumberDataType t2) {
		// The pair is matched against the two patterns in either order. For example (time, date)
		// and (date, time) both match the patterns (date, time).
		return ((v1==t1)&&(v2==t2)) || ((v1==t2)&&(v2==t1));
	}
	
	@Override
	public final FormatSpec evaluateArray(CellReference reference) {
		// This chooses a display format for the result from the operand formats. A null result
		// means no special format. Operand formats obtained here must be released at the end
		// unless one of them is returned.
		FormatSpec left, right, result= null;
		if (null!=this.left) {
			left= this.left.evaluateArray(reference);
		} else {
			left= null;
		}
		if (null!=this.right) {
			right= this.right.evaluateArray(reference);
		} else {
			right= null;
		}
		// With no operand formats at all, the result stays null and nothing needs releasing.
		if ((null!=left)||(null!=right)) {
			if ((null!=left)&&(null!=right)) {
				// When both formats are present, the pair of number types decides which format, if
				// any, carries over.
				NumberDataType a= left.getType(), b= right.getType();
				if (a==b) {
					switch (operator) {
						case _ot_add:
						case _ot_subtract:
							switch(a) {
								// For two dates, add and subtract leave the result null so it
								// shows as a plain number. For any other shared type, the left
								// format is kept.
								case _dt_date:
									// Date - Date or Date + Date is always a Number
									break;
								default:
									result= left;
									break;
							}
							break;
						case _ot_multiply:
						case _ot_divide:
							switch(a) {
								// When both sides share a type, multiply and divide keep the
								// format only for scientific or percentage. Every other shared
								// type falls back to no special format.
								case _dt_scientific:
								case _dt_percentage:
									result= left;
									break;
								default:
									break;
							}
							break;
						case _ot_equal:
						case _ot_not_equal:
						case _ot_less_than:
						case _ot_greater_than:
						case _ot_greater_than_or_equal:
						case _ot_less_than_or_equal:
						case _ot_negative:
						case _ot_positive:
						case _ot_power:
						case _ot_concatenate:
						case _ot_invalid:
						default:
							// Constant number result
							break;
					}
				} else if (matchesEitherOrder(a,b,NumberDataType._dt_date,NumberDataType._dt_time)) {
					// Adding or subtracting a date and a time, in either order, builds a new
					// combined date-time format. Other operators leave no format.
					if ((operator==OperatorType._ot_add)
							|| (operator==OperatorType._ot_subtract)) {
						// Convert to date/time
						result= FormatSpec.createDate(new StringValue("dd/mm/yy hh:mm"));
					}
				} else if (matchesEitherOrder(a,b,NumberDataType._dt_date,NumberDataType._dt_percentage)) {
					// For a date with a percentage, add and subtract keep the left format
					// whichever side the date is on. Multiply and divide always keep the date
					// side; for example percentage*date returns the right format.
					if ((operator==OperatorType._ot_add)
							|| (operator==OperatorType._ot_subtract)) {
						result= left;
					} else if ((operator==OperatorType._ot_multiply)
							|| (operator==OperatorType._ot_divide)) {
						// Keep the date format
						result= (NumberDataType._dt_date==a) ? left : right;
					}
				} else if (matchesEitherOrder(a,b,NumberDataType._dt_time,NumberDataType._dt_percentage)) {
					// A time with a percentage follows the same rules as the date case: left
					// format for add and subtract, the time side for multiply and divide.
					if ((operator==OperatorType._ot_add)
							|| (operator==OperatorType._ot_subtract)) {
						result= left;
					} else if ((operator==OperatorType._ot_multiply)
							|| (operator==OperatorType._ot_divide)) {
						// Keep the time format
						result= (NumberDataType._dt_time==a) ? left : right;
					}
				} else if ((a==NumberDataType._dt_number)||(b==NumberDataType._dt_number)) {
					// The number is dimension-less, so we can keep the special format value from the other operand
					result=(a==NumberDataType._dt_number) ? right : left;
				} else {
					// This branch handles a pair of different special types not covered above. A
					// plain number on either side keeps the other side's format; otherwise only
					// add and subtract keep the left format.
					if ((operator==OperatorType._ot_add)
							|| (operator==OperatorType._ot_subtract)) {
						result= left;
					}
				}
			} else {
				// Return whichever one was available for simple operations
				FormatSpec available=(null!=left) ? left : right;
				// With only one operand format, add and subtract keep it. Multiply and divide keep
				// it only for scientific, time, date or currency, and every other operator drops
				// it.
				switch (operator) {
					case _ot_add:
					case _ot_subtract:
						result= available;
						break;
					case _ot_multiply:
					case _ot_divide:
						// Retain format specs on Currency, Date, Time and Scientific
						switch (available.getType()) {
							case _dt_scientific:
							case _dt_time:
							case _dt_date:
							case _dt_currency:
								result= available;
								break;
							case _dt_percentage:
							case _dt_number:
							default:
								break;
						}
						break;
					case _ot_power:
					case _ot_negative:
					case _ot_positive:
					case _ot_equal:
					case _ot_not_equal:
					case _ot_less_than:
					case _ot_greater_than:
					case _ot_greater_than_or_equal:
					case _ot_less_than_or_equal:
					case _ot_concatenate:
					case _ot_invalid:
					default:
						break;
				}
			}
		}
		// Release the operand formats not used as the result
		if ((result != left) && (null!=left)) {
			// A format that became the result passes to the caller and is not released. When a new
			// date-time format was built, both operand formats are released here.
			left.release();
		}
		if ((result != right) && (null!=right)) {
			right.release();
		}
		return result;
	}

	@Override
	public final StringValue computeText(CellReference reference, ValueList formulas,
			CellError cellError) {
		// The right operand's text is fetched for every operator. Unary plus returns it directly,
		// and the caller then owns it.
		StringValue result, right= FormulaFunctions.getOperandText(this.right,reference,TriBool._invalid_bool,formulas,cellError);
		if (operator==OperatorType._ot_positive) {
			result= right;
		} else {
			// Any other operator joins the operand texts
			StringValue left= FormulaFunctions.getOperandText(this.left,reference,TriBool._invalid_bool,formulas,cellError);
			// The builder starts from the left operand's text. If newBuilderFromElc returns null,
			// an empty TextBuffer is used instead so the right text can still be appended.
			TextBuffer textBuffer= CurrencyData.newBuilderFromElc(left, true);
			if (null==textBuffer) {
				textBuffer= new TextBuffer();
			}
			// The builder itself is the returned value, so it is not released here; only the
			// operand texts are.
			result= textBuffer;
			CurrencyData.appendIfPresent(textBuffer, right);
			// No longer needed
			if (null!=left) {
				left.release();
			}
			if (null!=right) {
				right.release();
			}
		}
		return result;
	}

	@Override
	public final double computeNumber(CellReference reference, ValueList formulas,
			CellError cellError) {
		// Both operands are evaluated for every operator. For the unary cases the left value is
		// then ignored, and only the right one is used.
		double left= FormulaFunctions.getOperandNumber(this.left,reference,formulas,cellError),
				right= FormulaFunctions.getOperandNumber(this.right,reference,formulas,cellError);
		double result= 0.0;
		switch(operator) {
			case _ot_add:
				result= left + right;
				break;
			case _ot_subtract:
				result= left - right;
				break;
			case _ot_multiply:
				result= left * right;
				break;
			case _ot_divide:
				// This is plain Java double division, so 5/0 gives Infinity and 0/0 gives NaN. The
				// error for a zero divisor is reported separately, by computeValueType and
				// computeError.
				result= left / right;
				break;
			case _ot_power:
				result= MathUtil.pow(left, right);
				break;
			case _ot_negative:
				result= -right;
				break;
			case _ot_positive:
				result= right;
				break;
			// Comparison, concatenate and invalid operators have no numeric meaning here and give
			// 0.0.
			default:
				result= 0.0;
				break;
		}
		return result;
	}

	@Override
	public final boolean computeBoolean(CellReference reference,
			ValueList formulas, CellError cellError) {
		boolean result= true;
		int compare= -1;
		// Compare operands according to data types
		CellType rdt= this.right.getValueType(reference,formulas);
		// Unary operator
		if (operator==OperatorType._ot_positive) {
			// Unary plus returns the right operand's boolean. Only the other operators reach the
			// comparison logic below.
			result= this.right.getBoolean(reference,formulas,cellError);
		} else {
			// Type of left operand
			CellType ldt= FormulaFunctions.getOperandType(this.left,reference,formulas);
			// A negative compare means left is less than right. Across types, a number is below
			// text and text is below a logical. For example 5 vs "a" gives -1, "a" vs 5 gives 1,
			// and TRUE vs 5 gives 1.
			switch(ldt) {
				case _ct_text:{
						StringValue ls= FormulaFunctions.getOperandText(this.left,reference,TriBool._invalid_bool,formulas,cellError);
						switch(rdt) {
							case _ct_text:{
									StringValue rs= FormulaFunctions.getOperandText(this.right,reference,TriBool._invalid_bool,formulas,cellError);
									// Only text against text compares by content. Text against an
									// empty cell gives 1 whatever the text is, even when it has
									// zero length.
									compare= CurrencyData.compareText(ls, rs);
									if (null!=rs) {
										rs.release();
									}
								}break;
							case _ct_number:
								compare= 1;
								break;
							case _ct_logical: 
								compare= -1;
								break;
							case _ct_error_value:
								// Errors always compare false
								compare= 0;
								break;
							case _ct_empty:
								compare= 1;
								break;
							default:
								compare=0;
								break;
						}
						// No longer needed
						if (null!=ls) {
							ls.release();
						}
					}break;
				case _ct_number:{
						double ln= this.left.getNumeric(reference,formulas,cellError);
						switch(rdt) {
							case _ct_text:
								// Numbers are less than strings
								compare= -1;
								break;
							case _ct_number:{
									double rn= this.right.getNumeric(reference,formulas,cellError);
									if (ln > rn) {
										compare= 1;
									} else if (ln < rn) {
										compare= -1;
									} else {
										compare= 0;
									}
								}break;
							case _ct_logical:
								// Numbers are less than booleans
								compare= -1;
								break;
							case _ct_empty:
								// A number against an empty cell is compared with zero. For
								// example -3 vs empty gives -1, so -3<empty is true, while 0 vs
								// empty gives 0.
								if (ln<0.0) {
									compare= -1;
								} else if (ln>0.0) {
									compare= 1;
								} else {
									compare= 0;
								}
								break;
							case _ct_error_value:
								// Errors always compare false
								compare= 0;
								break;
							default:
								compare= 0;
								break;
						}
					}break;
				case _ct_logical:{
						boolean lb= this.left.getBoolean(reference,formulas,cellError);
						switch(rdt) {
							case _ct_text:
								compare= 1;
								break;
							case _ct_number:
								compare= 1;
								break;
							case _ct_logical:
								// Two logicals compare equal when they are the same. Otherwise
								// TRUE ranks above FALSE: TRUE vs FALSE gives 1 and FALSE vs TRUE
								// gives -1.
								compare= (lb == this.right.getBoolean(reference,formulas,cellError)) ? 0 : (lb ? 1 : -1) ;
								break;
							case _ct_empty:
								// Empty behaves like FALSE here, so TRUE vs empty gives 1 and
								// FALSE vs empty gives 0.
								if (lb) {
									compare= 1;
								} else {
									compare= 0;
								}
								break;
							case _ct_error_value:
								// Errors always compare false
								compare= 0;
								break;
							default:
								compare= 0;
								break;
						}
					}break;
				case _ct_empty:
					switch(rdt) {
						case _ct_text:
							compare=-1;
							break;
						case _ct_number:{
							// Empty against a number mirrors the number-first case: empty vs 5
							// gives -1 and empty vs -5 gives 1.
							double rn= this.right.getNumeric(reference,formulas,cellError);
							if (rn<0.0) {
								compare= 1;
							} else if (rn>0.0) {
								compare= -1;
							} else {
								compare= 0;
							}
							}break;
						case _ct_logical:
							// Empty against TRUE gives -1, and against FALSE it gives 0.
							if (this.right.getBoolean(reference,formulas,cellError)) {
								compare= -1;
							} else {
								compare= 0;
							}
							break;
						case _ct_empty:
							compare= 0;
							break;
						case _ct_error_value:
							// Errors always compare false
							compare= 0;
							break;
						default:
							// Should never get here
							compare= 0;
							break;
					}
					break;
				case _ct_error_value:
					// Comparisons with errors always return false
					compare=0;
					break;
				default:
					// Should never get here
					compare=0;
					break;
			}
			// The three-way result is mapped onto the operator. Any non-comparison operator that
			// reaches here gives false.
			switch(operator) {
				case _ot_equal:
					result=(0==compare);
					break;
				case _ot_not_equal:
					result=(0!=compare);
					break;
				case _ot_less_than:
					result=(compare<0);
					break;
				case _ot_greater_than:
					result=(compare>0);
					break;
				case _ot_greater_than_or_equal:
					result=(compare>=0);
					break;
				case _ot_less_than_or_equal:
					result=(compare<=0);
					break;
				default:
					result= false;
					break;
			}
		}
		return result;
	}

	@Override
	public final WorksheetError computeError(CellReference reference,
			ValueList formulas) {
		// The default is _wse_invalid_value and is returned whenever no specific error is found,
		// for example for 1+2. For binary operators this.left is dereferenced, so a binary node
		// must have a left operand.
		WorksheetError result= WorksheetError._wse_invalid_value;
		CellError cellError= new CellError();
		CellType rdt= this.right.getValueType(reference,formulas);
		switch(operator) {
			case _ot_add:
			case _ot_subtract:
			case _ot_multiply:
			case _ot_divide:
			case _ot_power: 
			case _ot_equal:
			case _ot_not_equal:
			case _ot_less_than:
			case _ot_greater_than:
			case _ot_greater_than_or_equal:
			case _ot_less_than_or_equal:
			case _ot_concatenate:
				// Binary, with possibility of error on left
				if (this.left.getValueType(reference,formulas) == CellType._ct_error_value) {
					// The left error is checked first, so when both operands are errors the left
					// one is reported.
					result= this.left.getError(reference,formulas);
				} else if (rdt==CellType._ct_error_value) {
					// Right error
					result= this.right.getError(reference,formulas);
				} else {
					// Might be an additional error (like div by zero)
					if ((operator==OperatorType._ot_divide)
							&& (0.0==FormulaFunctions.getOperandNumber(this.right,reference,formulas,cellError))) {
						// A zero divisor is only reported as _wse_div_by_zero when neither operand
						// is already an error.
						result= WorksheetError._wse_div_by_zero;
					}
				}
				break;
			case _ot_negative:
			case _ot_positive:
				// unary
				if (rdt==CellType._ct_error_value) {
					// Unary operators report only an error carried by the right operand; otherwise
					// the default value is returned.
					result= this.right.getError(reference,formulas);			
				}
				break;
		}
		cellError.release();
		return result;
	}

	@Override
	public final Expression copyNode(CellReference reference,ValueList formulas) {
		Expression constant= null;
		CellError cellError= new CellError();
		// The node is folded into a literal of its evaluated type: text, number, logical or error.
		// Any other type, such as empty, gives null.
		CellType nt= getValueType(reference,formulas);
		switch(nt) {
			case _ct_text:{
					StringValue str= getText(reference,formulas,cellError);
					constant= new TextValue(null,str,false);
					if (null!=str) {
						str.release();
					}
				}break;
			case _ct_number:{
					double ln= getNumeric(reference,formulas,cellError);
					constant= new NumericFormat(null,ln,false);
				}break;
			case _ct_logical:{
					boolean lb= getBoolean(reference,formulas,cellError);
					constant= new LogicalLiteral(null,lb);
				}break;
			case _ct_error_value:{
					WorksheetError errVal= getError(reference,formulas);
					constant= new ErrorValue(null,errVal);
				}break;
		}
		// No longer needed
		cellError.release();
		return constant;
	}
	
	@Override
	public final ValueRef computeArrayValue(CellReference reference, ValueList formulas, TruthScope truthScope) {
		// A missing operand becomes a null array value. Both values are released after the
		// dispatch; the helpers retain any operand they pass through as a result, so that release
		// is balanced.
		ValueRef result= null, lv= (null!=left) ? left.getArrayValue(reference,formulas,truthScope) : null, rv= (null!=right) ? right.getArrayValue(reference,formulas,truthScope) : null;
		
		switch(operator) {
			case _ot_add:			result= addValues(reference,lv,rv,formulas);break;
			case _ot_subtract:		result= subtractValues(reference,lv,rv,formulas);break;
			case _ot_multiply:		result= multiplyValues(reference,lv,rv,formulas);break;
			case _ot_divide:		result= divideValues(reference,lv,rv,formulas);break;
			case _ot_power:			result= powerValues(reference,lv,rv,formulas);break;
			case _ot_equal:			result= equalValues(reference,lv,rv,formulas);break;
			case _ot_not_equal:		result= notEqualValues(reference,lv,rv,formulas);break;
			case _ot_less_than:		result= lessThanValues(reference,lv,rv,formulas);break;
			case _ot_greater_than:	result= greaterThanValues(reference,lv,rv,formulas);break;
			case _ot_greater_than_or_equal:	result= greaterOrEqualValues(reference,lv,rv,formulas);break;
			case _ot_less_than_or_equal:	result= lessOrEqualValues(reference,lv,rv,formulas);break;
			case _ot_negative:		result= negateValue(reference,rv,formulas);break;
			case _ot_positive:		result= positiveValue(reference,rv,formulas);break;
			case _ot_concatenate:	result= concatValues(reference,lv,rv,formulas);break;
			case _ot_invalid:
			default:
				break;
		}
		// No longer needed
		if (null!=lv) {
			// This release is the counterpart of getArrayValue. The result returned below is a
			// separate reference, either newly built or retained.
			lv.release();
		}
		if (null!=rv) {
			rv.release();
		}
		return result;
	}
	
	@Override
	public final void addReferences(ValueList ranges, CellReference reference, ValueList formulas, CellError cellError) {
		if (null!=left) {
			left.addReferences(ranges,reference,formulas,cellError);
		}
		// The right operand's references are skipped once the left has flagged an error in
		// cellError. With a null cellError, both operands are always visited.
		if ((null!=right) && ((null==cellError)||(!cellError.isError()))) {
			right.addReferences(ranges,reference,formulas,cellError);
		}
	}
	
	private ValueRef addValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyArithmetic(reference,lv,rv,formulas,OperatorType._ot_add);
	}
	
	private ValueRef subtractValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyArithmetic(reference,lv,rv,formulas,OperatorType._ot_subtract);
	}
	
	private ValueRef multiplyValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyArithmetic(reference,lv,rv,formulas,OperatorType._ot_multiply);
	}
	
	private ValueRef divideValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyArithmetic(reference,lv,rv,formulas,OperatorType._ot_divide);
	}
	
	private ValueRef powerValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyArithmetic(reference,lv,rv,formulas,OperatorType._ot_power);
	}
	
	private ValueRef applyArithmetic(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas, OperatorType op) {
		ValueRef result;
		// There are four cases: range with range, range with scalar, scalar with range, and scalar
		// with scalar. Each cell pair is passed back into this method, so the scalar rules at the
		// end decide every element.
		CellError cellError= new CellError();
		if (lv instanceof CellRangeGroup) {
			// Range on the left
			CellRangeGroup lr=(CellRangeGroup)lv;
			ValueList arrayRef= CurrencyData.newDefault();
			ValueList rowRef;
			// The column and row counts are read once from the left range and reused for both the
			// size of the result and the cell indexing.
			int lc= lr.getColumnCount(reference), lrc= lr.getRowCount(reference), rc, rrc, w, h;
			if (rv instanceof CellRangeGroup) {
				// Range on the right
				CellRangeGroup rr= (CellRangeGroup)rv;
				rc= rr.getColumnCount(reference);
				rrc= rr.getRowCount(reference);
				// Dimensions depend on actuals
				w= (lc==1) ? rc : ((rc==1) ? lc : MathUtil.minInt(lc, rc));
				h= (lrc==1) ? rrc : ((rrc==1) ? lrc : MathUtil.minInt(lrc, rrc));
				// Iterate
				for (int col=0;col<w;col++) {
					// Create a row of values
					rowRef= CurrencyData.newDefault();
					// The loops only run when both counts on that axis are positive, so the modulo
					// never divides by zero. A count of 1 makes the index always 0, which repeats
					// the single row or column.
					for (int row=0;row<h;row++) {
						// Combine the matching cells, repeating a single row or column
						CurrencyData.addItem(
								rowRef,
								applyArithmetic(
										reference,
										(ValueRef)lr.getCell(	(row % lrc),
													(col % lc),
													reference,
													cellError),
										(ValueRef)rr.getCell(	(row % rrc),
													(col % rc),
													reference,
													cellError),
										formulas,
										op),
								false);
					}
					// Add the row to the result array
					CurrencyData.addItem(arrayRef, rowRef, false);
				}
			} else {
				// Scalar operand on the right
				// Dimensions match the left range exactly
				w=lc;
				// The outer loop is over columns, so each inner list holds one column's cells in
				// row order, despite the name rowRef.
				h=lrc;
				// Iterate
				for (int c=0;c<w;c++) {
					// Create a row of values
					rowRef= CurrencyData.newDefault();
					for (int r=0;r<h;r++) {
						// Combine each cell with the single scalar value on the right
						CurrencyData.addItem(
								rowRef,
								applyArithmetic(
										reference,
										(ValueRef)lr.getCell(	r,
												c,
												reference,
												cellError),
											rv,
											formulas,
											op),
									false);
					}
					// Add the row to the result array
					CurrencyData.addItem(arrayRef, rowRef, false);
				}
			}
			result= new CellRangeGroup(null,arrayRef,true);
		} else if (rv instanceof CellRangeGroup) {
			// Single valued to the left, range to the right
			CellRangeGroup rr= (CellRangeGroup)rv;
			ValueList arrayRef= CurrencyData.newDefault();
			ValueList rowRef;
			// A scalar on the left produces a result the same size as the right range, with the
			// scalar combined into every cell.
			int rc= rr.getColumnCount(reference), rrc= rr.getRowCount(reference), w= rc,h= rrc;
			// Iterate
			for (int c=0;c<w;c++) {
				// Create a row of values
				rowRef= CurrencyData.newDefault();
				for (int r=0;r<h;r++) {
					// Combine the single scalar value on the left with each cell
					CurrencyData.addItem(
							rowRef,
							applyArithmetic(
									reference,
									lv,
									(ValueRef)rr.getCell(	r,
											c,
											reference,
											cellError),
											formulas,
											op),
									false);
				}
				// Add the row to the result array
				CurrencyData.addItem(arrayRef, rowRef, false);
			}
			result= new CellRangeGroup(null,arrayRef,true);
		} else {
			// No ranges involved, so get scalar values
			CellType lt= FormulaFunctions.getOperandType(lv,reference,formulas), rt;
			// A left error is returned, retained, before the right operand is examined, so the
			// left error wins. Text such as "12" passes the readability check, while "abc" becomes
			// _wse_invalid_value.
			if (lt==CellType._ct_error_value) {
				result= (null==lv) ? null : (ValueRef)lv.retain();
			} else if ((lt==CellType._ct_text)&&(!FormulaFunctions.canReadAsNumber(lv,reference,false,formulas,cellError))) {
				// Text that fails canReadAsNumber becomes _wse_invalid_value rather than being
				// used as a number.
				result= new ErrorValue(null,WorksheetError._wse_invalid_value);
			} else {
				// The right operand is only typed once the left has passed. Empty and logical
				// operands on either side fall through to getOperandNumber.
				rt= FormulaFunctions.getOperandType(rv,reference,formulas);
				if (rt==CellType._ct_error_value) {
					result= (null==rv) ? null : (ValueRef)rv.retain();
				} else if ((rt==CellType._ct_text)&&(!FormulaFunctions.canReadAsNumber(rv,reference,false,formulas,cellError))) {
					result= new ErrorValue(null,WorksheetError._wse_invalid_value);
				} else {
					double a= FormulaFunctions.getOperandNumber(lv,reference,formulas,cellError),
							b= FormulaFunctions.getOperandNumber(rv,reference,formulas,cellError);
					double temp= 0.0;
					WorksheetError opError= WorksheetError._wse_no_error;
					switch(op) {
						case _ot_add:
							temp= a + b;
							break;
						case _ot_subtract:
							temp= a - b;
							break;
						case _ot_multiply:
							temp= a * b;
							break;
						case _ot_divide:
							// Unlike computeNumber, this path turns a zero divisor into an error
							// value. For example 5/0 gives _wse_div_by_zero instead of Infinity.
							if (0.0==b) {
								opError= WorksheetError._wse_div_by_zero;
							}
							else {
								temp= a / b;
							}
							break;
						case _ot_power:
							// Only 0^0 is rejected, with _wse_invalid_number. For example 0^2
							// still goes to MathUtil.pow.
							if ((0.0==a) && (0.0==b)) {
								opError= WorksheetError._wse_invalid_number;
							}
							else {
								temp= MathUtil.pow(a, b);
							}
							break;
						case _ot_equal:
						case _ot_not_equal:
						case _ot_less_than:
						case _ot_greater_than:
						case _ot_greater_than_or_equal:
						case _ot_less_than_or_equal:
						case _ot_negative:
						case _ot_positive:
						case _ot_concatenate:
						case _ot_invalid:
						// Non-arithmetic operators leave temp at 0.0 and opError unset, so they
						// produce the number 0.
						default:
							break;
					}
					if (opError==WorksheetError._wse_no_error) {
						result= new NumericFormat(null,temp,false);
					} else {
						result= new ErrorValue(null,opError);
					}
				}
			}
		}
		cellError.release();
		return result;
	}

	private ValueRef equalValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyComparison(reference,lv,rv,formulas,OperatorType._ot_equal);
	}
	
	private ValueRef notEqualValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyComparison(reference,lv,rv,formulas,OperatorType._ot_not_equal);
	}
	
	private ValueRef lessThanValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyComparison(reference,lv,rv,formulas,OperatorType._ot_less_than);
	}
	
	private ValueRef lessOrEqualValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyComparison(reference,lv,rv,formulas,OperatorType._ot_less_than_or_equal);
	}
	
	private ValueRef greaterThanValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyComparison(reference,lv,rv,formulas,OperatorType._ot_greater_than);
	}

	private ValueRef greaterOrEqualValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		return applyComparison(reference,lv,rv,formulas,OperatorType._ot_greater_than_or_equal);
	}
	
	private ValueRef applyComparison(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas, OperatorType op) {
		ValueRef result;
		CellError cellError= new CellError();
		if (lv instanceof CellRangeGroup) {
			// Range on the left
			CellRangeGroup lr=(CellRangeGroup)lv;
			ValueList arrayRef= CurrencyData.newDefault(), rowRef;
			int lc= lr.getColumnCount(reference), lrc= lr.getRowCount(reference), rc, rrc, w, h;
			if (rv instanceof CellRangeGroup) {
				// Range on the right
				CellRangeGroup rr= (CellRangeGroup)rv;
				rc= rr.getColumnCount(reference);
				rrc= rr.getRowCount(reference);
				// Dimensions depend on actuals
				w= (lc==1) ? rc : ((rc==1) ? lc : MathUtil.minInt(lc, rc));
				h= (lrc==1) ? rrc : ((rrc==1) ? lrc : MathUtil.minInt(lrc, rrc));
				// Iterate
				for (int col=0;col<w;col++) {
					// Create a row of values
					rowRef= CurrencyData.newDefault();
					for (int row=0;row<h;row++) {
						// Compare the matching cells, repeating a single row or column
						CurrencyData.addItem(
								rowRef,
								applyComparison(
										reference,
										(ValueRef)lr.getCell(	(row % lrc),
												(col % lc),
												reference,
												cellError),
											(ValueRef)rr.getCell(	(row % rrc),
													(col % rc),
													reference,
													cellError),
										formulas,
										op),
									false);
					}
					// Add the row to the result array
					CurrencyData.addItem(arrayRef, rowRef, false);
				}
			} else {
				// Scalar operand on the right
				// Dimensions match the left range exactly
				w=lc;
				h=lrc;
				// Iterate
				for (int c=0;c<w;c++) {
					// Create a row of values
					rowRef= CurrencyData.newDefault();
					for (int r=0;r<h;r++) {
						// Compare each cell with the single scalar value on the right
						CurrencyData.addItem(
								rowRef,
								applyComparison(
										reference,
										(ValueRef)lr.getCell(	r,
												c,
												reference,
												cellError),
											rv,
											formulas,
											op),
									false);
					}
					// Add the row to the result array
					CurrencyData.addItem(arrayRef, rowRef, false);
				}
			}
			result= new CellRangeGroup(null,arrayRef,true);
		} else if (rv instanceof CellRangeGroup) {
			// Single valued to the left, range to the right
			CellRangeGroup rr= (CellRangeGroup)rv;
			ValueList arrayRef= CurrencyData.newDefault(), rowRef;
			int rc= rr.getColumnCount(reference), rrc= rr.getRowCount(reference), w= rc,h= rrc;
			// Iterate
			for (int c=0;c<w;c++) {
				// Create a row of values
				rowRef= CurrencyData.newDefault();
				for (int r=0;r<h;r++) {
					// Compare the single scalar value on the left with each cell
					CurrencyData.addItem(
							rowRef,
							applyComparison(
									reference,
									lv,
									(ValueRef)rr.getCell(	r,
											c,
											reference,
											cellError),
										formulas,
										op),
									false);
				}
				// Add the row to the result array
				CurrencyData.addItem(arrayRef, rowRef, false);
			}
			result= new CellRangeGroup(null,arrayRef,true);
		} else {
			// No ranges involved, so get scalar values
			CellType lt= FormulaFunctions.getOperandType(lv,reference,formulas),
					rt= FormulaFunctions.getOperandType(rv,reference,formulas);
			if (lt==CellType._ct_error_value) {
				// A left error wins, then a right error. Either one is returned retained instead
				// of as a logical.
				result= (null==lv) ? null : (ValueRef)lv.retain();
			} else {
				if (rt==CellType._ct_error_value) {
					result= (null==rv) ? null : (ValueRef)rv.retain();
				} else {
					// Compare...
					int compare= compareValues(reference,reference,lv,rv,formulas);
					boolean passed= false;
					switch(op) {
						case _ot_equal:
							passed= (compare==0);
							break;
						case _ot_not_equal:
							passed= (compare != 0);
							break;
						case _ot_less_than:
							passed= (compare < 0);
							break;
						case _ot_greater_than:
							passed= (compare > 0);
							break;
						case _ot_greater_than_or_equal:
							passed= (compare >= 0);
							break;
						case _ot_less_than_or_equal:
							passed= (compare <= 0);
							break;
						case _ot_add:
						case _ot_subtract:
						case _ot_multiply:
						case _ot_divide:
						case _ot_power:
						case _ot_negative:
						case _ot_positive:
						case _ot_concatenate:
						case _ot_invalid:
						default:
							break;
					}
					result= new LogicalLiteral(null,passed);
				}
			}
		}
		cellError.release();
		return result;
	}
	
	private ValueRef negateValue(CellReference reference, ValueRef rv, ValueList formulas) {
		ValueRef result;
		CellError cellError= new CellError();
		if (rv instanceof CellRangeGroup) {
			CellRangeGroup rr= (CellRangeGroup)rv;
			ValueList arrayRef= CurrencyData.newDefault(), rowRef;
			// A range is negated cell by cell into a new range of the same size.
			int rc= rr.getColumnCount(reference), rrc= rr.getRowCount(reference), w= rc,h= rrc;
			// Iterate
			for (int c=0;c<w;c++) {
				// Create a row of values
				rowRef= CurrencyData.newDefault();
				for (int r=0;r<h;r++) {
					CurrencyData.addItem(
							rowRef,
							negateValue(reference,
									(ValueRef)rr.getCell(	r,
											c,
											reference,
											cellError),
									formulas),
								false);
				}
				// Add the row to the result array
				CurrencyData.addItem(arrayRef, rowRef, false);
			}
			result= new CellRangeGroup(null,arrayRef,true);
		} else {
			CellType dt= FormulaFunctions.getOperandType(rv,reference,formulas);
			double number= 0.0;
			WorksheetError opError= WorksheetError._wse_no_error;
			// Empty and any unlisted type leave number at 0.0, and the result is then the negated
			// zero -0.0. Java == still treats -0.0 as equal to 0.0.
			switch(dt) {
				case _ct_error_value:
					// The error code is copied into a new ErrorValue instead of retaining rv,
					// unlike the pass-through used by the other helpers.
					opError= rv.getError(reference,formulas);
					break;
				case _ct_logical:
					number= FormulaFunctions.getOperandNumber(rv,reference,formulas,cellError);
					break;
				case _ct_number:
					number= rv.getNumeric(reference,formulas,cellError);
					break;
				case _ct_text:
					if (FormulaFunctions.canReadAsNumber(rv,reference,false,formulas,cellError)) {
						number= FormulaFunctions.getOperandNumber(rv,reference,formulas,cellError);
					} else {
						// Text that fails canReadAsNumber yields _wse_invalid_value.
						opError= WorksheetError._wse_invalid_value;
					}
					break;
				case _ct_empty:
				default:
					break;
			}
			if (opError==WorksheetError._wse_no_error) {
				// Text that reads as a number is negated as well. For example "12" gives -12,
				// while "abc" gave _wse_invalid_value above.
				result= new NumericFormat(null,-number,false);
			} else {
				result= new ErrorValue(null,opError);
			}
		}
		cellError.release();
		return result;
	}

	private ValueRef positiveValue(CellReference reference, ValueRef rv, ValueList formulas) {
		ValueRef result;
		// The CellError is only needed for reading range cells, so it exists only in this branch
		// and is released inside it.
		if (rv instanceof CellRangeGroup) {
			CellRangeGroup rr= (CellRangeGroup)rv;
			CellError cellError= new CellError();
			ValueList arrayRef= CurrencyData.newDefault(), rowRef;
			int rc= rr.getColumnCount(reference), rrc= rr.getRowCount(reference), w= rc,h= rrc;
			// Iterate
			for (int c=0;c<w;c++) {
				// Create a row of values
				rowRef= CurrencyData.newDefault();
				for (int r=0;r<h;r++) {
					// Apply the unary plus to each cell
					CurrencyData.addItem(
							rowRef,
							positiveValue(
									reference,
									(ValueRef)rr.getCell(	r,
											c,
											reference,
											cellError),
										formulas),
									false);
				}
				// Add the row to the result array
				CurrencyData.addItem(arrayRef, rowRef, false);
			}
			result= new CellRangeGroup(null,arrayRef,true);
			cellError.release();
		} else if (FormulaFunctions.getOperandType(rv,reference,formulas)==CellType._ct_empty) {
			result= new NumericFormat(null,0.0,false);
		} else {
			// Any other value, text and errors included, is returned as is, with an extra retain
			// balancing the release done by computeArrayValue.
			result= (null==rv) ? null : (ValueRef)rv.retain();
		}
		return result;
	}
	
	private static ValueRef concatValues(CellReference reference, ValueRef lv, ValueRef rv, ValueList formulas) {
		ValueRef result;
		CellType lt= FormulaFunctions.getOperandType(lv,reference,formulas),
				rt= FormulaFunctions.getOperandType(rv,reference,formulas);
		// Range operands get no element-by-element handling here; they are typed and read like any
		// other value. A left error wins over a right error.
		if (lt==CellType._ct_error_value) {
			result= (null==lv) ? null : (ValueRef)lv.retain();
		} else {
			if (rt==CellType._ct_error_value) {
				result= (null==rv) ? null : (ValueRef)rv.retain();
			} else {
				CellError cellError= new CellError();
				// Both operand texts are taken, the right text is appended to a builder seeded
				// with the left, and the builder is wrapped in a TextValue.
				StringValue ls= FormulaFunctions.getOperandText(lv,reference,TriBool._invalid_bool,formulas,cellError), rs= FormulaFunctions.getOperandText(rv,reference,TriBool._invalid_bool,formulas,cellError);
				TextBuffer textBuffer= CurrencyData.newBuilderFromElc(ls, true);
				CurrencyData.appendIfPresent(textBuffer, rs);
				result= new TextValue(null, textBuffer, false);
				// No longer needed
				if (null!=textBuffer) {
					// The builder and both operand texts are released once the TextValue has been
					// made from them.
					textBuffer.release();
				}
				if (null!=ls) {
					ls.release();
				}
				if (null!=rs) {
					rs.release();
				}
				cellError.release();
			}
		}
		return result;
	}

	@Override
	public final StringValue getRawText(boolean prisec) {
		// This rebuilds the formula text with no spaces or parentheses added. For example operand
		// texts "A1" and "2" with the add operator give "A1+2". Binary operators dereference left,
		// so it must be present for them.
		ValueHolder result= new ValueHolder();
		result.value= CurrencyData.newBuilder();
		// Convert operator control enumeration to text
		switch(operator) {
			case _ot_add:
			case _ot_subtract:
			case _ot_multiply:
			case _ot_divide:
			case _ot_power:
			case _ot_equal:
			case _ot_not_equal:
			case _ot_less_than:
			case _ot_greater_than:
			case _ot_greater_than_or_equal:
			case _ot_less_than_or_equal:
			case _ot_concatenate: {
					// Operand texts come from getDisplayText, so the nested operand nodes render
					// themselves recursively.
					StringValue a= left.getDisplayText(prisec),
							b= right.getDisplayText(prisec);
					CurrencyData.appendElcToHolder(result, a);
					StringValue sw= operatorToken(operator);
					CurrencyData.appendElcToHolder(result, sw);
					CurrencyData.appendElcToHolder(result, b);
					if (null!=a) {
						a.release();
					}
					if (null!=sw) {
						sw.release();
					}
					if (null!=b) {
						b.release();
					}
				}break;
			case _ot_negative:{
					StringValue temp= right.getDisplayText(prisec);
					StringValue sw= operatorToken(operator);
					CurrencyData.appendElcToHolder(result, sw);
					CurrencyData.appendElcToHolder(result, temp);
					if (null!=sw) {
						sw.release();
					}
					if (null!=temp) {
						temp.release();
					}
				}break;
			case _ot_positive:{
					// A leading "+" is dropped when the operand is a NumericFormat. For example +5
					// renders as "5", while +A1 keeps "+A1".
					if (!(this.right instanceof NumericFormat)) {
						StringValue sw= operatorToken(operator);
						CurrencyData.appendElcToHolder(result, sw);
						if (null!=sw) {
							sw.release();
						}
					}
					StringValue temp= right.getDisplayText(prisec);
					CurrencyData.appendElcToHolder(result, temp);
					if (null!=temp) {
						temp.release();
					}
				}break;
			case _ot_invalid:
			default:
				
				break;
		}
		// The caller receives the built text through take(). An invalid operator yields whatever
		// the fresh builder holds, with nothing appended.
		return (StringValue)result.take();
	}

	/**
	 * Get the text of an operator for a given operator enum
	 * 
	 * @param op Operator enumeration control
	 * @return A copy of the text of the operator
	 */
	private static StringValue operatorToken(OperatorType op) {
		// The positive and negative operators share the tokens of add and subtract. The invalid
		// operator leaves the token null before the copy.
		String token= null;
		switch (op) {
			case _ot_add:
			case _ot_positive:
				token= "+";
				break;
			case _ot_subtract:
			case _ot_negative:
				token= "-";
				break;
			case _ot_multiply:
				token= "*";
				break;
			case _ot_divide:
				token= "/";
				break;
			case _ot_power:
				token= "^";
				break;
			case _ot_equal:
				token= "=";
				break;
			case _ot_not_equal:
				token= "<>";
				break;
			case _ot_less_than:
				token= "<";
				break;
			case _ot_greater_than:
				token= ">";
				break;
			case _ot_greater_than_or_equal:
				token= ">=";
				break;
			case _ot_less_than_or_equal:
				token= "<=";
				break;
			case _ot_concatenate:
				token= "&";
				break;
			case _ot_invalid:
			default:
				break;
		}
		// Each call returns a new copy, which is why every caller releases the token after
		// appending it.
		return CurrencyData.copyStringOrDefault(token,true);
	}

	@Override
	public final void reset() {
		super.reset();
		if (null!=left) {
			left.reset();
		}
		// The right operand is reset without a null check, so it must be present; the left is
		// optional.
		right.reset();
	}

	@Override
	public final void accept(ShapeBounds2 visitor) {
		// The left operand is visited before the right, and only when it is present.
		if (null!=left) {
			left.accept(visitor);
		}
		right.accept(visitor);
	}
	
	@Override
	public final void setSheet(SheetModel sheet) {
		// Binary operators pass the sheet to both operands. Unary ones pass it only to the right
		// operand, and the invalid operator passes it to neither.
		switch(operator) {
			case _ot_add:
			case _ot_subtract:
			case _ot_multiply:
			case _ot_divide:
			case _ot_power:
			case _ot_equal:
			case _ot_not_equal:
			case _ot_less_than:
			case _ot_greater_than:
			case _ot_greater_than_or_equal:
			case _ot_less_than_or_equal:
			case _ot_concatenate:
				if (null!=left) {
					left.setSheet(sheet);
				}
				right.setSheet(sheet);
				break;
			case _ot_negative:
			case _ot_positive:
				right.setSheet(sheet);
				break;
			case _ot_invalid:
			default:
				break;
		}
	}

	@Override
	public final Expression simplify(CellReference reference, ValueList formulas, CellError error) {
		// Each operand is replaced by whatever its own simplify returns. This node is never folded
		// and always returns itself.
		if (null!=left) {
			left= left.simplify(reference,formulas,error);
		}
		if (null!=right) {
			right= right.simplify(reference,formulas,error);
		}
		return this;
	}

	/**
	 * Compute the comparisson on two operands according to their cell types, types may have to be adjusted to perform the
	 * comparisson.
	 * 
	 * @param lr CellReference used for the left operand
	 * @param rr CellReference used for the right operand
	 * @param lo Left operand (can be cell range)
	 * @param ro Right operand (can be cell range)
	 * @param list List of formulas
	 * @return Integer the comparisson result.  Less than 0 represents left is less than right,
	 * 			0 represents both are the same, and greater than 0 is right less than left.
	 */
	private static int compareValues(CellReference lr, CellReference rr, ValueRef lo, ValueRef ro, ValueList list) {
		// Unlike computeBoolean, an empty value here equals only zero-length text, zero or FALSE,
		// and ranks below anything else. Error values rank above all other types.
		int result= 0;
		CellError cellError= new CellError();
		CellType ld= FormulaFunctions.getOperandType(lo, lr, list),
				rd= FormulaFunctions.getOperandType(ro, rr, list);
		// For example empty vs "" gives 0, empty vs "a" gives -1, empty vs -3 gives -1 and empty
		// vs FALSE gives 0.
		if (ld == CellType._ct_empty) {
			if (rd==CellType._ct_text) {
				StringValue temp= ro.getText(rr,list,cellError);
				if (!CurrencyData.isLengthZero(temp)) {
					result= -1;
				}
				if (null!=temp) {
					temp.release();
				}
			} else if (rd == CellType._ct_number) {
				double rn= ro.getNumeric(rr,list,cellError);
				// compareDoubles decides equality with zero, so a negative number still ranks
				// above empty instead of below it.
				result= (CurrencyData.compareDoubles(rn, 0.0)==0) ? 0 : -1;
			} else if (rd == CellType._ct_logical) {
				boolean rb= ro.getBoolean(rr,list,cellError);
				// Empty equals FALSE and ranks below TRUE.
				result= (!rb) ? 0 : -1;
			} else if (rd != CellType._ct_empty) {
				// Right is unknown, but certainly not empty, and we are less-than
				result= -1;
			}
		} else if (ld==CellType._ct_number) {
			double ln= lo.getNumeric(lr,list,cellError);
			if (rd==CellType._ct_empty) {
				// A number against empty gives 1 for any non-zero value. For example -3 vs empty
				// gives 1, while 0 vs empty gives 0.
				if (CurrencyData.compareDoubles(ln, 0.0)!=0) {
					result= 1;
				}
			} else if (rd == CellType._ct_number) {
				double rn= ro.getNumeric(rr,list,cellError);
				result= CurrencyData.compareDoubles(ln, rn);
			} else {
				// A number ranks below text, logicals and errors.
				result= -1;				
			}
		} else if (ld==CellType._ct_text) {
			StringValue lt= lo.getText(lr,list,cellError);
			if (rd==CellType._ct_empty) {
				if (!CurrencyData.isLengthZero(lt)) {
					result= 1;
				}
			} else if (rd == CellType._ct_number) {
				// Text ranks above numbers and below logicals and errors.
				result= 1;
			} else if (rd==CellType._ct_text) {
				StringValue rt= ro.getText(rr,list,cellError);
				result= CurrencyData.compareText(lt, rt);
				if (null!=rt) {
					rt.release();
				}
			} else {
				// This branch covers logicals and errors on the right, both of which rank above
				// text.
				result= -1;
			}
			if (null!=lt) {
				lt.release();
			}
		} else if (ld == CellType._ct_logical) {
			// A logical ranks above numbers and text. Against empty only TRUE ranks higher; FALSE
			// compares equal.
			boolean lb= lo.getBoolean(lr,list,cellError);
			if (rd==CellType._ct_empty) {
				if (lb) {
					result=1;
				}
			} else if ((rd == CellType._ct_number)||(rd==CellType._ct_text)) {
				result= 1;
			} else if (ld == CellType._ct_logical) {
				// Every other right type, including an error, goes through compareBooleans using
				// the right operand's boolean value.
				result= CurrencyData.compareBooleans(lb,ro.getBoolean(rr,list,cellError));
			} else {
				result= -1;
			}
		} else if (ld == CellType._ct_error_value) {
			// When only the left side is an error it ranks above the right. When both are errors
			// they are ordered by code.
			if (rd!=CellType._ct_error_value) {
				// An error compares greater than any other value
				result= 1;
			} else {
				WorksheetError le= lo.getError(lr,list),
						re= ro.getError(lr,list);
				// A lower left code gives 1 and a higher one gives -1. For example left code 2
				// against right code 7 gives 1, and equal codes give 0.
				if (le.code < re.code) {
					// Right is bigger
					result= 1;
				} else if (le.code > re.code) {
					// Left is bigger
					result= -1;
				}
			}
		}
		cellError.release();
		return result;
	}
	
}
