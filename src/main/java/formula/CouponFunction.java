/*
 * Evaluates six coupon-schedule spreadsheet functions in one class, chosen by the function name
 * given to the constructor, which also sets the label and description text. The engine gets an
 * ArgumentState from createEvaluator, then calls evaluateNumeric once per argument: visits 0 and 1
 * read the settlement and maturity dates, visit 2 the coupon frequency and visit 3 the basis. The
 * last visit dispatches to one compute method. Most compute methods find coupon dates by starting
 * at maturity and stepping back one period at a time until the date is no longer after settlement,
 * then write their number into the accumulator when one is given.
 */
package formula;

public final class CouponFunction extends SpreadsheetFunction {
   public CouponFunction(FormulaFunction fn) {
      super(FunctionCategory.FINANCIAL, fn, (StringValue)null, CellType._ct_number, NumberDataType._dt_general, 3, 4, (StringValue)null);
      // A function name outside these six leaves the label and description unset.
      switch(fn) {
      case _fn_coupdaybs:
         this.setLabel(new StringValue("COUPDAYBS"));
         this.setAltLabel(new StringValue("The COUPDAYBS() function returns the number of days from the beginning of the coupon period to the settlement date."));
         break;
      case _fn_coupdays:
         this.setLabel(new StringValue("COUPDAYS"));
         this.setAltLabel(new StringValue("The COUPDAYS() function returns the number of days in the coupon period that contains the settlement date."));
         break;
      case _fn_coupdaysnc:
         this.setLabel(new StringValue("COUPDAYSNC"));
         this.setAltLabel(new StringValue("The COUPDAYSNC() function returns the number of days from the settlement date to the next coupon date."));
         break;
      case _fn_coupncd:
         this.setLabel(new StringValue("COUPNCD"));
         this.setAltLabel(new StringValue("The COUPNCD() function returns a number that represents the next coupon date after the settlement date."));
         break;
      case _fn_coupnum:
         this.setLabel(new StringValue("COUPNUM"));
         this.setAltLabel(new StringValue("The COUPNUM() function returns the number of coupons payable between the settlement date and maturity date, rounded up to the nearest whole coupon."));
         break;
      case _fn_couppcd:
         this.setLabel(new StringValue("COUPPCD"));
         this.setAltLabel(new StringValue("The COUPPCD() function returns a number that represents the previous coupon date before the settlement date."));
      }

   }

   /**
    * Builds a fresh object for the same function name, so the constructor sets its label and
    * description again.
    */
   public final SpreadsheetFunction createInstance() {
      return new CouponFunction(this.functionName);
   }

   /**
    * Each evaluation gets its own ArgumentState, which carries the parsed dates, frequency and
    * basis from one visit to the next.
    */
   public final ProxyCell createEvaluator(CellReference ref, ArgList args, int visit) {
      return new ArgumentState(this, args);
   }

   /**
    * Visit is the index of the argument e holds, and the result is computed on visit sw - 1. Once
    * err is set, later visits do nothing, so no compute method runs on bad input.
    */
   public final void evaluateNumeric(CellReference ref, Expression e, Accumulator result, int visit, int sw, ProxyCell ps, ValueList vlist, CellError err) {
      ArgumentState state = (ArgumentState)ps;
      if (e != null && !err.isError()) {
         switch(visit) {
         case 0:
            state.firstRef = FormulaFunctions.getOperandDate(e, ref, vlist, err);
            break;
         case 1:
            state.secondRef = FormulaFunctions.getOperandDate(e, ref, vlist, err);
            if (!err.isError()) {
               // The serials are truncated to ints, so two dates with equal whole-number serials
               // are rejected even if their times differ.
               int startSerial = (int)CurrencyData.toSerial(state.firstRef, false);
               int endSerial = (int)CurrencyData.toSerial(state.secondRef, false);
               if (endSerial <= startSerial) {
                  err.errorType = WorksheetError._wse_invalid_number;
               }
            }
            break;
         case 2:
            double value = e.getNumber(ref, vlist, err);
            if (!err.isError()) {
               // coupon frequency: 1, 2 or 4 payments per year
               if (value >= 1.0 && value < 3.0 || value >= 4.0 && value < 5.0) {
                  // The cast truncates, so 2.9 is taken as 2 and 4.5 as 4, while values from 3 up
                  // to just below 4 fall through to the error.
                  state.firstIndex = (int)value;
                  break;
               }

               err.errorType = WorksheetError._wse_invalid_number;
            }
            break;
         case 3:
            value = e.getNumber(ref, vlist, err);
            if (!err.isError()) {
               // Basis accepts 0 through 4 after truncation, so 4.99 becomes 4; negative values
               // and anything from 5 up set an invalid-number error.
               if (value >= 0.0 && value < 5.0) {
                  state.secondIndex = (int)value;
                  break;
               }

               err.errorType = WorksheetError._wse_invalid_number;
            }
         }

         // With only three arguments the dispatch happens on visit 2, so the basis keeps whatever
         // value ArgumentState starts with.
         if (visit == sw - 1 && !err.isError()) {
            switch(this.functionName) {
            case _fn_coupdaybs:
               this.computeDaysBeforeSettlement(result, state);
               break;
            case _fn_coupdays:
               this.computeDaysInPeriod(result, state);
               break;
            case _fn_coupdaysnc:
               this.computeDaysSettlementToNext(result, state);
               break;
            case _fn_coupncd:
               this.computeNextCouponDate(result, state);
               break;
            case _fn_coupnum:
               this.computeCouponCount(result, state);
               break;
            case _fn_couppcd:
               this.computePrevCouponDate(result, state);
            }
         }
      }

   }

