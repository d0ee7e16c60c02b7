/*
 * Plain public record of one run: its format, text, integer offset and display text, with no
 * behaviour.
 */
package formula;

public class FormattedRun {
   public DateValue format;
   public StringValue text;
   public int offset;
   public StringValue displayText;
}
