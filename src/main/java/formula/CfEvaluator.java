/*
 * Evaluates conditional formatting for sheet cells. It keeps a cache of rule objects built from
 * definitions read through the sheet's listener, and answers per-cell queries for background
 * colour, gradient, borders, font flags, number format, icon sets and data bars. Each query asks
 * the listener for a matching rule index and reuses the cached rule, rereading its definition when
 * the listener reports a change, or builds and caches a new one. It recalculates the rule when it
 * is new or when status is 2, then evaluates it at the cell. applyAll walks the listener's ranges
 * and pushes the pass number into cell format resolvers, and removeRulesIn drops cached rules
 * whose bounding box lies inside a given area.
 */
package formula;

final class CfEvaluator extends DocumentLayoutHelper {

	private SheetModel sheet;
	/**
	 * Cache of rule objects built by the lookup methods and searched linearly by rule index; it is
	 * discarded and released in onReleased.
	 */
	private ValueList rules;
	/**
	 * Counter handed to every setCellData call in applyAll; it starts at 0 and refresh increments
	 * it before each reapply.
	 */
	public int pass = 0;

	
	public CfEvaluator(SheetModel sheet) {

		this.sheet = sheet;
		// The rule cache is created through CurrencyData.newDefault and filled lazily by
		// evaluateRule, applyIconSet and dataBarFill.
		this.rules = CurrencyData.newDefault();
		this.pass = 0;
	}
	
	@Override
	public final void onReleased() {

		// The list is discarded through CurrencyData, then released and nulled, so a second call
		// skips the release.
		CurrencyData.discardList(this.rules);
		if (this.rules != null) {
			this.rules.release();
			this.rules = null;
		}
	}
	
	/**
	 * Walks every range returned by the listener's collectRules, clipped to the used row count and
	 * to each row's item count, and hands the current pass and cell position to a format resolver.
	 * It does nothing when the sheet has no listener.
	 */
	public final void applyAll() {
		
		if (this.sheet.sheetListener != null) {
			
			ValueList rules = this.sheet.sheetListener.collectRules();
			int rulesCount = CurrencyData.sizeOf(rules);
			
			for (int ruleIdx = 0; ruleIdx < rulesCount; ruleIdx++) {
				
				CellRangeRef range = CurrencyData.itemOf(rules, ruleIdx);
				
				// Rows past the used row count are skipped, bound inclusive: a range ending at row
				// 500 on a sheet with 120 used rows stops at row 120.
				int maxRowNum = MathUtil.minInt(range.endRow, sheet.getUsedRowCount());
				for (int rowNum = range.startRow; rowNum <= maxRowNum; rowNum++) {
					
					// The value taken here is released after the column loop, whether or not that
					// loop ran.
					CellArgument rowData = this.sheet.takeColumn(rowNum);
					if (rowData != null) {
						
						ArgList row = (ArgList)rowData.handle;
						// Columns are clipped the same way, to the row list's item count,
						// inclusive.
						int maxColNum = MathUtil.minInt(range.endCol, CurrencyData.sizeOf(row));
							
						for (int colNum = range.startCol; colNum <= maxColNum; colNum++) {
							
							ComparableFormat cellFormat = this.sheet.getFormatResolver(colNum, rowNum);
							// A CellFormatResolver registered for the position takes precedence;
							// only when there is none does the cell's own cached range receive the
							// call.
							if (cellFormat != null && (cellFormat instanceof CellFormatResolver)) {
								
								CellFormatResolver gradStops = (CellFormatResolver)cellFormat;
								gradStops.setCellData(this, pass, colNum, rowNum);
							}
							else {
								
								CellData2 cell = this.sheet.getCell(colNum, rowNum);
								if (cell != null) {
									
									CellFormatResolver styleRef = cell.getCachedRange();
									styleRef.setCellData(this, pass, colNum, rowNum);
								}
								
								// The cell fetched from the sheet is released after use in every
								// case.
								if (cell != null) {
									cell.release();
								}
							}
						}
					}
					
					if (rowData != null) {
						rowData.release();
					}
				}
			}
			
			// The rule list returned by collectRules is discarded and released once all ranges
			// have been processed.
			CurrencyData.discardList(rules);
			if (rules != null) {
				rules.release();
			}
		}
	}
	
