package formula;

/**
 * Holds the scale, offset, power and clamped settings that a curve mapping reads; the constructor
 * zeroes all four.
 */
public class CurveParams extends DoubleMapper
{
	public double	scale = 0;
	public double	offset = 0;
	public double	power = 0;
	public boolean clamped = false;

	public CurveParams()
	{
	this.scale = 0;
	this.offset = 0;
	this.power = 0;
	this.clamped = false;
	}
}
