/*
 * Wraps one conditional-format rule element and reads it lazily. Every property getter calls parse
 * first, and parse does its work once per object, guarded by loaded. It fills the fields from the
 * node's attributes and child elements. The enumerated attributes operator, timePeriod and type
 * become small integer codes through the parseX helpers, and 0 remains when the attribute is
 * absent or unmatched. Child elements become owned wrapper objects, which onReleased releases and
 * nulls. Several fields are public so that a subclass can replace parse while keeping the shared
 * getters.
 */
package formula;

class ConditionalFormatRule extends DocumentLayoutHelper {
	/**
	 * Source element for every parse step. parse dereferences it, so it must be non-null before
	 * any parsed property is read.
	 */
	private XmlElement node;

	public final XmlElement getNode() {
		return this.node;
	}

	private SheetConditionalFormatting context;

	public final SheetConditionalFormatting getContext() {
		return this.context;
	}

	/**
	 * Set only through setRuleIndex. It starts at 0 and parse never touches it.
	 */
	private int ruleIndex;

	public final void setRuleIndex(int value) {
		this.ruleIndex = value;
	}

	public final int getRuleIndex() {
		return this.ruleIndex;
	}

	/**
	 * Guards parse. It is public so that ExtConditionalFormatRule's own parse can test and set it.
	 */
	public boolean loaded = false;
	public boolean aboveAverage = true;
	public boolean bottom = false;
	/**
	 * The constructor overwrites this initialiser 0 with -1. parse then replaces it with the
	 * result of getAttributeType for dxfId.
	 */
	public int dxfId = 0;
	private int operator = 0;
	public boolean percent = false;
	public int priority = 0;
	public int rank = 0;
	public StringValue text = null;
	private int timePeriod = 0;
	private int type = 0;
	private ColorScaleRule colorScale = null;
	public DataBarBase dataBar = null;
	private ExtensionList extLst = null;
	/**
	 * Holds one FormulaRef per formula child, in document order. The constructor creates it so
	 * that parse can append without a null check.
	 */
	private ValueList formulas = null;
	public IconSetRuleBase iconSet = null;

	/**
	 * Stores node and context without reading the node. Every parsed field gets its default here
	 * and is changed only by parse.
	 */
	public ConditionalFormatRule(XmlElement node, SheetConditionalFormatting context) {
		this.node = node;
		this.context = context;
		this.ruleIndex = 0;
		this.loaded = false;
		this.aboveAverage = true;
		this.bottom = false;
		this.dxfId = -1;
		this.operator = 0;
		this.percent = false;
		this.priority = 0;
		this.rank = 0;
		this.text = null;
		this.timePeriod = 0;
		this.type = 0;
		this.colorScale = null;
		this.dataBar = null;
		this.extLst = null;
		this.formulas = CurrencyData.newDefault();
		this.iconSet = null;
	}

	@Override
	public void onReleased() {
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
		if (this.colorScale != null) {
			this.colorScale.release();
			this.colorScale = null;
		}
		if (this.dataBar != null) {
			this.dataBar.release();
			this.dataBar = null;
		}
		if (this.extLst != null) {
			this.extLst.release();
			this.extLst = null;
		}
		CurrencyData.releaseList(this.formulas);
		if (this.formulas != null) {
			this.formulas.release();
			this.formulas = null;
		}
		if (this.iconSet != null) {
			this.iconSet.release();
			this.iconSet = null;
		}
	}

	/**
	 * Each getter below calls parse first. The first read of any parsed property therefore loads
	 * them all, and later reads return the cached fields.
	 */
	public final boolean isAboveAverage() {
		this.parse();
		return this.aboveAverage;
	}

	public final boolean isBottom() {
		this.parse();
		return this.bottom;
	}

	public final int getDxfId() {
		this.parse();
		return this.dxfId;
	}

	public final int getOperator() {
		this.parse();
		return this.operator;
	}

	public final boolean isPercent() {
		this.parse();
		return this.percent;
	}

	public final int getPriority() {
		this.parse();
		return this.priority;
	}

	public final int getRank() {
		this.parse();
		return this.rank;
	}

	public final int getTimePeriod() {
		this.parse();
		return this.timePeriod;
	}