	/**
	 * Increments pass before reapplying, so each resolver is called with a pass number different
	 * from the previous refresh.
	 */
	public final void refresh() {
		
		this.pass++;
		applyAll();
	}

	/**
	 * Linear search for the first cached rule that has the given index and is a GradientStopsFill;
	 * an index held by a rule of another type does not match, and null is returned.
	 */
	private GradientStopsFill findIconSetRule(int ruleID) {
		
		GradientStopsFill result = null;
		
		int rulesCount = CurrencyData.sizeOf(this.rules);
		for (int i = 0; i < rulesCount; i++) {
			
			Container rule = CurrencyData.itemOf(this.rules, i);
			if (rule.getIndex() == ruleID && (rule instanceof GradientStopsFill)) {
				
				result = (GradientStopsFill)rule;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Same search as findIconSetRule, but only a GradientFill3 with the given index matches.
	 */
	private GradientFill3 findDataBarRule(int ruleID) {
		
		GradientFill3 result = null;
		
		int rulesCount = CurrencyData.sizeOf(this.rules);
		for (int i = 0; i < rulesCount; i++) {
			
			Container rule = CurrencyData.itemOf(this.rules, i);
			if (rule.getIndex() == ruleID && (rule instanceof GradientFill3)) {
				
				result = (GradientFill3)rule;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Returns the first cached rule with the given index, whatever its type, or null when none has
	 * it.
	 */
	private Container findRule(int ruleID) {
		
		Container result = null;
		
		int rulesCount = CurrencyData.sizeOf(this.rules);
		for (int i = 0; i < rulesCount; i++) {
			
			Container rule = CurrencyData.itemOf(this.rules, i);
			if (rule.getIndex() == ruleID) {
				
				result = rule;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Evaluates the winning rule for the cell and property, and returns its render style only when
	 * that rule is a FormatRule2; colour scale rules and no match give null.
	 */
	private ShapeHolderContainer findFormat(int colNum, int rowNum, CondFormatProperty propType) {

		ShapeHolderContainer result = null;
		
		Container rule = evaluateRule(colNum, rowNum, propType);
		if (rule != null && (rule instanceof FormatRule2)) {
			
			FormatRule2 formatRule = (FormatRule2)rule;
			result = formatRule.getRenderStyle();
		}
		
		return result;
	}

	/**
	 * Asks the listener for matching rules one after another and returns the first that applies. A
	 * colour scale rule wins without evaluation. A FormatRule2 wins when its RuleEvaluator child
	 * accepts the cell, or else the search moves on. Any other rule type ends the search with
	 * null. Returns null when there is no listener or nothing matches.
	 */
	private Container evaluateRule(int colNum, int rowNum, CondFormatProperty propType) {
		
		Container result = null;
		if (this.sheet.sheetListener != null) {

			// ruleIndex doubles as the search cursor: findNextRule receives value + 1 and writes
			// the found index back, so the first search starts at 1 and each later one resumes
			// just past the previous hit.
			IntHolder2 ruleIndex = new IntHolder2(0);
			// Written by findNextRule. For a cached rule, non-zero makes the definition be reread,
			// and 2 also triggers update below.
			IntHolder2 status = new IntHolder2(0);
			
			for (;;) {
				
				// Data bars and icon sets are masked out here; dataBarFill and applyIconSet query
				// them separately.
				int rulesMask = CondFormatType._cfrt_all.code 
						& ~(  CondFormatType._cfrt_databar.code 
							| CondFormatType._cfrt_iconset.code);
				
				boolean flag = sheet.sheetListener.findNextRule(colNum, rowNum, rulesMask, propType,  ruleIndex.value + 1, ruleIndex, status);
				// No further rule matches the cell, so the loop ends with result still null.
				if (!flag) {
					break;
				}
				
				Container rule = findRule(ruleIndex.value);
				
				boolean created = true;
				if (rule != null) {
					
					// exists already
					if (status.value != 0) {
						
						// changed definition
						ValueHolder subData = new ValueHolder();
						ConditionalRuleTypeHolder ruleType = new ConditionalRuleTypeHolder(CondFormatType._cfrt_none);
						ValueHolder spec = new ValueHolder();
						FlagHolder dxf = new FlagHolder(false);
						
						// The reread range list replaces the rule's old data, which is discarded
						// and released. The spec read alongside it is released, not installed.
						flag = sheet.sheetListener.readRule(ruleIndex.value, subData, ruleType, spec, dxf);
						ValueList data = (ValueList)subData.take();
						
						ValueList replacedData = rule.getData();
						CurrencyData.discardList(replacedData);
						if (replacedData != null) {
							replacedData.release();
						}

						rule.setData(data);
						
						DocumentLayoutHelper replacedSpec = (DocumentLayoutHelper)spec.take();
						
						if (replacedSpec != null) {
							replacedSpec.release();
						}
						
						sheet.sheetListener.refreshRule(ruleIndex.value);
					}
					// A cached rule is not new, so below it is updated only when status is 2 and
					// it is not attached to the cache again.
					created = false;
				}
				else {
					
					ValueHolder ranges = new ValueHolder();
					ConditionalRuleTypeHolder ruleType = new ConditionalRuleTypeHolder(CondFormatType._cfrt_none);
					ValueHolder spec = new ValueHolder();
					FlagHolder dxf = new FlagHolder(false);
					
					// For an index not yet cached, the definition is read and a rule object is
					// built according to its type. The range list becomes the rule's data, and the
					// spec is installed through the setter that matches that type.
					flag = sheet.sheetListener.readRule(ruleIndex.value, ranges, ruleType, spec, dxf);
					if (flag) {
						
						ValueList apply = (ValueList)ranges.take();

						if (ruleType.ruleType == CondFormatType._cfrt_colorscale) {
							
							rule = new ColorScaleRule2();
							ColorScaleRule2 colorScaleRule = (ColorScaleRule2)rule;
							
							colorScaleRule.setIndex(ruleIndex.value);
							
							colorScaleRule.setData(apply);
							colorScaleRule.setType(CondFormatType._cfrt_colorscale);
							colorScaleRule.setScale((RangePair)spec.take());
						}
						else if (ruleType.ruleType == CondFormatType._cfrt_top10) {
							
							rule = new Top10Rule();
							Top10Rule specificRule = (Top10Rule)rule;
							
							specificRule.setIndex(ruleIndex.value);
							
							specificRule.setData(apply);
							specificRule.setType(CondFormatType._cfrt_top10);
							specificRule.setParams((EffectSettings)spec.take());
						}
						else if (ruleType.ruleType == CondFormatType._cfrt_aboveaverage) {
							
							rule = new AboveAverageRule();
							AboveAverageRule specificRule = (AboveAverageRule)rule;
							
							specificRule.setIndex(ruleIndex.value);
							
							specificRule.setData(apply);
							specificRule.setType(CondFormatType._cfrt_aboveaverage);
							specificRule.setStyle((EnabledHolder)spec.take());
						}
						else if (ruleType.ruleType == CondFormatType._cfrt_cellis
								|| ruleType.ruleType == CondFormatType._cfrt_beginswith
								|| ruleType.ruleType == CondFormatType._cfrt_endswith
								|| ruleType.ruleType == CondFormatType._cfrt_containstext 
								|| ruleType.ruleType == CondFormatType._cfrt_notcontainstext) {
							
							rule = new CellValueRule();
							CellValueRule specificRule = (CellValueRule)rule;
							
							specificRule.setIndex(ruleIndex.value);
							
							specificRule.setData(apply);
							specificRule.setType(ruleType.ruleType);
							specificRule.setRule((AlignmentProps)spec.take());
						}
						else if (ruleType.ruleType == CondFormatType._cfrt_duplicatevalues
								|| ruleType.ruleType == CondFormatType._cfrt_uniquevalues) {
							
							// The constructor flag is true for unique values and false for
							// duplicate values.
							rule = new UniqueValueFilter(ruleType.ruleType == CondFormatType._cfrt_uniquevalues);
							UniqueValueFilter specificRule = (UniqueValueFilter)rule;
							
							specificRule.setIndex(ruleIndex.value);
							
							specificRule.setData(apply);
							specificRule.setType(ruleType.ruleType);
							specificRule.setSource((TargetHolder)spec.take());
						}
						else if (ruleType.ruleType == CondFormatType._cfrt_containsblanks
								|| ruleType.ruleType == CondFormatType._cfrt_containserrors
								|| ruleType.ruleType == CondFormatType._cfrt_notcontainsblanks
								|| ruleType.ruleType == CondFormatType._cfrt_notcontainserrors) {
							
							rule = new BlanksErrorsRule();
							BlanksErrorsRule specificRule = (BlanksErrorsRule)rule;
							
							specificRule.setIndex(ruleIndex.value);
							
							specificRule.setData(apply);
							specificRule.setType(ruleType.ruleType);
							specificRule.setStyle((ItemHolder2)spec.take());
						}
						else if (ruleType.ruleType == CondFormatType._cfrt_expression) {
							
							rule = new FilterEffect();
							FilterEffect specificRule = (FilterEffect)rule;
							
							specificRule.setIndex(ruleIndex.value);
							
							specificRule.setData(apply);
							specificRule.setType(ruleType.ruleType);
							specificRule.setOwner((ItemHolder2)spec.take());
						}
						else if (ruleType.ruleType == CondFormatType._cfrt_timeperiod) {
							
							// Time-period rules use the same FilterEffect class as expression
							// rules, but install their spec through setTimePeriod instead of
							// setOwner.
							rule = new FilterEffect();
							FilterEffect specificRule = (FilterEffect)rule;
							
							specificRule.setIndex(ruleIndex.value);
							
							specificRule.setData(apply);
							specificRule.setType(ruleType.ruleType);
							specificRule.setTimePeriod((TimePeriodRule)spec.take());
						}
					}
				}
						
				// When readRule failed, or the type matched no branch and rule stayed null, this
				// index is skipped and the loop searches on from it.
				if (flag && rule != null) {
		
					// New rules are always recalculated at this cell; cached ones only when the
					// listener reported status 2.
					if (created || status.value == 2) {
						rule.update(sheet , colNum, rowNum, created);
					}
					
					if (created) {
						
						// Only newly built rules are attached; findRule found none for this index,
						// so each index enters the cache once.
						CurrencyData.attachRule(this.rules, rule, false);
					}

					// color scale rules apply without further evaluation
					if (!(rule instanceof ColorScaleRule2)) {
						
						// A FormatRule2 is tested through its RuleEvaluator child; when the cell
						// fails, rule becomes null and flag false, so the loop continues with the
						// next index.
						if (rule instanceof FormatRule2) {
							
							RuleEvaluator ruleEvaluator = (RuleEvaluator)rule.getChild(); 
							flag = ruleEvaluator.evaluate(this.sheet, colNum, rowNum);
							if (!flag) {
								rule = null;
							}
						}
						else {
							rule = null;
						}
					}
					
					// flag still true means this rule is the answer; for a non-FormatRule2 rule
					// that is not a colour scale, the answer is null.
					if (flag) {
						result = rule;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Finds the first icon set rule covering the cell, searching from index 0. It reuses or builds
	 * and caches the rule as evaluateRule does, then lets its ThresholdRule child fill iconSet,
	 * iconIndex and inversed. ruleID receives the matched index. Returns false when there is no
	 * listener, no matching rule, or the definition cannot be read.
	 */
	public final boolean applyIconSet(int colNum, int rowNum, IconSetHolder iconSet, IntHolder2 iconIndex, FlagHolder inversed, IntHolder2 ruleID) {
		
		boolean result = false;
		if (sheet.sheetListener != null) {
			
			ruleID.value = 0;
			IntHolder2 status = new IntHolder2(0);
			
			result = sheet.sheetListener.findNextRule(colNum, rowNum, CondFormatType._cfrt_iconset.code, CondFormatProperty._cffpt_not_used,  0, ruleID, status);
			if (result) {
				
				GradientStopsFill iconSetRule = findIconSetRule(ruleID.value);
				
				boolean needsRecalculation = true;
				if (iconSetRule != null) {
					
					// exists already
					if (status.value != 0) {
						
						// changed definition
						ValueHolder subData = new ValueHolder();
						ConditionalRuleTypeHolder ruleType = new ConditionalRuleTypeHolder(CondFormatType._cfrt_none);
						ValueHolder spec = new ValueHolder();
						FlagHolder dxf = new FlagHolder(false);
						
						result = sheet.sheetListener.readRule(ruleID.value, subData, ruleType, spec, dxf);
						ValueList data = (ValueList)subData.take();
						
						ValueList replacedData = iconSetRule.getData();
						CurrencyData.discardList(replacedData);
						if (replacedData != null) {
							replacedData.release();
						}

						iconSetRule.setData(data);
						
						// As in evaluateRule, the reread spec is released and the cached rule
						// keeps the source it was built with.
						IconSetRule3 replacedSpec = (IconSetRule3)spec.take();
						
						if (replacedSpec != null) {
							replacedSpec.release();
						}
						
						sheet.sheetListener.refreshRule(ruleID.value);
					}
					needsRecalculation = false;
				}
				else {
					
					ValueHolder subData = new ValueHolder();
					ConditionalRuleTypeHolder ruleType = new ConditionalRuleTypeHolder(CondFormatType._cfrt_none);
					ValueHolder spec = new ValueHolder();
					FlagHolder dxf = new FlagHolder(false);
					
					result = sheet.sheetListener.readRule(ruleID.value, subData, ruleType, spec, dxf);
					if (result) {
						
						iconSetRule = new GradientStopsFill();
						iconSetRule.setIndex(ruleID.value);
						
						ValueList apply = (ValueList)subData.take();
						iconSetRule.setData(apply);
						iconSetRule.setType(CondFormatType._cfrt_iconset);
						iconSetRule.setSource((IconSetRule3)spec.take());
						
						needsRecalculation = true;
					}
				}
						
				if (result) {
		
					// A newly built rule, or a cached one with status 2, is recalculated for this
					// cell before evaluation.
					if ((needsRecalculation || status.value == 2) && iconSetRule != null) {
						iconSetRule.update(sheet , colNum, rowNum, needsRecalculation);
					}
					
					// Only a newly built icon set rule is attached to the cache.
					if (needsRecalculation) {
						
						CurrencyData.attachRule(rules, iconSetRule, false);
					}

					// The threshold child produces the icon choice; result becomes its return
					// value, not just whether a rule was found.
					ThresholdRule thresholdRule = (ThresholdRule)iconSetRule.getChild();
					result = thresholdRule.evaluate(this.sheet, colNum, rowNum, iconSet, iconIndex, inversed);
				}
			}
		}
			
		return result;		
	}
	
	/**
	 * Same lookup, reread and caching steps as applyIconSet, but for data bar rules. The
	 * GradientShader2 child computes the fill at the cell from previous. Returns null when there
	 * is no listener or no data bar rule applies.
	 */
	public final ShapeSpec dataBarFill(int colNum, int rowNum, Accumulator previous, IntHolder2 ruleID) {
		
		ShapeSpec result = null;
		if (sheet.sheetListener != null) {
			
			boolean flag;
			
			ruleID.value = 0;
			IntHolder2 status = new IntHolder2(0);
			
			flag = sheet.sheetListener.findNextRule(colNum, rowNum, CondFormatType._cfrt_databar.code, CondFormatProperty._cffpt_not_used,  0, ruleID, status);
			if (flag) {
				
				GradientFill3 dataBarRule = findDataBarRule(ruleID.value);
				
				boolean needsRecalculation = true;
				if (dataBarRule != null) {
					
					// exists already
					if (status.value != 0) {
						
						// changed definition
						ValueHolder subData = new ValueHolder();
						ConditionalRuleTypeHolder ruleType = new ConditionalRuleTypeHolder(CondFormatType._cfrt_none);
						ValueHolder spec = new ValueHolder();
						FlagHolder dxf = new FlagHolder(false);
						
						flag = sheet.sheetListener.readRule(ruleID.value, subData, ruleType, spec, dxf);
						ValueList data = (ValueList)subData.take();
						
						ValueList replacedData = dataBarRule.getData();
						CurrencyData.discardList(replacedData);
						if (replacedData != null) {
							replacedData.release();
						}

						dataBarRule.setData(data);
						
						StyleOverride replacedSpec = (StyleOverride)spec.take();
						
						if (replacedSpec != null) {
							replacedSpec.release();
						}
						
						sheet.sheetListener.refreshRule(ruleID.value);
					}
					needsRecalculation = false;
				}
				else {
					
					ValueHolder subData = new ValueHolder();
					ConditionalRuleTypeHolder ruleType = new ConditionalRuleTypeHolder(CondFormatType._cfrt_none);
					ValueHolder spec = new ValueHolder();
					FlagHolder dxf = new FlagHolder(false);
					
					flag = sheet.sheetListener.readRule(ruleID.value, subData, ruleType, spec, dxf);
					if (flag) {
						
						dataBarRule = new GradientFill3();
						dataBarRule.setIndex(ruleID.value);
						
						ValueList apply = (ValueList)subData.take();
						dataBarRule.setData(apply);
						dataBarRule.setType(CondFormatType._cfrt_databar);
						dataBarRule.setSpec((StyleOverride)spec.take());
						
						needsRecalculation = true;
					}
				}
						
				if (flag) {
		
					if ((needsRecalculation || status.value == 2) && dataBarRule != null) {
						dataBarRule.update(sheet , colNum, rowNum, needsRecalculation);
					}
					
					if (needsRecalculation) {
						
						CurrencyData.attachRule(this.rules, dataBarRule, false);
					}

					// Reached only when flag is true, so dataBarRule was either found in the cache
					// or built just above.
					GradientShader2 dataBarShader = (GradientShader2)dataBarRule.getChild();
					result = dataBarShader.shadeAt(this.sheet, colNum, rowNum, previous);
				}
			}
		}
			
		return result;
	}

	/**
	 * A colour scale computes the colour itself and its result is returned. A FormatRule2 supplies
	 * the fill of its shape properties, converted to an index by the listener, and returns true.
	 * Otherwise false is returned and color is left untouched.
	 */
	public final boolean backgroundColor(int colNum, int rowNum, IntHolder2 color) {
		
		boolean result = false;
		
		Container rule = evaluateRule(colNum, rowNum, CondFormatProperty._cffpt_background_color);
		if (rule != null) {
			
			if (rule instanceof ColorScaleRule2) {
				
				GradientColorFiller colorScale = (GradientColorFiller)rule.getChild(); 
				result = colorScale.evaluateColor(this.sheet, colNum, rowNum, color);
			}
			else if (rule instanceof FormatRule2) {
				
				FormatRule2 formatRule = (FormatRule2)rule;
				ShapeHolderContainer style = formatRule.getRenderStyle();
				
				ShapeInfoContainer shapeStyle = null;
				if (style != null) {
					shapeStyle = style.getShapeProps();
				}
				
				if (shapeStyle != null) {
					
					FontStyle fill = shapeStyle.getFill();
					color.value = this.sheet.sheetListener.colorIndexOf(fill);
					result = true;
				}
			}
		}

		return result;
	}
	
	/**
	 * hasFill stays invalid when no FormatRule2 with shape properties applies, becomes false when
	 * those properties have no geometry, and true otherwise. The gradient is built from the
	 * geometry on first use and stored on the rule with setFormat, so later calls that reach the
	 * same rule reuse it.
	 */
	public final GradientFill backgroundGradient(int colNum, int rowNum, TriBoolHolder hasFill) {
		
		GradientFill gradient = null;
		
		hasFill.value = TriBool._invalid_bool;
		
		Container rule = evaluateRule(colNum, rowNum, CondFormatProperty._cffpt_background_gradient);
		ShapeHolderContainer style = null;
		
		if (rule != null && (rule instanceof FormatRule2)) {
			FormatRule2 formatRule = (FormatRule2)rule;
			style = formatRule.getRenderStyle();
		}
		
		ShapeInfoContainer shapeStyle = null;
		if (style != null) {
			shapeStyle = style.getShapeProps();
		}
		
		if (shapeStyle != null) {
			
			GeometryDataBlock geometry = shapeStyle.getGeometry();
			if (geometry == null) {
				hasFill.value = TriBool._false;
			}
			else {
				
				if (rule instanceof FormatRule2) {
					FormatRule2 formatRule = (FormatRule2)rule;
					if (formatRule.getFormat() == null) {
						gradient = FormulaFunctions.buildGradientFill(geometry, this.sheet);
						formatRule.setFormat(gradient);
					}
					else {
						gradient = formatRule.getFormat();
					}
				}
				
				hasFill.value = TriBool._true;
			}
		}
		
		return gradient;
	}

	/**
	 * The top border comes from the first entry of the style's text properties. Color2 gets the
	 * entry's index, the linked font's bold flag and its colour index, and defaults to not bold
	 * and 0xFF when no font is linked. Returns null when there is no style, text properties or
	 * entry.
	 */
	public final Color2 topBorder(int colNum, int rowNum) {
		
		Color2 result = null;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_top_border);
		
		ShapeDataGroup textStyle = null;
		if (style != null) {
			textStyle = style.getTextProps();
		}
		
		if (textStyle != null) {
			SlideLinkHolder border = textStyle.getFirst();
			if (border != null) {
				
				boolean bold = false;
				int fontColor = 0xFF;
	
				FontStyle font = border.getLink();
				if (font != null) {
					bold = font.isBold();
					fontColor = this.sheet.sheetListener.colorIndexOf(font);
				}
				
				result = new Color2(border.getIndex(), bold, fontColor);
			}
		}
		
		return result;
	}
	
	/**
	 * Same as topBorder, but reads the second entry of the text properties.
	 */
	public final Color2 bottomBorder(int colNum, int rowNum) {

		Color2 result = null;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_bottom_border);
		
		ShapeDataGroup textStyle = null;
		if (style != null) {
			textStyle = style.getTextProps();
		}
		
		if (textStyle != null) {
			
			SlideLinkHolder border = textStyle.getSecond();
			if (border != null) {
				
				boolean bold = false;
				int fontColor = 0xFF;
	
				FontStyle font = border.getLink();
				if (font != null) {
					bold = font.isBold();
					fontColor = this.sheet.sheetListener.colorIndexOf(font);
				}
				
				result = new Color2(border.getIndex(), bold, fontColor);
			}
		}
		
		return result;
	}
	
	/**
	 * Same as topBorder, but reads the third entry of the text properties.
	 */
	public final Color2 leftBorder(int colNum, int rowNum) {

		Color2 result = null;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_left_border);
		
		ShapeDataGroup textStyle = null;
		if (style != null) {
			textStyle = style.getTextProps();
		}
		
		if (textStyle != null) {
			SlideLinkHolder border = textStyle.getThird();
			if (border != null) {
				
				boolean bold = false;
				int fontColor = 0xFF;
	
				FontStyle font = border.getLink();
				if (font != null) {
					bold = font.isBold();
					fontColor = this.sheet.sheetListener.colorIndexOf(font);
				}
				
				result = new Color2(border.getIndex(), bold, fontColor);
			}
		}
		
		return result;
	}
	
	/**
	 * Same as topBorder, but reads the fourth entry of the text properties.
	 */
	public final Color2 rightBorder(int colNum, int rowNum) {

		Color2 result = null;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_right_border);
		
		ShapeDataGroup textStyle = null;
		if (style != null) {
			textStyle = style.getTextProps();
		}
		
		if (textStyle != null) {
			
			SlideLinkHolder border = textStyle.getFourth();
			if (border != null) {
				
				boolean bold = false;
				int fontColor = 0xFF;
	
				FontStyle font = border.getLink();
				if (font != null) {
					bold = font.isBold();
					fontColor = this.sheet.sheetListener.colorIndexOf(font);
				}
				
				result = new Color2(border.getIndex(), bold, fontColor);
			}
		}

		return result;
	}
	
	public final boolean fontColor(int colNum, int rowNum, IntHolder2 color) {

		boolean result = false;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_text_color);
		if (style != null) {
			
			TextStyleFlags styleFlags = style.getStyleProps();
			if (styleFlags != null) {
				
				// Bit 4 of the style flags' count marks the text colour as set; without it false
				// is returned and color is not written.
				if ((styleFlags.getCount() & (1 << 4)) != 0) {
					
					FontStyle fill = styleFlags.getFill();
					color.value = this.sheet.sheetListener.colorIndexOf(fill);
					result = true;
				}
			}
		}
		return result;
	}

	public final boolean bold(int colNum, int rowNum, FlagHolder flag) {
		
		boolean result = false;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_bold);
		if (style != null) {
			
			TextStyleFlags styleFlags = style.getStyleProps();
			if (styleFlags != null) {
				
				// Bit 0 marks bold as set, and its value is read from isVisible.
				if ((styleFlags.getCount() & (1 << 0)) != 0) {
					
					flag.enabled = styleFlags.isVisible();
					result = true;
				}
			}
		}
		return result;
	}

	public final boolean italic(int colNum, int rowNum, FlagHolder flag) {
		
		boolean result = false;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_italic);
		if (style != null) {
			
			TextStyleFlags styleFlags = style.getStyleProps();
			if (styleFlags != null) {
				
				// Bit 1 marks italic as set, and its value is read from isEnabled.
				if ((styleFlags.getCount() & (1 << 1)) != 0) {
					
					flag.enabled = styleFlags.isEnabled();
					result = true;
				}
			}
		}
		return result;
	}
	
	public final boolean strikethrough(int colNum, int rowNum, FlagHolder flag) {
		
		boolean result = false;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_strikethrough);
		if (style != null) {
			
			TextStyleFlags styleFlags = style.getStyleProps();
			if (styleFlags != null) {
				
				// Bit 2 marks strikethrough as set, and its value is read from isLocked.
				if ((styleFlags.getCount() & (1 << 2)) != 0) {
					
					flag.enabled = styleFlags.isLocked();
					result = true;
				}
			}
		}
		return result;
	}

	public final boolean underline(int colNum, int rowNum, UnderlineTypeHolder type) {
		
		boolean result = false;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_underline);
		if (style != null) {
			
			TextStyleFlags styleFlags = style.getStyleProps();
			if (styleFlags != null) {
				
				// Bit 3 marks underline as set, and the underline type is taken from getUnits.
				if ((styleFlags.getCount() & (1 << 3)) != 0) {
					
					type.underlineType = styleFlags.getUnits();
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the name from the winning FormatRule2's name properties, or null when no style or
	 * name properties exist.
	 */
	public final StringValue numberFormat(int colNum, int rowNum) {

		StringValue result = null;
		
		ShapeHolderContainer style = findFormat(colNum, rowNum, CondFormatProperty._cffpt_number_format_code);
		
		ShapeNameHolder labelStyle = null;
		if (style != null) {
			labelStyle = style.getNameProps();
		}
		
		if (labelStyle != null) {
			result = labelStyle.getName();
		}
		
		return result;
	}
	
	/**
	 * Removes every cached rule whose bounding box over all its ranges lies inside the given
	 * columns and rows. Passing -1 for both ends of an axis removes the limit on that axis.
	 * Example: a rule on columns 2..4 and 6..8 has box 2..8, so (1, 8, -1, -1) removes it, but (3,
	 * 8, -1, -1) keeps it because 2 is below 3.
	 */
	public final void removeRulesIn(int colNumFrom, int colNumTo, int rowNumFrom, int rowNumTo) {
		
		int minCol = 0;
		int maxCol = 0;
		int minRow = 0;
		int maxRow = 0;
		
		// Matching rules are collected first and detached afterwards, so the cache is never
		// changed while it is being indexed.
		ValueList rulesToRemove = CurrencyData.newDefault();
		
		int ruleCount = CurrencyData.sizeOf(this.rules);
		for (int k = 0; k < ruleCount; k++) {
			
			Container rule = CurrencyData.itemOf(this.rules, k);
			
			boolean flag = true;
			
			int rangesCount = CurrencyData.sizeOf(rule.getData());
			for (int i = 0; i < rangesCount; i++) {
				
				CellRangeRef range = CurrencyData.itemOf(rule.getData(), i);

				if (flag) {
					
					flag = false;
					minCol = range.startCol;
					maxCol = range.endCol;
					minRow = range.startRow;
					maxRow = range.endRow;
				}
				else {
					
					if (minCol > range.startCol) {
						minCol = range.startCol;
					}
					if (maxCol < range.endCol) {
						maxCol = range.endCol;
					}

					if (minRow > range.startRow) {
						minRow = range.startRow;
					}
					if (maxRow < range.endRow) {
						maxRow = range.endRow;
					}
				}
			}

			if (  ((colNumFrom == -1 && colNumTo == -1) 
						|| (minCol >= colNumFrom && maxCol <= colNumTo))
					&&
				  ((rowNumFrom == -1 && rowNumTo == -1) 
							|| (minRow >= rowNumFrom && maxRow <= rowNumTo))) {
				
				CurrencyData.attachRule(rulesToRemove, rule, true);
			}
  		}
		
		int maxRuleIndex = CurrencyData.sizeOf(rulesToRemove);
		for (int i = 0; i < maxRuleIndex; i++) {
			
			Container r = CurrencyData.itemOf(rulesToRemove, i);
			
			CurrencyData.detachRule(this.rules, r, true);
		}
		
		// The temporary list is discarded and released once detaching is done.
		CurrencyData.discardList(rulesToRemove);
		if (rulesToRemove != null) {
			rulesToRemove.release();
		}
	}
	
}
