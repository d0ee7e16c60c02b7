/*
 * Mutable running total that counting functions increment; defaults to zero.
 */
package formula;

public final class Accumulator
{

	public double total;

	public Accumulator()
	{
		total = 0.0;
	}

	public Accumulator( double value )
	{
		total = value;
	}

}