   // Moves a date back by one coupon period of the given frequency.
   private static void stepBackOneCoupon(int frequency, IntHolder2 year, IntHolder2 month) {
      if (frequency == 1) {
         --year.value;
      } else {
         // Any frequency other than 1 or 2 moves back three months; after validation that can only
         // be 4.
         if (frequency == 2) {
            month.value -= 6;
         } else {
            month.value -= 3;
         }

         // Months wrap into the prior year: month 2 with frequency 2 becomes 2 - 6 = -4, then 8 of
         // the previous year. The day is left alone, so callers clamp it.
         if (month.value <= 0) {
            month.value += 12;
            --year.value;
         }
      }

   }

   /**
    * Finds the previous coupon date, the last one on or before settlement, and stores yearFraction
    * from it to settlement under the chosen basis. With frequency 2, maturity 2025-11-30 and
    * settlement 2024-03-15, the loop visits 2025-05-30, 2024-11-30 and 2024-05-30, then stops at
    * 2023-11-30.
    */
   private void computeDaysBeforeSettlement(Accumulator result, ArgumentState state) {
      IntHolder2 settleYear = new IntHolder2(0);
      IntHolder2 matYear = new IntHolder2(0);
      IntHolder2 settleMonth = new IntHolder2(0);
      IntHolder2 matMonth = new IntHolder2(0);
      IntHolder2 settleDay = new IntHolder2(0);
      IntHolder2 matDay = new IntHolder2(0);
      IntHolder2 settleHour = new IntHolder2(0);
      IntHolder2 matHour = new IntHolder2(0);
      IntHolder2 settleMinute = new IntHolder2(0);
      IntHolder2 matMinute = new IntHolder2(0);
      IntHolder2 settleSecond = new IntHolder2(0);
      IntHolder2 matSecond = new IntHolder2(0);
      CurrencyData.splitDate(state.firstRef, settleYear, settleMonth, settleDay, settleHour, settleMinute, settleSecond, true);
      CurrencyData.splitDate(state.secondRef, matYear, matMonth, matDay, matHour, matMinute, matSecond, true);

      // Compares year, then month, then day, ignoring time of day, so a coupon falling on the
      // settlement day counts as on or before it.
      while(matYear.value > settleYear.value || matYear.value == settleYear.value && matMonth.value > settleMonth.value || matYear.value == settleYear.value && matMonth.value == settleMonth.value && matDay.value > settleDay.value) {
         stepBackOneCoupon(state.firstIndex, matYear, matMonth);
      }

      // Stepping keeps maturity's day, which may not exist in the month reached, so it is clamped
      // to that month's length before makeDate.
      if (CurrencyData.daysInMonth(matMonth.value, matYear.value) < matDay.value) {
         matDay.value = CurrencyData.daysInMonth(matMonth.value, matYear.value);
      }

      // The hour, minute and second come from maturity, not from settlement.
      DateValue couponDate = CurrencyData.makeDate(matYear.value, matMonth.value, matDay.value, matHour.value, matMinute.value, matSecond.value, false);
      double fraction = FormulaFunctions.yearFraction(couponDate, state.firstRef, state.secondIndex, true);
      // The temporary date is released once yearFraction has used it; a null accumulator still
      // runs the calculation but stores nothing.
      if (couponDate != null) {
         couponDate.release();
      }

      if (result != null) {
         result.total = fraction;
      }

   }

