/*
 * Lets the user pick a cell data category on a horizontal wheel and edit the number, currency,
 * date and time options for it, keeping each chosen option in its own field. Picking a category
 * goes through updatePanels, which shows only the option panels that apply to that category. The
 * page subscribes to NumberFormatting events on the EventBus and posts an all-null REQUEST once
 * inflated. Each CHANGED event that arrives has its non-null fields copied into both the fields
 * and the pickers. Listener objects from the formula package receive the page itself, and the
 * static accessors at the end read and set its state.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import formula.ByteRange;
import formula.CellTypeChangeListener;
import formula.CellTypeChangeListener2;
import formula.CellTypeCheckListener;
import formula.CellTypeItemListener;
import formula.CellTypeListener;
import formula.CellTypeSelectionListener;
import formula.CellTypeSelectionListener2;
import formula.CurrencyData;
import formula.CurrencyFormat;
import formula.DataCategory;
import formula.DateFormatType;
import formula.DateValue;
import formula.EventBus;
import formula.EventKind;
import formula.NegativeNumberStyle;
import formula.NumberFormatting;
import formula.ObjectHolder;
import formula.RecordVisitor;

public class CellTypePage extends LinearLayout implements RecordVisitor
{
	/**
	 * One static bus reference serves every page; registration, removal and the initial request
	 * all go through it.
	 */
	public static final EventBus eventBus	= EventBus.getInstance();

	/**
	 * Category last passed to updatePanels; null until onFinishInflate sets it to the first entry
	 * of cellTypes.
	 */
	private DataCategory cellType;
	private LinearLayout optionsLayout						= null;
	private RadioButtonPicker decimalPlacesPicker			= null;
	private Switch thousandsSeparatorSwitch					= null;
	private ListPicker negativeNumbersPicker				= null;
	private ListPicker currencySymbolPicker					= null;
	private ListPicker dateFormatPicker						= null;
	/**
	 * Maps each format in dateFormats to the picker row that shows its sample; filled by
	 * initDateFormats and read by applyState.
	 */
	private HashMap dateFormatIndexes						= null;
	private HashMap timeFormatIndexes						= null;
	private ListPicker timeFormatPicker						= null;
	/**
	 * Order must follow the rows of the currency symbol string array, because applyState selects
	 * row i for the format at index i here.
	 */
	private CurrencyFormat[] currencySymbols				= {CurrencyFormat.currency_locale_specific, CurrencyFormat.currency_english_us, CurrencyFormat.currency_english_uk, CurrencyFormat.currency_euro_prefix, 
																CurrencyFormat.currency_euro_suffix, CurrencyFormat.currency_japanese, CurrencyFormat.currency_chinese_prc};
	/**
	 * Same rule as currencySymbols: index i here is selected as row i of the negative numbers
	 * picker.
	 */
	private NegativeNumberStyle[] negativeNumberStyles		= {NegativeNumberStyle._nfns_minus, NegativeNumberStyle._nfns_brackets, NegativeNumberStyle._nfns_red, NegativeNumberStyle._nfns_red_brackets};

	/**
	 * Order must match the o2__cell_types labels on the wheel, since indexOfCellType turns a
	 * category into a wheel index by its position here.
	 */
	public DataCategory[] cellTypes							= {DataCategory._dct_auto, DataCategory._dct_number, DataCategory._dct_currency, DataCategory._dct_percentage, DataCategory._dct_text, DataCategory._dct_date, DataCategory._dct_time, DataCategory._dct_date_time};
	/**
	 * Candidate date formats in picker order; initDateFormats merges formats that render the same
	 * sample into one row, so the picker can have fewer than these 23 rows.
	 */
	private ByteRange[] dateFormats							= {ByteRange._dft_locale_specific_dm_, ByteRange._dft_locale_specific_short, ByteRange._dft_locale_specific_long, ByteRange._dft_mm_dd_yyyy_, 
																ByteRange._dft_mm_dd_yy_, ByteRange._dft_m_d_yy_, ByteRange._dft_d_m_yy_, ByteRange._dft_yyyy_mm_dd_, ByteRange._dft_yyyy_dd_mm_dash_, ByteRange._dft_yyyy_mm_dd_dash_, ByteRange._dft_dd_mm_yyyy_, ByteRange._dft_dd_mm_yy_, ByteRange._dft_dd_mmmm_yyyy_, ByteRange._dft_d_mmmm_yyyy_, ByteRange._dft_d_mmmm_yy_, ByteRange._dft_dd_mmmm_, 
																ByteRange._dft_d_mmmm, ByteRange._dft_mmmm_yyyy_, ByteRange._dft_mmmm_yy_, ByteRange._dft_mmm_yy_dash_, ByteRange._dft_dd_mmmm_dash_, ByteRange._dft_ddd_, ByteRange._dft_dd_};
	/**
	 * Candidate time formats, merged by identical sample in initTimeFormats the same way as
	 * dateFormats.
	 */
	private DateFormatType[] timeFormats					= {DateFormatType._tft_locale_specific_short, DateFormatType._tft_locale_specific_long, DateFormatType._tft_hh_mm_am_pm_, DateFormatType._tft_hh_mm_ss_am_pm_, DateFormatType._tft_hh_mm_, 
																DateFormatType._tft_hh_mm_ss_, DateFormatType._tft_hhhh_mm_, DateFormatType._tft_hhhh_mm_ss_};

	/**
	 * Current option values, kept in step with the pickers; these defaults are what the accessors
	 * return until an event or a listener changes them.
	 */
	private int decimalPlaces								= 2;
	private boolean use1000Separator						= false;
	private NegativeNumberStyle negativeNumberStyle			= NegativeNumberStyle._nfns_minus;
	private CurrencyFormat currencySymbol					= CurrencyFormat.currency_locale_specific;
	private ByteRange dateFormat							= ByteRange._dft_locale_specific_short;
	private DateFormatType timeFormat						= DateFormatType._tft_locale_specific_short;
			
	public CellTypePage(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Builds the pickers and shows cellTypes[0], the auto category, which hides every option
	 * panel. It then registers for CHANGED NumberFormatting events before posting the all-null
	 * REQUEST, so a reply posted in response can reach accept.
	 */
	@Override protected void onFinishInflate()
	{
		initViews();

		HorizWheelPicker cellTypePicker = (HorizWheelPicker)findViewById(R.id.o2__cell_type_picker);

		String[] cellTypes = getResources().getStringArray(R.array.o2__cell_types);
		cellTypePicker.addItems(cellTypes);

		updatePanels(this.cellTypes[0]);

		// Set up horizontal cell type picker.
		cellTypePicker.addListener(new CellTypeSelectionListener(this));

		eventBus.register(this, NumberFormatting.class, EventKind.CHANGED);
		eventBus.post(new NumberFormatting(EventKind.REQUEST, null, null, null, null, null, null, null));

		super.onFinishInflate();
	}

	@Override protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registers again after a detach; registering twice keeps one entry.
		eventBus.register(this, NumberFormatting.class, EventKind.CHANGED);
	}

	/**
	 * Removing the page from the bus stops events reaching it while detached; onAttachedToWindow
	 * adds it back.
	 */
	@Override protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		eventBus.unregister(this);
	}

	/**
	 * Finds each option picker, fills it from string resources and attaches its listener. The
	 * optionsLayout null check makes the body run once, so the later call from updatePanels does
	 * not attach a second set of listeners.
	 */
	private void initViews()
	{
		if (optionsLayout == null)
		{
			optionsLayout = (LinearLayout)findViewById(R.id.o2__cell_type_options);
		
			decimalPlacesPicker = (RadioButtonPicker)findViewById(R.id.o2__cell_type_decimal_places);
			String[] decimalPlaceValues = getResources().getStringArray(R.array.o2__decimal_place_values);
			decimalPlacesPicker.setItems(decimalPlaceValues);
			decimalPlacesPicker.addListener(new CellTypeItemListener(this));

			thousandsSeparatorSwitch = (Switch)findViewById(R.id.o2__cell_type_use_1000_separator);
			thousandsSeparatorSwitch.setOnCheckedChangeListener(new CellTypeCheckListener(this));

			negativeNumbersPicker = (ListPicker)findViewById(R.id.o2__cell_type_negative_numbers_stack);
			String[] negativeNumbersValues = getResources().getStringArray(R.array.o2__negative_numbers_values);
			negativeNumbersPicker.setItems(negativeNumbersValues);
			negativeNumbersPicker.addListener(new CellTypeListener(this));

			currencySymbolPicker = (ListPicker)findViewById(R.id.o2__cell_type_currency_symbol);
			String[] currencySymbolValues = getResources().getStringArray(R.array.o2__currency_symbol_values);
			// The first currency row is prefixed with the symbol of the locale-specific format and
			// a space, so that row shows an actual symbol.
			currencySymbolValues[0] = CurrencyData.currencySymbol(CurrencyFormat.currency_locale_specific, null, null).toString()+" "+currencySymbolValues[0];
			currencySymbolPicker.setItems(currencySymbolValues);
			currencySymbolPicker.addListener(new CellTypeSelectionListener2(this));

			// Build the date format samples.
			initDateFormats();

			// Build the time format samples.
			initTimeFormats();
		}
	}

	/**
	 * Formats one fixed sample date with each candidate format and gives each distinct sample
	 * string one picker row. formatTypes, handed to the listener, holds for each row the first
	 * format that produced it. When two formats give identical text, the later one maps to the
	 * earlier one's row in dateFormatIndexes and does not appear in formatTypes.
	 */
	private void initDateFormats()
	{
		dateFormatPicker = (ListPicker)findViewById(R.id.o2__cell_type_date_format_stack);

		final ArrayList<String> sampleStrings = new ArrayList<>();
		final ArrayList<ByteRange> formatTypes = new ArrayList<>();
		dateFormatIndexes = new HashMap();

		for (ByteRange fmtType : dateFormats)
		{
			String sample = formatDateSample(fmtType);
			// A new sample takes the next row number; a repeated one reuses the row where it first
			// appeared.
			int index = sampleStrings.indexOf(sample);
			if (index < 0)
			{
				index = sampleStrings.size();
				sampleStrings.add(sample);
				formatTypes.add(fmtType);
			}
			dateFormatIndexes.put(fmtType, index);
		}

		dateFormatPicker.setItems(sampleStrings.toArray(new String[sampleStrings.size()]));

		dateFormatPicker.addListener(new CellTypeChangeListener(this, formatTypes));
	}

	private static String formatDateSample(ByteRange fmtType)
	{
		Calendar sampleDate = Calendar.getInstance();
		// Calendar months are zero-based, so this is 1 March 2015 at 13:30:55; because day and
		// month differ, day-first and month-first formats give different samples.
		sampleDate.set(2015, 2, 1, 13, 30, 55);
		Date	 myDate	  = sampleDate.getTime();

		return CurrencyData.formatDate(new DateValue(myDate), fmtType, true).toString();
	}

	/**
	 * Same process as initDateFormats, for times: samples are merged by identical text,
	 * timeFormatIndexes maps each format to its row, and the listener gets the first format of
	 * each row.
	 */
	private void initTimeFormats()
	{
		timeFormatPicker = (ListPicker)findViewById(R.id.o2__cell_type_time_format_stack);

		final ArrayList<String> sampleStrings = new ArrayList<>();
		final ArrayList<DateFormatType> formatTypes = new ArrayList<>();
		timeFormatIndexes = new HashMap();

		for (DateFormatType fmtType : timeFormats)
		{
			String sample = formatTimeSample(fmtType);
			int index = sampleStrings.indexOf(sample);
			if (index < 0)
			{
				index = sampleStrings.size();
				sampleStrings.add(sample);
				formatTypes.add(fmtType);
			}
			timeFormatIndexes.put(fmtType, index);
		}

		timeFormatPicker.setItems(sampleStrings.toArray(new String[sampleStrings.size()]));

		timeFormatPicker.addListener(new CellTypeChangeListener2(this, formatTypes));
	}

	private static String formatTimeSample(DateFormatType fmtType)
	{
		Calendar sampleDate = Calendar.getInstance();
		// 1 January 1900 at 13:30:55.200; an afternoon hour lets 12-hour and 24-hour formats
		// differ, and setting the milliseconds fixes the whole instant instead of taking part of
		// it from the current time.
		sampleDate.set(1900, 0, 1, 13, 30, 55);
		sampleDate.set(Calendar.MILLISECOND, 200);
		Date	 myDate	  = sampleDate.getTime();

		return CurrencyData.formatTime(new DateValue(myDate), fmtType, false).toString();
	}

	/**
	 * Records the category and sets each option panel's visibility for it. Only the number
	 * category shows the thousands separator switch, although currency also shows the negative
	 * numbers panel. Auto and text hide the whole options layout, and date-time shows both the
	 * date and the time panels. Only visibility and cellType change here; the wheel's selection is
	 * not moved.
	 */
	private void updatePanels(DataCategory _category)
	{
		initViews();

		LinearLayout decimalPlacesPanel		= (LinearLayout)findViewById(R.id.o2__decimal_places_panel);
		LinearLayout negativeNumbersPanel	= (LinearLayout)findViewById(R.id.o2__negative_numbers_panel);
		LinearLayout currencySymbolPanel	= (LinearLayout)findViewById(R.id.o2__currency_symbol_panel);
		LinearLayout dateFormatPanel		= (LinearLayout)findViewById(R.id.o2__date_format_panel);
		LinearLayout timeFormatPanel		= (LinearLayout)findViewById(R.id.o2__time_format_panel);

		Switch useThousandsSeparatorSwitch = (Switch)findViewById(R.id.o2__cell_type_use_1000_separator);
		useThousandsSeparatorSwitch.setVisibility(_category == DataCategory._dct_number ? VISIBLE : GONE);

		cellType = _category;

		// A category with no case here leaves every panel's visibility unchanged, though cellType
		// is still updated.
		switch (_category)
		{
			case _dct_auto:
				optionsLayout.setVisibility(GONE);
				decimalPlacesPanel.setVisibility(GONE);
				negativeNumbersPanel.setVisibility(GONE);
				currencySymbolPanel.setVisibility(GONE);
				dateFormatPanel.setVisibility(GONE);
				timeFormatPanel.setVisibility(GONE);
				break;
			case _dct_text:
				optionsLayout.setVisibility(GONE);
				decimalPlacesPanel.setVisibility(GONE);
				negativeNumbersPanel.setVisibility(GONE);
				currencySymbolPanel.setVisibility(GONE);
				dateFormatPanel.setVisibility(GONE);
				timeFormatPanel.setVisibility(GONE);
				break;
			case _dct_number:
				optionsLayout.setVisibility(VISIBLE);
				decimalPlacesPanel.setVisibility(VISIBLE);
				negativeNumbersPanel.setVisibility(VISIBLE);
				currencySymbolPanel.setVisibility(GONE);
				dateFormatPanel.setVisibility(GONE);
				timeFormatPanel.setVisibility(GONE);
				break;
			case _dct_percentage:
				optionsLayout.setVisibility(VISIBLE);
				decimalPlacesPanel.setVisibility(VISIBLE);
				negativeNumbersPanel.setVisibility(GONE);
				currencySymbolPanel.setVisibility(GONE);
				dateFormatPanel.setVisibility(GONE);
				timeFormatPanel.setVisibility(GONE);
				break;
			case _dct_currency:
				optionsLayout.setVisibility(VISIBLE);
				decimalPlacesPanel.setVisibility(VISIBLE);
				negativeNumbersPanel.setVisibility(VISIBLE);
				currencySymbolPanel.setVisibility(VISIBLE);
				dateFormatPanel.setVisibility(GONE);
				timeFormatPanel.setVisibility(GONE);
				break;
			case _dct_date:
				optionsLayout.setVisibility(VISIBLE);
				decimalPlacesPanel.setVisibility(GONE);
				negativeNumbersPanel.setVisibility(GONE);
				currencySymbolPanel.setVisibility(GONE);
				dateFormatPanel.setVisibility(VISIBLE);
				timeFormatPanel.setVisibility(GONE);
				break;
			case _dct_time:
				optionsLayout.setVisibility(VISIBLE);
				decimalPlacesPanel.setVisibility(GONE);
				negativeNumbersPanel.setVisibility(GONE);
				currencySymbolPanel.setVisibility(GONE);
				dateFormatPanel.setVisibility(GONE);
				timeFormatPanel.setVisibility(VISIBLE);
				break;
			case _dct_date_time:
				optionsLayout.setVisibility(VISIBLE);
				decimalPlacesPanel.setVisibility(GONE);
				negativeNumbersPanel.setVisibility(GONE);
				currencySymbolPanel.setVisibility(GONE);
				dateFormatPanel.setVisibility(VISIBLE);
				timeFormatPanel.setVisibility(VISIBLE);
				break;
		}
	}

	/**
	 * Position of the category in cellTypes, or -1 when it is absent or null.
	 */
	private int indexOfCellType(DataCategory category)
	{
		for (int i = 0; i < cellTypes.length; i++)
		{
			if (cellTypes[i] == category)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * The bus calls this for registered events; any record that is not a NumberFormatting is
	 * ignored.
	 */
	@Override public final void accept(ObjectHolder record)
	{
		if (record instanceof NumberFormatting)
		{
			applyState((NumberFormatting)record);
		}
	}

	/**
	 * Applies only the non-null fields, so a partial event leaves the other options as they were.
	 * Each field updates its stored value first and then its picker.
	 */
	private void applyState(NumberFormatting state)
	{
		if (state.category != null)
		{
			HorizWheelPicker cellTypePicker = (HorizWheelPicker)findViewById(R.id.o2__cell_type_picker);
			// When the category is not in cellTypes, the -1 from indexOfCellType is passed to the
			// wheel unchanged.
			cellTypePicker.selectIndex(indexOfCellType(state.category), false);
			updatePanels(state.category);
		}
		if (state.places != null)
		{
			// The count of places is also used as the picker row, so row i of
			// o2__decimal_place_values stands for i places; places 3 selects the fourth row.
			decimalPlaces = state.places;
			decimalPlacesPicker.selectByIndex(state.places, false);
		}
		if (state.negative != null)
		{
			negativeNumberStyle = state.negative;
			// Clearing first means a style missing from negativeNumberStyles leaves no row
			// selected instead of keeping the old one.
			negativeNumbersPicker.clearSelection();
			for (int i = 0; i < negativeNumberStyles.length; i++)
			{
				if (negativeNumberStyles[i] == negativeNumberStyle)
				{
					negativeNumbersPicker.selectByIndex(i, false);
					break;
				}
			}
		}
		if (state.thousandsSep != null)
		{
			use1000Separator = state.thousandsSep;
			thousandsSeparatorSwitch.setChecked(state.thousandsSep);
		}
		// Same clear-then-search as the negative style, over currencySymbols.
		if (state.currency != null)
		{
			currencySymbol = state.currency;
			currencySymbolPicker.clearSelection();
			for (int i = 0; i < currencySymbols.length; i++)
			{
				if (currencySymbols[i] == currencySymbol)
				{
					currencySymbolPicker.selectByIndex(i, false);
					break;
				}
			}
		}
		if (state.dateFormat != null)
		{
			dateFormat = state.dateFormat;
			Integer index = (Integer)dateFormatIndexes.get(state.dateFormat);
			// A format missing from dateFormatIndexes is still stored in dateFormat, but the
			// picker is left with no selection.
			if (index == null)
			{
				dateFormatPicker.clearSelection();
			}
			else
			{
				dateFormatPicker.selectByIndex(index, false);
			}
		}
		// Same lookup as for dates, using timeFormatIndexes.
		if (state.timeFormat != null)
		{
			timeFormat = state.timeFormat;
			Integer index = (Integer)timeFormatIndexes.get(state.timeFormat);
			if (index == null)
			{
				timeFormatPicker.clearSelection();
			}
			else
			{
				timeFormatPicker.selectByIndex(index, false);
			}
		}
	}
	
	/**
	 * Static accessors that take the page; cellType returns null before onFinishInflate has run.
	 */
	public static DataCategory cellType				(CellTypePage page) 			{ return page.cellType; }
	/**
	 * Goes through updatePanels, so panel visibility follows the category but the wheel selection
	 * does not move.
	 */
	public static void setCellType(CellTypePage page, DataCategory _category) 		{ page.updatePanels(_category); }

	public static int decimalPlaces					(CellTypePage page) 			{ return page.decimalPlaces; }
	public static boolean _1000Separator			(CellTypePage page) 			{ return page.use1000Separator; }
	public static NegativeNumberStyle negativeNumbers	(CellTypePage page) 		{ return page.negativeNumberStyle; }
	public static CurrencyFormat currencySymbol		(CellTypePage page) 			{ return page.currencySymbol; }
	public static ByteRange dateFormat				(CellTypePage page) 			{ return page.dateFormat; }
	public static DateFormatType timeFormat			(CellTypePage page) 			{ return page.timeFormat; }
	/**
	 * Both return the page's own arrays, so changing their elements changes the index-to-value
	 * mapping that applyState uses.
	 */
	public static CurrencyFormat[] currencySymbols	(CellTypePage page) 			{ return page.currencySymbols; }
	public static NegativeNumberStyle[] negativeNumberStyles(CellTypePage page) 	{ return page.negativeNumberStyles; }
	
	public static RadioButtonPicker decimalPlacesPicker(CellTypePage page) 		{ return page.decimalPlacesPicker; }
}
