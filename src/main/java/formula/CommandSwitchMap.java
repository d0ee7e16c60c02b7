/*
 * Maps each TextCommand ordinal to a case number: 1 for SetBackgroundColor and 2 for
 * SetTextFontName, with any other entry left at 0.
 */
package formula;

public final class CommandSwitchMap {
   public static final int[] map = new int[TextCommand.values().length];

   static {
      try {
         map[TextCommand.SetBackgroundColor.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         map[TextCommand.SetTextFontName.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