   /**
    * Only basis 1 measures the real period by locating the coupon dates around settlement; the
    * other bases divide a fixed year length by the frequency.
    */
   private void computeDaysInPeriod(Accumulator result, ArgumentState state) {
      double fraction;
      if (state.secondIndex == 1) {
         IntHolder2 settleYear = new IntHolder2(0);
         IntHolder2 matYear = new IntHolder2(0);
         IntHolder2 settleMonth = new IntHolder2(0);
         IntHolder2 matMonth = new IntHolder2(0);
         IntHolder2 settleDay = new IntHolder2(0);
         IntHolder2 matDay = new IntHolder2(0);
         IntHolder2 settleHour = new IntHolder2(0);
         IntHolder2 matHour = new IntHolder2(0);
         IntHolder2 settleMinute = new IntHolder2(0);
         IntHolder2 matMinute = new IntHolder2(0);
         IntHolder2 settleSecond = new IntHolder2(0);
         IntHolder2 matSecond = new IntHolder2(0);
         CurrencyData.splitDate(state.firstRef, settleYear, settleMonth, settleDay, settleHour, settleMinute, settleSecond, true);
         CurrencyData.splitDate(state.secondRef, matYear, matMonth, matDay, matHour, matMinute, matSecond, true);
         int prevMonth = 0;

         int prevYear;
         // Month and year are saved before each step, so when the loop ends prevYear and prevMonth
         // hold the last date still after settlement (the next coupon), while the mat holders hold
         // the previous coupon.
         for(prevYear = 0; matYear.value > settleYear.value || matYear.value == settleYear.value && matMonth.value > settleMonth.value || matYear.value == settleYear.value && matMonth.value == settleMonth.value && matDay.value > settleDay.value; stepBackOneCoupon(state.firstIndex, matYear, matMonth)) {
            prevYear = matYear.value;
            prevMonth = matMonth.value;
         }

         // The unclamped maturity day is kept so the next coupon is clamped against its own month
         // and not against a day already cut down for the previous one; with frequency 2 and
         // maturity day 31, June gets 30 while December keeps 31.
         int origDay = matDay.value;
         if (CurrencyData.daysInMonth(matMonth.value, matYear.value) < matDay.value) {
            matDay.value = CurrencyData.daysInMonth(matMonth.value, matYear.value);
         }

         int prevDay = CurrencyData.daysInMonth(prevMonth, prevYear) < origDay ? CurrencyData.daysInMonth(prevMonth, prevYear) : origDay;
         DateValue couponDate = CurrencyData.makeDate(matYear.value, matMonth.value, matDay.value, matHour.value, matMinute.value, matSecond.value, false);
         DateValue prevCouponDate = CurrencyData.makeDate(prevYear, prevMonth, prevDay, matHour.value, matMinute.value, matSecond.value, false);
         // Measures from the previous coupon to the next one, which is the whole period containing
         // settlement.
         fraction = FormulaFunctions.yearFraction(couponDate, prevCouponDate, state.secondIndex, true);
         if (couponDate != null) {
            couponDate.release();
         }

         if (prevCouponDate != null) {
            prevCouponDate.release();
         }
      } else if (state.secondIndex == 3) {
         // Basis 3 uses 365 days a year, so frequency 2 gives 182.5.
         fraction = 365.0 / state.firstIndex;
      } else {
         // The other bases use 360 days with integer division, which is exact for the allowed
         // frequencies 1, 2 and 4: 360, 180 and 90.
         fraction = (double)(360 / state.firstIndex);
      }

      if (result != null) {
         result.total = fraction;
      }

   }

