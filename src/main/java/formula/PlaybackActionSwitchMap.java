/*
 * Maps each PlaybackAction constant, by its ordinal, to a case number: PLAY is 1, STOP 2,
 * GO_TO_END 3, GO_TO_START 4, MOVE_BACK 5 and MOVE_FORWARD 6. Any other constant stays 0.
 */
package formula;

public final class PlaybackActionSwitchMap
{
  public static final int[] $SwitchMap$o2$PlaybackAction = new int[PlaybackAction.values().length];

  static
  {
    // A NoSuchFieldError for a missing constant is caught, so the remaining entries are still set.
    try
    {
      $SwitchMap$o2$PlaybackAction[PlaybackAction.PLAY.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$PlaybackAction[PlaybackAction.STOP.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$PlaybackAction[PlaybackAction.GO_TO_END.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$PlaybackAction[PlaybackAction.GO_TO_START.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$PlaybackAction[PlaybackAction.MOVE_BACK.ordinal()] = 5;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$o2$PlaybackAction[PlaybackAction.MOVE_FORWARD.ordinal()] = 6;
    }
    catch (NoSuchFieldError e) {}
  }
}
