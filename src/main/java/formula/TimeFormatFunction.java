package formula;

/**
 * Turns a matched time literal into a DateValue and reports a matching format pattern. The first
 * child of the match names which time shape was recognised. That child's own children hold the
 * hour at index 0, minutes at 2 and seconds at 4, and for the AM/PM shapes the marker at 5, 3 or
 * 1. Hour, minute and second go to makeDate with fixed year, month and day values. The format
 * chosen from the shape and hour is written through the FormatOutput passed as dispatched_in.
 */
public final class TimeFormatFunction extends Resolver
{
	@Override
	public final DocumentLayoutHelper resolve
		(
		StringValue source_in,
		MatchState match_in,
		Marker2 dispatched_in
		)
	// returns DateValue on success and null on failure
	{
	FormatOutput target = (FormatOutput)dispatched_in;

	DateValue date = null;

	MatchState node = (MatchState)CurrencyData.childOf(match_in.children);

	StringValue nameText = node.node.name;
	boolean hasHMSAMPM = CurrencyData.equalsIgnoreCaseString(nameText, "TIME_HMSAMPM_CONST");
	boolean hasHMS = CurrencyData.equalsIgnoreCaseString(nameText, "TIME_HMS_CONST");
	boolean hasHMAMPM = CurrencyData.equalsIgnoreCaseString(nameText, "TIME_HMAMPM_CONST");
	boolean hasHM = CurrencyData.equalsIgnoreCaseString(nameText, "TIME_HM_CONST");
	boolean hasHAMPM = CurrencyData.equalsIgnoreCaseString(nameText, "TIME_HAMPM_CONST");
	boolean hasH = CurrencyData.equalsIgnoreCaseString(nameText, "TIME_H_CONST");

	MatchState hNode = (MatchState)CurrencyData.itemAt(node.children, 0);
	StringValue h_text = hNode.textOf(source_in);
	int h = h_text.toInt();
	// Leading-zero check on the raw hour text; it is used only to choose between the h and hh
	// forms for the hour-minute-second shape.
	boolean display_zero = (CurrencyData.charAtIndex(h_text, 0) == '0');
	if( null != h_text )
		h_text.release();

	// An hour above 12 is accepted only without AM/PM; for example, 13 with an AM/PM shape skips
	// everything below, leaves the output unset and returns null.
	if( (!(hasHMSAMPM || hasHMAMPM || hasHAMPM) || h <= 12) )
		{
		int m = 0;
		if( hasHMSAMPM || hasHMS || hasHMAMPM || hasHM )
			{
			MatchState mNode = (MatchState)CurrencyData.itemAt(node.children, 2);
			StringValue m_text = mNode.textOf(source_in);
			m = m_text.toInt();
			if( null != m_text )
				m_text.release();
			}

		int s = 0;
		if( hasHMSAMPM || hasHMS )
			{
			MatchState sNode = (MatchState)CurrencyData.itemAt(node.children,4);
			StringValue s_text = sNode.textOf(source_in);
			s = s_text.toInt();
			if( null != s_text )
				s_text.release();
			}

		int splitsA = 1;
		if( hasHMSAMPM )
			splitsA = 5;
		else
			{
			if( hasHMAMPM )
				splitsA = 3;
			else
				{
				if( hasHAMPM )
					splitsA = 1;
				}
			}
		if( hasHMSAMPM || hasHMAMPM || hasHAMPM )
			{
			MatchState amPmNode = (MatchState)CurrencyData.itemAt(node.children, splitsA);
			StringValue amPmText = amPmNode.textOf(source_in);
			StringValue ap_text = CurrencyData.trim(amPmText);
			if( null != amPmText )
				amPmText.release();
			// Converts to a 24-hour value: 12 AM gives 0, 12 PM gives 12 and 11 PM gives 23. Any
			// marker other than PM counts as AM.
			h = h % 12;
			if( CurrencyData.equalsString(ap_text, "PM") )
				h += 12;
			if( null != ap_text )
				ap_text.release();
			}

		date = CurrencyData.makeDate(1899,12,31, h,m,s,true);

    	DateFormatType format = DateFormatType._tft_locale_specific_hm;

		// Hours above 23 pick the four-h patterns. For hour-minute, an hour from 13 to 23 picks
		// the two-digit form, and 12 or less keeps the locale-specific default.
		if( hasH )
			format = h > 23? DateFormatType._tft_hhhh : DateFormatType._tft_hh;
		else
			{
			if( hasHM )
				{
				if( h > 23 )
					format = DateFormatType._tft_hhhh_mm_;
				else
					{
					if( h > 12 )
						format = DateFormatType._tft_hh_mm_;
					}
				}
			else
				{
				if( hasHMS )
					{
					if( h > 23 )
						format = DateFormatType._tft_hhhh_mm_ss_;
	 				else
						{
						if( h <= 12 && !display_zero )
							format = DateFormatType._tft_h_mm_ss_;
						else
							format = DateFormatType._tft_hh_mm_ss_;
						}
					}
				else
					{
					if( hasHMSAMPM )
	                  format = DateFormatType._tft_hh_mm_ss_am_pm_;
	                else
						{
						if( hasHMAMPM )
							format = DateFormatType._tft_hh_mm_am_pm_;
						else
							{
							// The hour-only AM/PM shape shares the hour-minute AM/PM pattern.
							if( hasHAMPM )
								format = DateFormatType._tft_hh_mm_am_pm_;
							else
								format = DateFormatType._tft_locale_specific_hm;
							}
						}
					}
				}
			}

		target.setValue(CurrencyData.formatPattern(format));
		}

	return date;
	}

}
