package formula;

class WorksheetPart extends RunList {
   private FlagRecord5 worksheet;

   public WorksheetPart(Workbook parentListener, SheetType2 kind) {
      super(parentListener);
      SheetType2 defaultKind = SheetType2._xls_worksheet;
      this.worksheet = null;
      this.worksheet = null;
   }

   @Override
   public void onReleased() {
   }

   public final FlagRecord5 getWorksheet() {
      // The cache is filled only when a run is found; without one this returns null on each call,
      // and the flag methods below need it to exist.
      if(this.worksheet == null) {
         FormulaRecord record = this.findRun('\u023e');
         if(record != null) {
            this.worksheet = (FlagRecord5)record.handler;
         }
      }

      return this.worksheet;
   }

   public final boolean isLocked() {
      FlagRecord5 flags = this.getWorksheet();
      return flags.hasFlag('\u0400');
   }

   public final void select(boolean single) {
      ValueList sheets = CurrencyData.newDefault();
      this.owner.writeSheets(sheets);
      int count = CurrencyData.count(sheets);

      for(int i = 0; i < count; ++i) {
         WorksheetPart sheet = (WorksheetPart)CurrencyData.get(sheets, i);
         if(sheet != this) {
            sheet.clearLocked();
            if(single) {
               sheet.clearHidden();
            }
         }
      }

      CurrencyData.clearList(sheets);
      if(sheets != null) {
         sheets.release();
      }

      // The loop skips this sheet, so it is given both flags here.
      this.getWorksheet().setFlag('\u0400', true);
      this.getWorksheet().setFlag('\u0200', true);
   }

   private void clearLocked() {
      this.getWorksheet().setFlag('\u0400', false);
   }

   public final boolean isHidden() {
      return this.getWorksheet().hasFlag('\u0200');
   }

   private void clearHidden() {
      this.getWorksheet().setFlag('\u0200', false);
   }

   @Override
   public final void reset() {
      super.reset();
      int worksheetIndex = this.indexOfRunFrom('\u023e', 1);
      if(worksheetIndex != -1) {
         while(true) {
            char carryForward = this.getRun(worksheetIndex).kind;
            if(carryForward != '\u023e' && carryForward != '\u088b' && carryForward != '\u08c8' && carryForward != '\u00a0' && carryForward != 'A' && carryForward != '\u08c8' && carryForward != '\u001d') {
               break;
            }

            this.removeRun(worksheetIndex);
         }
      }

   }

   @Override
   public final int getType() {
      // Returns this sheet's index in the owner, not a fixed constant.
      return this.owner.indexOfSheet(this);
   }

   @Override
   public void visitRuns(CellRangeMover mover) {
      super.visitRuns(mover);
      if(mover.getFlag()) {
         this.cleanMarkers();
      }

   }

   private void cleanMarkers() {
      int index = this.indexOfRun('\u0090');
      if(index != -1) {
         this.removeRun(index);
      } else {
         index = this.indexOfRun('\u0895');
         if(index != -1) {
            this.removeRun(index);
            this.removeMatching('\u087f', index);
         }
      }

      if(index != -1) {
         this.removeMatching('\u009b', index);
         this.removeMatching('\u0874', index);
         if(this.removeMatching('\u009d', index) > 0) {
            while(true) {
               if(this.removeMatching('\u009e', index) <= 0) {
                  if(this.removeMatching('\u087e', index) > 0) {
                     this.removeMatching('\u087f', index);
                     continue;
                  }

                  if(this.removeMatching('\u0895', index) > 0) {
                     this.removeMatching('\u087f', index);
                  }
                  break;
               }
            }
         }
      }

   }

   public int measureAdvance(int first, int second, int third, int fourth) {
      // The char cast keeps only the low 16 bits of getOffset.
      char offset = (char)this.getOffset();
      int result = super.applyRuns(offset, first, second, third, fourth);
      if(result == MeasureResult.UNHANDLED) {
         result = this.owner.styles.applyRuns(offset, first, second, third, fourth);
      }

      return result;
   }

   public int measureExtent(int first, int second, int third, int fourth) {
      char offset = (char)this.getOffset();
      int result = super.applyRunsBack(offset, first, second, third, fourth);
      if(result == MeasureResult.UNHANDLED) {
         result = this.owner.styles.applyRunsBack(offset, first, second, third, fourth);
      }

      return result;
   }

   public int measureStart(int first, int second) {
      char offset = (char)this.getOffset();
      int result = super.dispatchRuns(offset, first, second);
      if(result == MeasureResult.UNHANDLED) {
         result = this.owner.styles.dispatchRuns(offset, first, second);
      }

      return result;
   }

   public int measureEnd(int first, int second) {
      char offset = (char)this.getOffset();
      int result = super.dispatchRunsBack(offset, first, second);
      if(result == MeasureResult.UNHANDLED) {
         result = this.owner.styles.dispatchRunsBack(offset, first, second);
      }

      return result;
   }
}
