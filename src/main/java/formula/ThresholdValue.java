/*
 * Wraps a cfvo threshold element and reads gte, type and val lazily through load, which runs once,
 * guarded by loaded. Each getter triggers load. setValue writes a new value back into the node's
 * val attribute. getFormula builds a FormulaSegments from the value on its first call and caches
 * it until release.
 */
package formula;

class ThresholdValue extends DocumentLayoutHelper {
	public XmlElement node = null;

	public boolean loaded = false;
	public boolean gte = true;
	private int type = 0;
	public StringValue value = null;
	private FormulaSegments formula = null;

	public ThresholdValue(XmlElement node) {
		this.loaded = false;
		this.gte = true;
		this.type = 0;
		this.value = null;
		this.node = node;
		this.formula = null;
	}

	@Override
	public void onReleased() {
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
		if (this.formula != null) {
			this.formula.release();
			this.formula = null;
		}
	}

	/**
	 * Returns null unless the node is named cfvo and getValue yields non-null. In the null-value
	 * case the new object is released before returning, so the caller owns only a returned result.
	 */
	public static ThresholdValue fromNode(XmlElement node) {
		ThresholdValue result = null;
		if (node.equalsString("cfvo")) {
			ThresholdValue thr = new ThresholdValue(node);
			if (thr.getValue() == null) {
				thr.release();
			} else {
				result = thr;
			}
		}
		return result;
	}

	public final boolean isGte() {
		this.load();
		return this.gte;
	}

	public final int getType() {
		this.load();
		return this.type;
	}

	public final StringValue getValue() {
		this.load();
		return this.value;
	}

	public final void setValue(StringValue value) {
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
		// The new value is retained because this object releases it later, in onReleased or in the
		// next setValue. Passing null clears the field and is also written to the node.
		this.value = ((value != null) ? (StringValue)value.retain() : null);
		this.node.setNamedAttribute("val", this.value);
	}

	public final FormulaSegments getFormula() {
		this.getValue();
		if (this.formula == null) {
			this.formula = new FormulaSegments(this.value, false);
		}
		return this.formula;
	}

	public void load() {
		if (!this.loaded) {
			this.loaded = true;
			TriBool flag = XmlUtils.readTriState(this.node, "gte");
			this.gte = (flag == TriBool._invalid_bool || flag == TriBool._true);
			this.parseType();
			this.value = this.node.getAttributeString("val");
		}
	}

	/**
	 * Maps the type text to codes from 1 ("formula") to 8 ("autoMax"). For example, "percentile"
	 * gives 6. A missing or unmatched attribute leaves 0.
	 */
	public final void parseType() {
		LiteralValue item = this.node.findAttribute("type");
		if (item != null) {
			if (item.equalsText(new StringValue("formula"))) {
				this.type = 1;
			} else if (item.equalsText(new StringValue("max"))) {
				this.type = 2;
			} else if (item.equalsText(new StringValue("min"))) {
				this.type = 3;
			} else if (item.equalsText(new StringValue("num"))) {
				this.type = 4;
			} else if (item.equalsText(new StringValue("percent"))) {
				this.type = 5;
			} else if (item.equalsText(new StringValue("percentile"))) {
				this.type = 6;
			} else if (item.equalsText(new StringValue("autoMin"))) {
				this.type = 7;
			} else if (item.equalsText(new StringValue("autoMax"))) {
				this.type = 8;
			}
		}
	}
}
