package formula;

/**
 * Maps a value through CurrencyData.curveValue using the four curve settings inherited from
 * CurveParams.
 */
public final class ParametricCurveEvaluator extends CurveParams
{
	@Override
	public final double mapValue
		(
		double value_in
		)
	{
	return CurrencyData.curveValue(value_in, this.scale, this.offset, this.power, this.clamped);
	}
}
