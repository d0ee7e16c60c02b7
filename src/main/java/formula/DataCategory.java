package formula;

/**
 * Category a user picks; NumberFormatting.toFormatType maps each value to a NumberDataType and
 * folds date-time into date.
 */
public enum DataCategory
{
  _dct_auto,              ///< Determine the most appropriate type based on the value of the selected cell
  _dct_number,              ///< Set the number format
  _dct_currency,            ///< Set the currency format
  _dct_percentage,          ///< Set a format that displays by changing the value to a percentage
  _dct_date,                ///< Set the date format
  _dct_time,                ///< Set the time format
  _dct_date_time,            ///< Set the date / time format
  _dct_text,                ///< Set the string format
};