	public final int getType() {
		this.parse();
		return this.type;
	}

	public final ColorScaleRule getColorScale() {
		this.parse();
		return this.colorScale;
	}

	public final DataBarBase getDataBar() {
		this.parse();
		return this.dataBar;
	}

	public final ExtensionList getExtLst() {
		this.parse();
		return this.extLst;
	}

	public final ArgList getFormulas() {
		this.parse();
		return this.formulas;
	}

	public final IconSetRuleBase getIconSet() {
		this.parse();
		return this.iconSet;
	}

	/**
	 * loaded is set before anything is read, so a second call returns at once and the node is
	 * parsed at most once per object.
	 */
	public void parse() {
		ValueList nodes;
		if (!this.loaded) {
			this.loaded = true;
			TriBool flag = XmlUtils.readTriState(this.node, "aboveAverage");
			// Only the _invalid_bool and _true states give true. aboveAverage therefore stays true
			// unless the attribute reads as another state.
			this.aboveAverage = (flag == TriBool._invalid_bool || flag == TriBool._true);
			this.bottom = XmlUtils.readBoolAttr(this.node, "bottom", false);
			this.dxfId = this.node.getAttributeType("dxfId");
			XmlUtils.readBoolAttr(this.node, "equalAverage", false);
			this.parseOperator();
			this.percent = XmlUtils.readBoolAttr(this.node, "percent", false);
			this.priority = this.node.getAttributeType("priority");
			this.rank = this.node.getAttributeType("rank");
			this.node.getAttributeType("stdDev");
			XmlUtils.readBoolAttr(this.node, "stopIfTrue", false);
			this.text = this.node.getAttributeString("text");
			this.parseTimePeriod();
			this.parseType();
			nodes = this.node.children;
			int count = CurrencyData.sizeOf(nodes);
			XmlElement child;
			// Children are matched by element name, and names not listed below are skipped.
			for (int i = 0; i < count; ++i) {
				child = (XmlElement)CurrencyData.itemAt(nodes, i);
				if (((CharSpan)child).equalsString("colorScale")) {
					// A repeated colorScale child replaces the earlier wrapper, which is released
					// first, so the last one in document order wins. The dataBar, extLst and
					// iconSet branches follow the same rule.
					if (this.colorScale != null) {
						this.colorScale.release();
						this.colorScale = null;
					}
					this.colorScale = new ColorScaleRule(child);
				} else if (((CharSpan)child).equalsString("dataBar")) {
					if (this.dataBar != null) {
						this.dataBar.release();
						this.dataBar = null;
					}
					this.dataBar = new DataBarBase(child);
				} else if (((CharSpan)child).equalsString("extLst")) {
					if (this.extLst != null) {
						this.extLst.release();
						this.extLst = null;
					}
					this.extLst = new ExtensionList(child);
				} else if (((CharSpan)child).equalsString("formula")) {
					// formula children are appended rather than replaced, so two formula elements
					// yield a list of two FormulaRef items in their document order.
					FormulaRef fpar = new FormulaRef(child);
					CurrencyData.addToList(this.formulas, fpar, false);
				} else if (((CharSpan)child).equalsString("iconSet")) {
					if (this.iconSet != null) {
						this.iconSet.release();
						this.iconSet = null;
					}
					this.iconSet = new IconSetRuleBase(child);
				}
			}
		}
	}

	/**
	 * Maps the operator attribute text to a code from 1 to 12. For example, "between" gives 2 and
	 * "notEqual" gives 12. A missing or unmatched value leaves operator unchanged, which is 0
	 * after construction.
	 */
	public final void parseOperator() {
		LiteralValue item = this.node.findAttribute("operator");
		if (item != null) {
			if (item.equalsText(new StringValue("beginsWith"))) {
				this.operator = 1;
			} else if (item.equalsText(new StringValue("between"))) {
				this.operator = 2;
			} else if (item.equalsText(new StringValue("containsText"))) {
				this.operator = 3;
			} else if (item.equalsText(new StringValue("endsWith"))) {
				this.operator = 4;
			} else if (item.equalsText(new StringValue("equal"))) {
				this.operator = 5;
			} else if (item.equalsText(new StringValue("greaterThan"))) {
				this.operator = 6;
			} else if (item.equalsText(new StringValue("greaterThanOrEqual"))) {
				this.operator = 7;
			} else if (item.equalsText(new StringValue("lessThan"))) {
				this.operator = 8;
			} else if (item.equalsText(new StringValue("lessThanOrEqual"))) {
				this.operator = 9;
			} else if (item.equalsText(new StringValue("notBetween"))) {
				this.operator = 10;
			} else if (item.equalsText(new StringValue("notContains"))) {
				this.operator = 11;
			} else if (item.equalsText(new StringValue("notEqual"))) {
				this.operator = 12;
			}
		}
	}

