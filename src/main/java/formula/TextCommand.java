/*
 * Two text commands. CommandSwitchMap maps their ordinals to case numbers 1 and 2.
 */
package formula;

public enum TextCommand {
   SetBackgroundColor,
   SetTextFontName;

}
