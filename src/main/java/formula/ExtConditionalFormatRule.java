/*
 * A rule variant for extension elements that keeps the base getters but replaces parse. The new
 * parse reads the same attributes plus id. It builds the data bar and icon set from x14-prefixed
 * children using the ExtendedDataBar and CustomIconSetRule subclasses. Other children, formula
 * included, are ignored, so getFormulas yields the empty list made by the base constructor.
 */
package formula;

final class ExtConditionalFormatRule extends ConditionalFormatRule {
	private ExtConditionalFormattingBlock extension;

	public final ExtConditionalFormattingBlock getExtension() {
		return this.extension;
	}

	private StringValue id = null;

	public ExtConditionalFormatRule(XmlElement node, ExtConditionalFormattingBlock extension) {
		// No sheet context is passed, so getContext returns null for these rules. The owning block
		// is kept in extension instead.
		super(node, null);
		this.extension = extension;
		this.id = null;
	}

	@Override
	public final void onReleased() {
		if (this.id != null) {
			this.id.release();
			this.id = null;
		}
	}

	/**
	 * Like the base getters, this triggers parse, which fills id from the id attribute.
	 */
	public final StringValue getId() {
		this.parse();
		return this.id;
	}

	@Override
	public final void parse() {
		ValueList nodes;
		if (!this.loaded) {
			this.loaded = true;
			TriBool flag = XmlUtils.readTriState(this.getNode(), "aboveAverage");
			this.aboveAverage = (flag == TriBool._invalid_bool || flag == TriBool._true);
			this.bottom = XmlUtils.readBoolAttr(this.getNode(), "bottom", false);
			this.dxfId = this.getNode().getAttributeType("dxfId");
			XmlUtils.readBoolAttr(this.getNode(), "equalAverage", false);
			this.parseOperator();
			this.percent = XmlUtils.readBoolAttr(this.getNode(), "percent", false);
			this.priority = this.getNode().getAttributeType("priority");
			this.rank = this.getNode().getAttributeType("rank");
			this.getNode().getAttributeType("stdDev");
			XmlUtils.readBoolAttr(this.getNode(), "stopIfTrue", false);
			this.text = this.getNode().getAttributeString("text");
			this.parseTimePeriod();
			this.parseType();
			this.id = this.getNode().getAttributeString("id");
			nodes = this.getNode().children;
			XmlElement child;
			int count = CurrencyData.sizeOf(nodes);
			// The last x14:dataBar or x14:iconSet child wins, and the earlier wrapper is released
			// before it is replaced.
			for (int i = 0; i < count; ++i) {
				child = (XmlElement)CurrencyData.itemAt(nodes, i);
				if (((CharSpan)child).equalsString("x14:dataBar")) {
					if (this.dataBar != null) {
						this.dataBar.release();
						this.dataBar = null;
					}
					this.dataBar = new ExtendedDataBar(child);
				} else if (((CharSpan)child).equalsString("x14:iconSet")) {
					if (this.iconSet != null) {
						this.iconSet.release();
						this.iconSet = null;
					}
					this.iconSet = new CustomIconSetRule(child);
				}
			}
		}
	}
}