	/**
	 * Uses the same scheme for timePeriod, with codes 1 to 10. For example, "today" gives 8 and
	 * "yesterday" gives 10. Missing or unmatched text keeps the current value.
	 */
	public final void parseTimePeriod() {
		LiteralValue item = this.node.findAttribute("timePeriod");
		if (item != null) {
			if (item.equalsText(new StringValue("last7Days"))) {
				this.timePeriod = 1;
			} else if (item.equalsText(new StringValue("lastMonth"))) {
				this.timePeriod = 2;
			} else if (item.equalsText(new StringValue("lastWeek"))) {
				this.timePeriod = 3;
			} else if (item.equalsText(new StringValue("nextMonth"))) {
				this.timePeriod = 4;
			} else if (item.equalsText(new StringValue("nextWeek"))) {
				this.timePeriod = 5;
			} else if (item.equalsText(new StringValue("thisMonth"))) {
				this.timePeriod = 6;
			} else if (item.equalsText(new StringValue("thisWeek"))) {
				this.timePeriod = 7;
			} else if (item.equalsText(new StringValue("today"))) {
				this.timePeriod = 8;
			} else if (item.equalsText(new StringValue("tomorrow"))) {
				this.timePeriod = 9;
			} else if (item.equalsText(new StringValue("yesterday"))) {
				this.timePeriod = 10;
			}
		}
	}

	/**
	 * Maps type to codes 1 to 18. The numbers do not follow the test order: "duplicateValues"
	 * gives 9, the next test "uniqueValues" gives 18, and "endsWith" gives 10. Missing or
	 * unmatched text keeps the current value.
	 */
	public final void parseType() {
		LiteralValue item = this.node.findAttribute("type");
		if (item != null) {
			if (item.equalsText(new StringValue("aboveAverage"))) {
				this.type = 1;
			} else if (item.equalsText(new StringValue("beginsWith"))) {
				this.type = 2;
			} else if (item.equalsText(new StringValue("cellIs"))) {
				this.type = 3;
			} else if (item.equalsText(new StringValue("colorScale"))) {
				this.type = 4;
			} else if (item.equalsText(new StringValue("containsBlanks"))) {
				this.type = 5;
			} else if (item.equalsText(new StringValue("containsErrors"))) {
				this.type = 6;
			} else if (item.equalsText(new StringValue("containsText"))) {
				this.type = 7;
			} else if (item.equalsText(new StringValue("dataBar"))) {
				this.type = 8;
			} else if (item.equalsText(new StringValue("duplicateValues"))) {
				this.type = 9;
			} else if (item.equalsText(new StringValue("uniqueValues"))) {
				this.type = 18;
			} else if (item.equalsText(new StringValue("endsWith"))) {
				this.type = 10;
			} else if (item.equalsText(new StringValue("expression"))) {
				this.type = 11;
			} else if (item.equalsText(new StringValue("iconSet"))) {
				this.type = 12;
			} else if (item.equalsText(new StringValue("notContainsBlanks"))) {
				this.type = 13;
			} else if (item.equalsText(new StringValue("notContainsErrors"))) {
				this.type = 14;
			} else if (item.equalsText(new StringValue("notContainsText"))) {
				this.type = 15;
			} else if (item.equalsText(new StringValue("timePeriod"))) {
				this.type = 16;
			} else if (item.equalsText(new StringValue("top10"))) {
				this.type = 17;
			} else if (item.equalsText(new StringValue("uniqueValues"))) {
				this.type = 18;
			}
		}
	}
}
