/*
 * A threshold whose value comes from the text of an xm:f child rather than from a val attribute.
 * gte and type are read the same way as in the base load.
 */
package formula;

final class FormulaThresholdValue extends ThresholdValue {
	public FormulaThresholdValue(XmlElement node) {
		super(node);
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final void load() {
		if (!this.loaded) {
			this.loaded = true;
			TriBool flag = XmlUtils.readTriState(this.node, "gte");
			this.gte = (flag == TriBool._invalid_bool || flag == TriBool._true);
			this.parseType();
			ValueList nodes = this.node.children;
			XmlElement child;
			int count = CurrencyData.sizeOf(nodes);
			for (int i = 0; i < count; ++i) {
				child = CurrencyData.itemAt(nodes, i);
				// When several xm:f children exist, the text of the last one is kept.
				if (child.equalsString("xm:f")) {
					this.value = child.getText(true);
				}
			}
		}
	}
}
