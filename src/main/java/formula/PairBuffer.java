/*
 * Owns two IntSpan objects made by the constructor. Releasing it releases both and nulls the
 * fields, and the null checks turn a repeat release into a no-op.
 */
package formula;

/**
 * 
 * utility class 
 *
 */
public final class PairBuffer extends DocumentLayoutHelper 
{
  public IntSpan first = null;
  public IntSpan second = null;
  
  public PairBuffer() {
  	first = new IntSpan();
  	second = new IntSpan();
  }
  
  @Override
  public final void onReleased() {
  	if (first != null) 
  	{
	    first.release();
	    first = null;
    }
  	if (second != null) 
  	{
	    second.release();
	    second = null;
    }
  }
  
}
