/*
 * Holds the settings of an icon-set conditional-format rule: the icon style (three traffic lights
 * by default), whether cell values are shown, reversed order, a custom flag, and value lists for
 * lower bounds, upper bounds and custom icons. The setters only store the given references. The
 * rule frees whatever lists it holds when it is released.
 */
package formula;

final class IconSetRule3 extends DocumentLayoutHelper
{
  private IconSetType style = IconSetType._ist_3trafficlights1;
  private boolean showValue = true;
  private boolean reversed = false;
  private boolean custom = false;
  private ValueList lowerBound = null;
  private ValueList upperBound = null;
  private ValueList customIcons = null;
  
  public final void setStyle(IconSetType o)
  {
    style = o;
  }
  
  public final IconSetType getStyle()
  {
    return style;
  }

  public final void setShowValue(boolean o)
  {
    showValue = o;
  }
  
  public final boolean isShowValue()
  {
    return showValue;
  }
  
  public final void setReversed(boolean o)
  {
    reversed = o;
  }
  
  public final boolean isReversed()
  {
    return reversed;
  }
  
  public final void setCustom(boolean o)
  {
    custom = o;
  }
  
  public final boolean isCustom()
  {
    return custom;
  }

  /**
   * Storing a new list does not free the one held before; only the list present at release time is
   * freed here.
   */
  public final void setLowerBound(ValueList o)
  {
    lowerBound = o;
  }
  
  public final ValueList getLowerBound()
  {
    return lowerBound;
  }
  
  public final void setUpperBound(ValueList o)
  {
    upperBound = o;
  }
  
  public final ValueList getUpperBound()
  {
    return upperBound;
  }
  
  /**
   * The icons of a custom set, one per threshold; owned like the bounds.
   */
  public final void setCustomIcons(ValueList o)
  {
    customIcons = o;
  }

  public final ValueList getCustomIcons()
  {
    return customIcons;
  }

  public IconSetRule3()
  {
  }
  
  @Override
  public final void onReleased() {
    // Each list is emptied with releaseList before the list object is released. The field is then
    // nulled so a repeated release skips it.
    CurrencyData.releaseList(lowerBound);
    if ((null != lowerBound)) 
    {
      lowerBound.release();
      lowerBound = null;
    }
    CurrencyData.releaseList(upperBound);
    if ((null != upperBound)) 
    {
      upperBound.release();
      upperBound = null;
    }
    CurrencyData.releaseList(customIcons);
    if ((null != customIcons))
    {
      customIcons.release();
      customIcons = null;
    }
  }
}
