/*
 * A mutable pair of start and end ints, both zero until set; releasing it frees nothing.
 */
package formula;

/**
 * utility class 
 */
public final class IntSpan extends DocumentLayoutHelper 
{
  public int start = 0;
  public int end = 0;
  
  public IntSpan() {
  	this.start = 0; this.end = 0;
  }
  
  @Override
  public final void onReleased() { }

  
}
