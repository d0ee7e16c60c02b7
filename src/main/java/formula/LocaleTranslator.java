/*
 * Localizes spreadsheet text and number formatting for the device locale. setUpLocale builds a
 * translator from the Android context and installs it with ArrayUtils.setConverter. It then
 * derives separators, four date and time format codes and a currency format, hands them to
 * CurrencyData and logs them. The translator maps upper-cased US English month and weekday names,
 * plus fixed resource keys such as SHEET_X, to localized strings. convert substitutes a value only
 * when its exact text is a key.
 */
package formula;

import android.content.Context;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public final class LocaleTranslator implements TextConverter {
   /**
    * Maps each key to a localized string. Keys from putAll are upper-cased, while keys from
    * putResource are stored exactly as given. A later put for the same key replaces the earlier
    * value.
    */
   private HashMap translations = new HashMap();
   /**
    * Read only by initMonthNames and putResource, which only the constructor calls. The
    * constructor sets it to null at the end, so the installed converter keeps no Android context.
    */
   private Context context;

   private LocaleTranslator(Context context) {
      this.context = context;
      this.initMonthNames();
      this.putResource("SHEET_X", R.string.o2__initial_sheet_name_x);
      this.putResource("Volume", R.string.o2__stock_chart_volume);
      this.putResource("Open", R.string.o2__stock_chart_open);
      this.putResource("High", R.string.o2__stock_chart_high);
      this.putResource("Low", R.string.o2__stock_chart_low);
      this.putResource("Close", R.string.o2__stock_chart_close);
      this.putResource("Layout_Blank", R.string.o2__slidetemplate_label_blank);
      this.putResource("Layout_TitleSlide", R.string.o2__slidetemplate_label_title_slide);
      this.putResource("Layout_TitleAndContent", R.string.o2__slidetemplate_label_title_and_content);
      this.putResource("Layout_TwoContent", R.string.o2__slidetemplate_label_two_content);
      this.context = null;
   }

   /**
    * Sets process-wide formatting state from the context's locale in a fixed order: converter,
    * separators, patterns, currency format, then two warning-level log lines.
    */
   public static void setUpLocale(Context context) {
      Locale locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
      ArrayUtils.setConverter(new LocaleTranslator(context));
      // Style 3 is DateFormat.SHORT. The lower-cased localized pattern is scanned up to its first
      // character that is neither a letter nor a digit, and that character becomes the date
      // separator. For example, m/d/yy gives a slash and dd.mm.yy gives a dot. A pattern made only
      // of letters and digits keeps the default separator.
      SimpleDateFormat shortDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(3, locale);
      String localizedPattern = shortDateFormat.toLocalizedPattern().toLowerCase();
      char dateSeparator = 47;
      char[] patternChars = localizedPattern.toCharArray();
      int patternLength = patternChars.length;
      int index = 0;

      while(index < patternLength) {
         char ch = patternChars[index];
         if(Character.isLetterOrDigit(ch)) {
            ++index;
         } else {
            dateSeparator = ch;
            break;
         }
      }

      char altSeparator;
      if(dateSeparator == 45) {
         altSeparator = '/';
      } else {
         altSeparator = '-';
      }

      DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
      char decimalSeparator = symbols.getDecimalSeparator();
      char groupingSeparator = symbols.getGroupingSeparator();
      char listSeparator;
      // The list separator is code 59 when the decimal separator is code 44, and code 44
      // otherwise, so the two never share a character.
      if(decimalSeparator == 44) {
         listSeparator = 59;
      } else {
         listSeparator = 44;
      }

      // a plain space becomes a no-break space
      if(groupingSeparator == 32) {
         groupingSeparator = 160;
      }

      CurrencyData.setSeparators(dateSeparator, altSeparator, decimalSeparator, groupingSeparator, listSeparator);
      // toPattern gives the non-localized form, whose letters are the ones convertPattern
      // recognises. Style 3 is SHORT, 0 is FULL and 1 is LONG, so the long date uses the full
      // style.
      String dateShort = ((SimpleDateFormat)SimpleDateFormat.getDateInstance(3, locale)).toPattern();
      String dateLong = ((SimpleDateFormat)SimpleDateFormat.getDateInstance(0, locale)).toPattern();
      String timeShort = ((SimpleDateFormat)SimpleDateFormat.getTimeInstance(3, locale)).toPattern();
      String timeLong = ((SimpleDateFormat)SimpleDateFormat.getTimeInstance(1, locale)).toPattern();
      CurrencyData.setPatterns(convertPattern(dateShort), convertPattern(dateLong), convertPattern(timeShort), convertPattern(timeLong));
      String currencySymbol = null;
      // Fallbacks for when the lookups below throw; for example, Currency.getInstance rejects a
      // locale without a supported country. If only the formatting call fails, the sample stays
      // $123, which does not start with 123.
      String sampleAmount = "$123";

      try {
         currencySymbol = Currency.getInstance(locale).getSymbol(locale);
         sampleAmount = NumberFormat.getCurrencyInstance(locale).format(123.0D);
      } catch (Exception e) {
         ;
      }

      // Only a one-character symbol is looked up. A longer symbol, or none at all, sets the US
      // English default and logs $. A one-character symbol that currencyOf reports as invalid
      // leaves the current format untouched.
      if(currencySymbol != null && currencySymbol.length() == 1) {
         CurrencyFormat format = CurrencyData.currencyOf(currencySymbol.charAt(0), true);
         if(format != CurrencyFormat.currency_invalid) {
            if(format == CurrencyFormat.currency_chinese_prc && locale.getLanguage().equalsIgnoreCase("ja")) {
               format = CurrencyFormat.currency_japanese;
            }

            // A sample that starts with the amount, as in 123,00 €, means the symbol follows the
            // number, so the prefix euro format becomes the suffix one.
            if(format == CurrencyFormat.currency_euro_prefix && sampleAmount.startsWith("123")) {
               format = CurrencyFormat.currency_euro_suffix;
            }

            CurrencyData.setCurrencyFormat(format);
         }
      } else {
         currencySymbol = "$";
         CurrencyFormat defaultFormat = CurrencyFormat.currency_english_us;
         CurrencyData.setCurrencyFormat(defaultFormat);
      }

      O2Log.w("Translator", "Locale " + locale + " decimal=" + decimalSeparator + " thousand=" + groupingSeparator + " list=" + listSeparator + " sep1=" + dateSeparator + " sep2=" + altSeparator + " currency=" + currencySymbol + " " + CurrencyData.getCurrencyFormat().name());
      O2Log.w("Translator", "Formats dateShort: '" + dateShort + "' dateLong: '" + dateLong + "' timeShort: '" + timeShort + "' timeLong: '" + timeLong + "'");
   }

   /**
    * Keys are the US English names, values the names for the context's locale at the same index.
    * Full months, short months, full weekdays and short weekdays are added in that order, so a key
    * found in two arrays keeps the later value.
    */
   private void initMonthNames() {
      DateFormatSymbols usSymbols = DateFormatSymbols.getInstance(Locale.US);
      DateFormatSymbols localSymbols = DateFormatSymbols.getInstance(citrix.android.content.Context.getResources(this.context).getConfiguration().locale);
      String[] months = usSymbols.getMonths();
      // Index 4 is May, whose short form also upper-cases to MAY. The full name is therefore keyed
      // as MAY_, because otherwise the short-month pass would overwrite its translation.
      months[4] = "MAY_";
      this.putAll(months, localSymbols.getMonths());
      this.putAll(usSymbols.getShortMonths(), localSymbols.getShortMonths());
      this.putAll(usSymbols.getWeekdays(), localSymbols.getWeekdays());
      this.putAll(usSymbols.getShortWeekdays(), localSymbols.getShortWeekdays());
   }

   /**
    * Pairs keys and values by index. The values array must be at least as long as keys, or an
    * ArrayIndexOutOfBoundsException stops the loop partway.
    */
   private void putAll(String[] keys, String[] values) {
      for(int i = 0; i < keys.length; ++i) {
         this.translations.put(keys[i].toUpperCase(), values[i]);
      }

   }

   private void putResource(String key, int resId) {
      this.translations.put(key, citrix.android.content.Context.getString(this.context, resId));
   }

   /**
    * Exact, case-sensitive lookup, so JANUARY matches but January does not. A hit returns a new
    * StringValue holding the translation; a miss returns the same object that was passed in.
    */
   @Override
   public final StringValue convert(StringValue value) {
      String translated = (String)this.translations.get(value.toString());
      if(translated != null) {
         value = new StringValue(translated);
      }

      return value;
   }

   /**
    * ch repeated count times, e.g. (3, 'd') gives "ddd".
    */
   private static void appendRepeated(StringBuilder builder, int count, char ch) {
      for(int i = 0; i < count; ++i) {
         builder.append(ch);
      }
   }

   // Turns a java.text date/time pattern into a spreadsheet format code, quoted text in double quotes.
   private static StringValue convertPattern(String pattern) {
      // Worked example: EEEE, MMMM d, y becomes dddd, mmmm d, yyyy. Commas and spaces are copied,
      // and letter runs are rewritten by the switch below.
      StringBuilder builder = new StringBuilder();
      int length = pattern.length();
      int index = 0;

      label133:
      while(index < length) {
         int next = index + 1;
         char ch = pattern.charAt(index);
         // 39 is an apostrophe. '' emits one literal apostrophe. Quoted text is copied in double
         // quotes, and an unclosed quote runs to the end.
         if(ch == 39) {
            if(next < length && pattern.charAt(next) == 39) {
               builder.append('\'');
               index = next + 1;
               continue;
            }

            int quoteEnd = next;
            builder.append('"');

            while(true) {
               if(quoteEnd < length && pattern.charAt(quoteEnd) != 39) {
                  builder.append(pattern.charAt(quoteEnd));
                  ++quoteEnd;
                  continue;
               }

               builder.append('"');
               index = quoteEnd + 1;
               continue label133;
            }
         }

         // Counts the run of one repeated letter and leaves index just past it; for example, yyyy
         // gives count 4.
         if(ch >= 65 && ch <= 90 || ch >= 97 && ch <= 122) {
            int count = 1;
            index = next;

            while(index < length && pattern.charAt(index) == ch) {
               ++index;
               ++count;
            }

            int repeat;
            // Both continue and break return to the outer loop here. A letter that is not listed
            // reaches default and is dropped together with its whole run.
            switch(ch) {
            case 97:
               builder.append("AM/PM");
               continue;
            // Day and 12-hour runs keep their exact length, so d stays d and hh stays hh.
            case 100:
               appendRepeated(builder, count, ch);
               continue;
            case 104:
               appendRepeated(builder, count, ch);
               continue;
            // Minutes become mm, which the code reads as minutes after an hour; months (M) become m.
            case 109:
               builder.append("mm");
               break;
            case 115:
               builder.append("ss");
               break;
            case 121:
               // Two-letter years stay two. Any other count, even 1 or 3, becomes yyyy.
               if(count == 2) {
                  repeat = 2;
               } else {
                  repeat = 4;
               }

               appendRepeated(builder, repeat, ch);
               break;
            // Time zones are dropped. The final trim removes the space they leave, e.g. "h:mm a z"
            // gives "h:mm AM/PM".
            case 122:
               break;
            case 72:
               builder.append("hh");
               break;
            // Month runs keep their length up to 4, e.g. "dd.MM.yyyy" gives "dd.mm.yyyy".
            case 77:
               if(count <= 4) {
                  repeat = count;
               } else {
                  repeat = 4;
               }

               appendRepeated(builder, repeat, 'm');
               break;
            // Weekday names: up to three letters give ddd, and four or more give dddd.
            case 69:
               String dayToken;
               if(count <= 3) {
                  dayToken = "ddd";
               } else {
                  dayToken = "dddd";
               }

               builder.append(dayToken);
               break;
            default:
               continue;
            }
         } else {
            // Any other character, such as a separator or a space, is copied unchanged.
            builder.append(ch);
            index = next;
         }
      }

      String result = builder.toString().trim();
      return new StringValue(result);
   }
}
