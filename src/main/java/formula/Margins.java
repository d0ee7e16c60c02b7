/*
 * Holds four edge values, left, top, right and bottom, as doubles that start at zero, each with a
 * plain getter and setter. Nothing is checked or converted, and release does nothing.
 */
package formula;

public final class Margins
  extends DocumentLayoutHelper
{
  private double             left   = 0.0;
  private double             top    = 0.0;
  private double             right  = 0.0;
  private double             bottom = 0.0;

  public final void setLeft(double newValue)
  {
    left = newValue;
  }


  public final double getLeft()
  {
    return left;
  }


  public final void setTop(double newValue)
  {
    top = newValue;
  }


  public final double getTop()
  {
    return top;
  }


  public final void setRight(double newValue)
  {
    right = newValue;
  }


  public final double getRight()
  {
    return right;
  }


  public final void setBottom(double newValue)
  {
    bottom = newValue;
  }


  public final double getBottom()
  {
    return bottom;
  }


  @Override
  public final void onReleased()
  {
  }
}