   /**
    * Runs the same backward walk but keeps the next coupon date, the last one still after
    * settlement, and measures from settlement to it under the basis.
    */
   private void computeDaysSettlementToNext(Accumulator result, ArgumentState state) {
      IntHolder2 settleYear = new IntHolder2(0);
      IntHolder2 matYear = new IntHolder2(0);
      IntHolder2 settleMonth = new IntHolder2(0);
      IntHolder2 matMonth = new IntHolder2(0);
      IntHolder2 settleDay = new IntHolder2(0);
      IntHolder2 matDay = new IntHolder2(0);
      IntHolder2 settleHour = new IntHolder2(0);
      IntHolder2 matHour = new IntHolder2(0);
      IntHolder2 settleMinute = new IntHolder2(0);
      IntHolder2 matMinute = new IntHolder2(0);
      IntHolder2 settleSecond = new IntHolder2(0);
      IntHolder2 matSecond = new IntHolder2(0);
      CurrencyData.splitDate(state.firstRef, settleYear, settleMonth, settleDay, settleHour, settleMinute, settleSecond, true);
      CurrencyData.splitDate(state.secondRef, matYear, matMonth, matDay, matHour, matMinute, matSecond, true);
      int prevMonth = 0;

      int prevYear;
      for(prevYear = 0; matYear.value > settleYear.value || matYear.value == settleYear.value && matMonth.value > settleMonth.value || matYear.value == settleYear.value && matMonth.value == settleMonth.value && matDay.value > settleDay.value; stepBackOneCoupon(state.firstIndex, matYear, matMonth)) {
         prevYear = matYear.value;
         prevMonth = matMonth.value;
      }

      // The maturity day is clamped to the month of the next coupon, not to the month where the
      // walk stopped.
      if (CurrencyData.daysInMonth(prevMonth, prevYear) < matDay.value) {
         matDay.value = CurrencyData.daysInMonth(prevMonth, prevYear);
      }

      DateValue couponDate = CurrencyData.makeDate(prevYear, prevMonth, matDay.value, matHour.value, matMinute.value, matSecond.value, false);
      double fraction = FormulaFunctions.yearFraction(state.firstRef, couponDate, state.secondIndex, true);
      if (couponDate != null) {
         couponDate.release();
      }

      if (result != null) {
         result.total = fraction;
      }

   }

   /**
    * Finds the next coupon date the same way as computeDaysSettlementToNext and turns it into a
    * serial day number by counting days from the epoch date.
    */
   private void computeNextCouponDate(Accumulator result, ArgumentState state) {
      IntHolder2 settleYear = new IntHolder2(0);
      IntHolder2 matYear = new IntHolder2(0);
      IntHolder2 settleMonth = new IntHolder2(0);
      IntHolder2 matMonth = new IntHolder2(0);
      IntHolder2 settleDay = new IntHolder2(0);
      IntHolder2 matDay = new IntHolder2(0);
      IntHolder2 settleHour = new IntHolder2(0);
      IntHolder2 matHour = new IntHolder2(0);
      IntHolder2 settleMinute = new IntHolder2(0);
      IntHolder2 matMinute = new IntHolder2(0);
      IntHolder2 settleSecond = new IntHolder2(0);
      IntHolder2 matSecond = new IntHolder2(0);
      CurrencyData.splitDate(state.firstRef, settleYear, settleMonth, settleDay, settleHour, settleMinute, settleSecond, true);
      CurrencyData.splitDate(state.secondRef, matYear, matMonth, matDay, matHour, matMinute, matSecond, true);
      int prevMonth = 0;

      int prevYear;
      for(prevYear = 0; matYear.value > settleYear.value || matYear.value == settleYear.value && matMonth.value > settleMonth.value || matYear.value == settleYear.value && matMonth.value == settleMonth.value && matDay.value > settleDay.value; stepBackOneCoupon(state.firstIndex, matYear, matMonth)) {
         prevYear = matYear.value;
         prevMonth = matMonth.value;
      }

      if (CurrencyData.daysInMonth(prevMonth, prevYear) < matDay.value) {
         matDay.value = CurrencyData.daysInMonth(prevMonth, prevYear);
      }

      // serial dates count days from 1899-12-30
      DateValue epochDate = CurrencyData.makeDate(1899, 12, 30, 0, 0, 0, false);
      DateValue couponDate = CurrencyData.makeDate(prevYear, prevMonth, matDay.value, matHour.value, matMinute.value, matSecond.value, false);
      // The epoch date is built fresh on each call and released together with the coupon date once
      // the day count is taken.
      double serial = CurrencyData.daysBetween(couponDate, epochDate);
      if (couponDate != null) {
         couponDate.release();
      }

      if (epochDate != null) {
         epochDate.release();
      }

      if (result != null) {
         result.total = serial;
      }

   }

