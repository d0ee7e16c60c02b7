/*
 * Event describing a number format. It holds a data category and optional decimal places, negative
 * style, currency, thousands separator, date format and time format, where a null field means that
 * setting is not given. Two static helpers translate between DataCategory and the NumberDataType
 * format type. toString lists only the settings that are not null, after the base description.
 */
package formula;

public class NumberFormatting extends ObjectHolder
{
    public DataCategory category;
    public Integer      places;
    public NegativeNumberStyle negative;
    public CurrencyFormat currency;
    public Boolean thousandsSep;
    public ByteRange dateFormat;
    public DateFormatType timeFormat;

    /**
     * Maps a category to its format type through a switch that has a case for every DataCategory
     * constant. A null argument throws NullPointerException at the switch.
     */
    public static NumberDataType toFormatType(DataCategory dateTimeType)
    {
        // Starts as general so that a category without a matching case still yields a format type.
        NumberDataType dataType = NumberDataType._dt_general;
        switch (dateTimeType)
        {
            case _dct_text:
                dataType = NumberDataType._dt_text;
                break;
            case _dct_percentage:
                dataType = NumberDataType._dt_percentage;
                break;
            case _dct_number:
                dataType = NumberDataType._dt_number;
                break;
            case _dct_date:
                dataType = NumberDataType._dt_date;
                break;
            case _dct_time:
                dataType =NumberDataType._dt_time;
                break;
            // Date-time shares the date format type, so the two are not reversible:
            // toCategory(toFormatType(_dct_date_time)) gives _dct_date.
            case _dct_date_time:
                dataType = NumberDataType._dt_date;
                break;
            case _dct_currency:
                dataType = NumberDataType._dt_currency;
                break;
            case _dct_auto:
                dataType = NumberDataType._dt_general;
                break;
        }

        return  dataType;
    }

    /**
     * Inverse mapping from format type to category. Any format type that matches no case keeps the
     * _dct_auto default, the same result as _dt_general.
     */
    public static DataCategory toCategory(NumberDataType numFmt)
    {
        DataCategory dt = DataCategory._dct_auto;
        switch (numFmt)
        {
            case _dt_general:
                dt = DataCategory._dct_auto;
                break;
            case _dt_number:
                dt = DataCategory._dct_number;
                break;
            case _dt_currency:
                dt = DataCategory._dct_currency;
                break;
            case _dt_percentage:
                dt = DataCategory._dct_percentage;
                break;
            case _dt_date:
                dt = DataCategory._dct_date;
                break;
            case _dt_time:
                dt = DataCategory._dct_time;
                break;
            case _dt_text:
                dt = DataCategory._dct_text;
                break;
        }
        return dt;
    }


    /**
     * Stores each setting as given, without checks. The wrapper types let callers leave a setting
     * unspecified by passing null.
     */
    public NumberFormatting(EventKind kind, DataCategory category, Integer places, NegativeNumberStyle negative, CurrencyFormat currency, Boolean thousandsSep, ByteRange dateFmt, DateFormatType timeFmt)
    {
      super(kind);

        this.category = category;
        this.places = places;
        this.negative = negative;
        this.currency = currency;
        this.thousandsSep = thousandsSep;
        this.dateFormat = dateFmt;
        this.timeFormat = timeFmt;
    }

    /**
     * Each setting is appended only when it is not null. Currency, date format and time format
     * print through name() instead of toString.
     */
    public String toString()
    {
      StringBuilder sb = describe();
      if (category != null) sb.append("::type=").append(category);
      if (places != null) sb.append("::places=").append(places);
      if (thousandsSep != null) sb.append("::thousandsSep=").append(thousandsSep);
      if (negative != null) sb.append("::negative=").append(negative);
      if (currency != null) sb.append("::currency=").append(currency.name());
      if (dateFormat != null) sb.append("::dateFormat=").append(dateFormat.name());
      if (timeFormat != null) sb.append("::timeFormat=").append(timeFormat.name());
      return sb.toString();
    }
}
