/*
 * Lookup tables that turn enum constants into small fixed case numbers, so a switch can work on
 * plain ints. Each array is indexed by a constant's ordinal() and holds 1, 2, 3 and so on in the
 * order assigned below. Any constant that receives no number keeps 0. All three tables are filled
 * once in the static initializer.
 */
package formula;

public final class HyperlinkActionSwitchMap
{
  public static final int[] $SwitchMap$o2$HyperlinkType = new int[HyperlinkType.values().length];
  public static final int[] $SwitchMap$o2$RequestType;
  public static final int[] $SwitchMap$o2$TextAlignment;

  static
  {
    // Each assignment sits in its own try block. If a constant is missing at run time, the
    // NoSuchFieldError is swallowed, that slot keeps 0 and the remaining entries are still filled.
    try
    {
      $SwitchMap$o2$HyperlinkType[HyperlinkType._hyperlink_first_slide.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$HyperlinkType[HyperlinkType._hyperlink_last_slide.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$HyperlinkType[HyperlinkType._hyperlink_next_slide.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$HyperlinkType[HyperlinkType._hyperlink_previous_slide.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$HyperlinkType[HyperlinkType._hyperlink_specific_slide.ordinal()] = 5;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$HyperlinkType[HyperlinkType._hyperlink_url.ordinal()] = 6;
    }
    catch (NoSuchFieldError e) {}
    // This array is sized by EventKind.values() and filled with EventKind constants: CHANGE gets 1
    // and REQUEST gets 2.
    $SwitchMap$o2$RequestType = new int[EventKind.values().length];
    try
    {
      $SwitchMap$o2$RequestType[EventKind.CHANGE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$RequestType[EventKind.REQUEST.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    $SwitchMap$o2$TextAlignment = new int[TextAlignment.values().length];
    try
    {
      $SwitchMap$o2$TextAlignment[TextAlignment._ta_left.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$TextAlignment[TextAlignment._ta_right.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$TextAlignment[TextAlignment._ta_center.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$TextAlignment[TextAlignment._ta_justified.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
  }
}