   /**
    * Counts one coupon for each step taken while the date is still after settlement. With
    * frequency 2, maturity 2025-11-30 and settlement 2024-03-15, the dates 2025-11-30, 2025-05-30,
    * 2024-11-30 and 2024-05-30 are each after settlement, giving 4.
    */
   private void computeCouponCount(Accumulator result, ArgumentState state) {
      IntHolder2 settleYear = new IntHolder2(0);
      IntHolder2 matYear = new IntHolder2(0);
      IntHolder2 settleMonth = new IntHolder2(0);
      IntHolder2 matMonth = new IntHolder2(0);
      IntHolder2 settleDay = new IntHolder2(0);
      IntHolder2 matDay = new IntHolder2(0);
      IntHolder2 settleHour = new IntHolder2(0);
      IntHolder2 matHour = new IntHolder2(0);
      IntHolder2 settleMinute = new IntHolder2(0);
      IntHolder2 matMinute = new IntHolder2(0);
      IntHolder2 settleSecond = new IntHolder2(0);
      IntHolder2 matSecond = new IntHolder2(0);
      CurrencyData.splitDate(state.firstRef, settleYear, settleMonth, settleDay, settleHour, settleMinute, settleSecond, true);
      CurrencyData.splitDate(state.secondRef, matYear, matMonth, matDay, matHour, matMinute, matSecond, true);
      double count = 0.0;

      while(matYear.value > settleYear.value || matYear.value == settleYear.value && matMonth.value > settleMonth.value || matYear.value == settleYear.value && matMonth.value == settleMonth.value && matDay.value > settleDay.value) {
         stepBackOneCoupon(state.firstIndex, matYear, matMonth);
         ++count;
      }

      if (result != null) {
         result.total = count;
      }

   }

   /**
    * Finds the next coupon date with the usual walk, then steps back one more period to reach the
    * coupon on or before settlement, and stores its serial day number.
    */
   private void computePrevCouponDate(Accumulator result, ArgumentState state) {
      IntHolder2 settleYear = new IntHolder2(0);
      IntHolder2 matYear = new IntHolder2(0);
      IntHolder2 settleMonth = new IntHolder2(0);
      IntHolder2 matMonth = new IntHolder2(0);
      IntHolder2 settleDay = new IntHolder2(0);
      IntHolder2 matDay = new IntHolder2(0);
      IntHolder2 settleHour = new IntHolder2(0);
      IntHolder2 matHour = new IntHolder2(0);
      IntHolder2 settleMinute = new IntHolder2(0);
      IntHolder2 matMinute = new IntHolder2(0);
      IntHolder2 settleSecond = new IntHolder2(0);
      IntHolder2 matSecond = new IntHolder2(0);
      CurrencyData.splitDate(state.firstRef, settleYear, settleMonth, settleDay, settleHour, settleMinute, settleSecond, true);
      CurrencyData.splitDate(state.secondRef, matYear, matMonth, matDay, matHour, matMinute, matSecond, true);
      int prevMonth = 0;

      int prevYear;
      for(prevYear = 0; matYear.value > settleYear.value || matYear.value == settleYear.value && matMonth.value > settleMonth.value || matYear.value == settleYear.value && matMonth.value == settleMonth.value && matDay.value > settleDay.value; stepBackOneCoupon(state.firstIndex, matYear, matMonth)) {
         prevYear = matYear.value;
         prevMonth = matMonth.value;
      }

      // Repeats the stepping rule of stepBackOneCoupon on plain ints, because prevYear and
      // prevMonth are not holders.
      if (state.firstIndex == 1) {
         --prevYear;
      } else {
         if (state.firstIndex == 2) {
            prevMonth -= 6;
         } else {
            prevMonth -= 3;
         }

         if (prevMonth <= 0) {
            prevMonth += 12;
            --prevYear;
         }
      }

      // The day is clamped against the month reached after this extra step.
      if (CurrencyData.daysInMonth(prevMonth, prevYear) < matDay.value) {
         matDay.value = CurrencyData.daysInMonth(prevMonth, prevYear);
      }

      // serial dates count days from 1899-12-30
      DateValue epochDate = CurrencyData.makeDate(1899, 12, 30, 0, 0, 0, false);
      DateValue couponDate = CurrencyData.makeDate(prevYear, prevMonth, matDay.value, matHour.value, matMinute.value, matSecond.value, false);
      double serial = CurrencyData.daysBetween(couponDate, epochDate);
      if (couponDate != null) {
         couponDate.release();
      }

      if (epochDate != null) {
         epochDate.release();
      }

      if (result != null) {
         result.total = serial;
      }

   }
}
