/*
 * Works out the thresholds of a color scale rule. It first checks whether any entry is a
 * percentile, passes that to super.collect to gather the range's statistics, and then turns each
 * threshold entry into a value. The first entry replaces the minimum, the last replaces the
 * maximum, and any entry in between sets the midpoint. The child made by createChild is a
 * GradientColorFiller.
 */
package formula;

final class ColorScaleRule2 extends StatisticsRange
{
	private RangePair scale = null;
	private double midValue = 0.0D;
	private boolean hasMidpoint = false;

	public final void setScale(RangePair scale)
	{
		this.scale = scale;
	}

	public final RangePair getScale()
	{
		return this.scale;
	}

	public final double getMidValue()
	{
		return this.midValue;
	}

	public final boolean hasMidpoint()
	{
		return this.hasMidpoint;
	}

	public ColorScaleRule2()
	{
	}

	@Override
	public final void onReleased()
	{
		this.scale = null;
	}

	@Override
	public final void update(SheetModel sheet, int col, int row, boolean flag)
	{
		CellError error = new CellError();
		int count = CurrencyData.sizeOf((ArgList) this.scale.getFirst());
		boolean hasPercentile = false;

		for(int index = 0; index < count; index++) {
			if(((FormulaRule)CurrencyData.elementAt(this.scale.getFirst(), index)).getKind() == ThresholdKind.PERCENTILE) {
				hasPercentile = true;
				break;
			}
		}

		// collect must run before getMax and getMin are read. Both are read once here, so percent
		// entries use the collected range even after setMin changes it.
		super.collect(sheet, hasPercentile, flag);
		double max = this.getMax();
		double min = this.getMin();
		int entryCount = CurrencyData.sizeOf((ArgList) this.scale.getFirst());
		// An entry of an unlisted kind reuses the previous entry's value, or 0 for the first
		// entry.
		double value = 0.0D;

		for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
			FormulaRule entry = CurrencyData.elementAt(this.scale.getFirst(), entryIndex);
			int kind = entry.getKind();
			if(kind != ThresholdKind.FORMULA && kind != ThresholdKind.NUMBER) {
				if(kind == ThresholdKind.PERCENT) {
					// Percent interpolates between min and max: 25 with min 10 and max 50 gives 25
					// * 40 / 100 + 10 = 20.
					value = CurrencyData.parseDouble(entry.getFormula()) * (max - min) / 100.0D + min;
				} else if(kind == ThresholdKind.PERCENTILE) {
					value = super.percentile(this.evaluateFormula(sheet, col, row, entry.getFormula(), error));
				} else if(kind == ThresholdKind.MAX) {
					value = max;
				} else if(kind == ThresholdKind.MIN) {
					value = min;
				}
			} else {
				value = this.evaluateFormula(sheet, col, row, entry.getFormula(), error);
			}

			// first entry is the minimum, last the maximum, any other the midpoint
			if(entryIndex == 0) {
				this.setMin(value);
			} else if(entryIndex == entryCount - 1) {
				this.setMax(value);
			} else {
				this.midValue = value;
				this.hasMidpoint = true;
			}
		}

		error.release();
	}

	@Override
	public final ChildNode createChild() {
		this.child = new GradientColorFiller(this);
		return this.child;
	}
}
