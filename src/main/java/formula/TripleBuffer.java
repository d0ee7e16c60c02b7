/*
 * Owns three IntSpan objects made by the constructor. On release, each one is released once and
 * set to null, and the null checks make any later release call skip them.
 */
package formula;

/**
 * utility class
 */
public final class TripleBuffer extends DocumentLayoutHelper 
{
  public IntSpan first = null;
  public IntSpan second = null;
  public IntSpan third = null;
  
  public TripleBuffer() {
  	first = new IntSpan();
  	second = new IntSpan();
  	third = new IntSpan();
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
  	if (third != null) 
  	{
	    third.release();
	    third = null;
    }
  }
  
}
