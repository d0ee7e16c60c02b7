/*
 * Parses, stores, prints and updates A1-style references such as Sheet1!$A$1, 'My Sheet'!A1:B2,
 * A:C or 2:5. It keeps zero-based start and end columns and rows, a $ flag for each, an optional
 * sheet name and the text that was parsed. parseInternal drives parseToken, which splits the text
 * into column, row and colon tokens; parseColumn and parseRow then turn each token into an index
 * limited by the bounds chosen in the constructor. format writes the fields back as text. overlaps
 * and contains compare the range with a rectangle, while adjust, shiftRows and shiftColumns move
 * its coordinates and clear valid in cases such as a deletion covering the whole range.
 */
package formula;

public final class CellRangeRef extends DocumentLayoutHelper {
   /**
    * Largest zero-based column and row index allowed. They are fixed by the constructor's format
    * and carried over by copy; parsing clamps to them, and column spans and row spans end at them.
    */
   private int maxCol = 0;
   private int maxRow = 0;
   /**
    * -1 means unset. After a successful parse, start and end hold zero-based indexes. Each *Abs
    * flag records a leading $ on that part and decides whether shiftRows and shiftColumns move
    * that endpoint.
    */
   public int startCol = -1;
   public boolean startColAbs = false;
   public int startRow = -1;
   public boolean startRowAbs = false;
   public int endCol = -1;
   public boolean endColAbs = false;
   public int endRow = -1;
   public boolean endRowAbs = false;
   /**
    * Stored without surrounding quotes and with doubled quotes collapsed; sheetQuoted tells format
    * to quote it again.
    */
   public TextBuffer sheetName = null;
   private boolean sheetQuoted = false;
   private StringValue sourceText = null;
   /**
    * Offset and length of the parsed span within sourceText; reset leaves them unchanged, so they
    * keep the last parse's values.
    */
   public int sourceOffset = 0;
   public int sourceLength = 0;
   public boolean valid = false;
   /**
    * Set for a single cell, by setCellPoint or by parsing a lone cell such as B2. format then
    * prints one cell and isCellBased returns false.
    */
   public boolean rowSpanOnly = false;

   public CellRangeRef(int format) {
      // Format 0 allows columns 0..16383 and rows 0..1048575; any other value allows columns
      // 0..255 and rows 0..65535.
      if (format == 0) {
         this.maxCol = 16383;
         this.maxRow = 1048575;
      } else {
         this.maxCol = 255;
         this.maxRow = '\uffff';
      }

      this.startCol = -1;
      this.startRow = -1;
      this.endCol = -1;
      this.endRow = -1;
      this.startColAbs = false;
      this.startRowAbs = false;
      this.endColAbs = false;
      this.endRowAbs = false;
      this.sheetName = null;
      this.sheetQuoted = false;
      this.sourceText = null;
      this.sourceOffset = 0;
      this.sourceLength = 0;
      this.valid = false;
      this.rowSpanOnly = false;
   }

   @Override
   public final void onReleased() {
      // Nulls each field after releasing it, so a second call releases nothing twice.
      if (this.sheetName != null) {
         this.sheetName.release();
         this.sheetName = null;
      }

      if (this.sourceText != null) {
         this.sourceText.release();
         this.sourceText = null;
      }

   }

   public final void setText(StringValue text) {
      // Releases the previous text before taking a retained reference to the new one; passing null
      // just clears the field.
      if (this.sourceText != null) {
         this.sourceText.release();
         this.sourceText = null;
      }

      this.sourceText = text != null ? (StringValue)text.retain() : null;
   }

   /**
    * Runs first in setRange, setCellPoint and parseInternal so no coordinate, flag, sheet name or
    * source text from an earlier reference survives.
    */
   private void reset() {
      this.startCol = -1;
      this.startRow = -1;
      this.endCol = -1;
      this.endRow = -1;
      this.startColAbs = false;
      this.startRowAbs = false;
      this.endColAbs = false;
      this.endRowAbs = false;
      if (this.sheetName != null) {
         this.sheetName.release();
         this.sheetName = null;
      }

      this.sheetQuoted = false;
      if (this.sourceText != null) {
         this.sourceText.release();
         this.sourceText = null;
      }

      this.valid = false;
      this.rowSpanOnly = false;
   }

   /**
    * Stores the coordinates and flags as given, without checking them against maxCol and maxRow,
    * and marks the reference valid. The sheet name is built from sheet by
    * CurrencyData.newBuilderFromElc. Because rowSpanOnly is cleared, format prints this as a
    * range, even when start and end name the same cell.
    */
   public final void setRange(int startCol, int startRow, int endCol, int endRow, boolean startColAbs, boolean startRowAbs, boolean endColAbs, boolean endRowAbs, boolean quoted, StringValue sheet, boolean extraFlag) {
      this.reset();
      this.startCol = startCol;
      this.startRow = startRow;
      this.endCol = endCol;
      this.endRow = endRow;
      this.startColAbs = startColAbs;
      this.startRowAbs = startRowAbs;
      this.endColAbs = endColAbs;
      this.endRowAbs = endRowAbs;
      this.rowSpanOnly = false;
      this.sheetName = CurrencyData.newBuilderFromElc(sheet, false);
      this.sheetQuoted = quoted;
      this.valid = true;
   }

   /**
    * Checks only the upper limits and leaves valid equal to the result. For example,
    * setCellPoint(300, 0) under format 1 (maxCol 255) returns false and leaves valid false.
    */
   private boolean validate() {
      this.valid = true;
      this.valid = this.valid && this.startCol <= this.maxCol;
      this.valid = this.valid && this.startRow <= this.maxRow;
      this.valid = this.valid && this.endCol <= this.maxCol;
      this.valid = this.valid && this.endRow <= this.maxRow;
      return this.valid;
   }

   public final boolean setCellPoint(int col, int row) {
      this.reset();
      this.startCol = col;
      this.startRow = row;
      this.endCol = col;
      this.endRow = row;
      this.rowSpanOnly = true;
      return this.validate();
   }

   /**
    * Returns null, after releasing the new object, when parsing fails. Callers therefore test for
    * null rather than reading valid.
    */
   public static CellRangeRef parseRange(int format, StringValue text, int offset, int length) {
      CellRangeRef ref = new CellRangeRef(format);
      if (!ref.parseInternal(text, offset, length)) {
         ref.release();
         ref = null;
      }

      return ref;
   }

   /**
    * Same as parseRange, but over the whole text, via parseWhole.
    */
   public static CellRangeRef parseRef(int format, StringValue text) {
      CellRangeRef ref = new CellRangeRef(format);
      if (!ref.parseWhole(text)) {
         ref.release();
         ref = null;
      }

      return ref;
   }

   public final boolean parseWhole(StringValue text) {
      // An empty text gives length 0, which parseInternal rejects.
      return this.parseInternal(text, 0, CurrencyData.lengthOrZero(text));
   }

   /**
    * Accepts an optional sheet prefix followed by a cell (B2), a cell range (A1:C3), a column span
    * (A:C) or a row span (2:5). offset is moved past the prefix, then each parseToken call starts
    * where the previous one stopped. Coordinates are written only after the whole span has
    * matched, and each form must end exactly at end.
    */
   private boolean parseInternal(StringValue text, int offset, int length) {
      this.reset();
      // Records the text and span being parsed, even if parsing then fails.
      this.sourceText = text == null ? null : (StringValue)text.retain();
      this.sourceOffset = offset;
      this.sourceLength = length;
      int end = offset + length;
      boolean ok = true;
      if (length == 0) {
         ok = false;
      }

      if (ok) {
         char first = CurrencyData.charAtIndex(text, offset);
         // A leading quote means a quoted sheet name. The closing quote must be directly followed
         // by '!'.
         if (first == '\'') {
            // quoted sheet name, a doubled quote stands for one quote
            for(int index = offset + 2; index < end - 1; ++index) {
               if (CurrencyData.charAtIndex(text, index) == '\'') {
                  int next = index + 1;
                  char following = CurrencyData.charAtOrNul(text, next);
                  if (following != '\'') {
                     // Example: 'It''s'!B2 gives sheet name It's after the doubled quote is
                     // collapsed, and parsing continues at B.
                     if (CurrencyData.charAtIndex(text, next) == '!') {
                        this.sheetName = CurrencyData.substringBuffer(text, offset + 1, index - (offset + 1));
                        CurrencyData.replaceAll(this.sheetName, new StringValue("''"), new StringValue("'"), false);
                        this.sheetQuoted = true;
                        offset = next + 1;
                        break;
                     }

                     // A lone quote followed by anything but '!' rejects the text.
                     ok = false;
                     break;
                  }

                  // Skips the second quote of a doubled pair so it is not taken as the closing
                  // quote.
                  index = next;
               }
            }
         } else {
            int bang;
            // Without a leading quote, everything before the first '!' is the sheet name. Text
            // with no '!' is parsed entirely as a reference.
            for(bang = offset; bang < end && CurrencyData.charAtIndex(text, bang) != '!'; ++bang) {
            }

            if (bang != end) {
               // Rejects an empty sheet name, as in !A1, and a '!' with nothing after it.
               if (bang == offset || bang == end - 1) {
                  ok = false;
               }

               if (ok) {
                  this.sheetName = CurrencyData.substringBuffer(text, offset, bang - offset);
                  offset = bang + 1;
               }
            }
         }
      }

      if (ok) {
         IntHolder2 position = new IntHolder2();
         FlagHolder absolute = new FlagHolder();
         // The first token picks the form: letters (1) lead to a cell, a cell range or a column
         // span; digits (2) lead to a row span; anything else fails.
         int type = parseToken(text, offset, end, position, absolute);
         if (type == 1) {
            int colEnd = position.value;
            // The absolute flag must be copied now, because the same FlagHolder is overwritten by
            // each later parseToken call.
            this.startColAbs = absolute.enabled;
            int rowStart = position.value;
            if (rowStart < end) {
               int secondType = parseToken(text, rowStart, end, position, absolute);
               // Letters followed by ':' mean a column span. A:C gives startCol 0, endCol 2 and
               // rows 0 to maxRow.
               if (secondType == 3) {
                  int endColStart = position.value;
                  if (endColStart < end) {
                     if (parseToken(text, endColStart, end, position, absolute) == 1) {
                        int endColEnd = position.value;
                        this.endColAbs = absolute.enabled;
                        // Trailing characters after the second column, as in A:C1, reject the
                        // text.
                        if (position.value == end) {
                           this.startCol = this.parseColumn(text, offset, colEnd);
                           this.startRow = 0;
                           this.endCol = this.parseColumn(text, endColStart, endColEnd);
                           this.endRow = this.maxRow;
                           if (this.startCol == -1 || this.endCol == -1) {
                              ok = false;
                           }
                        } else {
                           ok = false;
                        }
                     } else {
                        ok = false;
                     }
                  } else {
                     ok = false;
                  }
               } else if (secondType == 2) {
                  int rowEnd = position.value;
                  this.startRowAbs = absolute.enabled;
                  int afterRow = position.value;
                  // Example: $B$3 gives startCol 1 and startRow 2, both absolute, and copies both
                  // into the end fields.
                  if (afterRow == end) {
                     this.startCol = this.parseColumn(text, offset, colEnd);
                     this.startRow = this.parseRow(text, rowStart, rowEnd);
                     this.endCol = this.startCol;
                     this.endRow = this.startRow;
                     this.endColAbs = this.startColAbs;
                     this.endRowAbs = this.startRowAbs;
                     this.rowSpanOnly = true;
                     if (this.startCol == -1 || this.startRow == -1) {
                        ok = false;
                     }
                  } else if (parseToken(text, afterRow, end, position, absolute) == 3) {
                     int endColStart = position.value;
                     if (endColStart < end) {
                        if (parseToken(text, endColStart, end, position, absolute) == 1) {
                           int endColEnd = position.value;
                           this.endColAbs = absolute.enabled;
                           int endRowStart = position.value;
                           if (endRowStart < end) {
                              if (parseToken(text, endRowStart, end, position, absolute) == 2) {
                                 int endRowEnd = position.value;
                                 this.endRowAbs = absolute.enabled;
                                 // Example: A1:C3 gives columns 0..2 and rows 0..2. Each endpoint
                                 // keeps its own $ flags.
                                 if (position.value == end) {
                                    this.startCol = this.parseColumn(text, offset, colEnd);
                                    this.startRow = this.parseRow(text, rowStart, rowEnd);
                                    this.endCol = this.parseColumn(text, endColStart, endColEnd);
                                    this.endRow = this.parseRow(text, endRowStart, endRowEnd);
                                    if (this.startCol == -1 || this.startRow == -1 || this.endCol == -1 || this.endRow == -1) {
                                       ok = false;
                                    }
                                 } else {
                                    ok = false;
                                 }
                              } else {
                                 ok = false;
                              }
                           } else {
                              ok = false;
                           }
                        } else {
                           ok = false;
                        }
                     } else {
                        ok = false;
                     }
                  } else {
                     ok = false;
                  }
               } else {
                  ok = false;
               }
            } else {
               ok = false;
            }
         } else if (type == 2) {
            int rowEnd = position.value;
            this.startRowAbs = absolute.enabled;
            int afterRow = position.value;
            if (afterRow < end) {
               if (parseToken(text, afterRow, end, position, absolute) == 3) {
                  int endRowStart = position.value;
                  if (endRowStart < end) {
                     if (parseToken(text, endRowStart, end, position, absolute) == 2) {
                        int endRowEnd = position.value;
                        this.endRowAbs = absolute.enabled;
                        if (position.value == end) {
                           this.startCol = 0;
                           this.startRow = this.parseRow(text, offset, rowEnd);
                           this.endCol = this.maxCol;
                           this.endRow = this.parseRow(text, endRowStart, endRowEnd);
                           if (this.startRow == -1 || this.endRow == -1) {
                              ok = false;
                           }
                        } else {
                           ok = false;
                        }
                     } else {
                        ok = false;
                     }
                  } else {
                     ok = false;
                  }
               } else {
                  ok = false;
               }
            } else {
               ok = false;
            }
         } else {
            ok = false;
         }
      }

      // On failure valid is false, but a sheet name or $ flags set before the failure stay in the
      // fields.
      this.valid = ok;
      return ok;
   }

   /**
    * Reads letters as a base-26 number with A as 1, then subtracts 1. For example, AB gives 1*26+2
    * = 28, minus 1 = 27, and $C gives 2. A leading $ is skipped.
    */
   private int parseColumn(StringValue text, int index, int end) {
      int value = 0;
      if (CurrencyData.charAtIndex(text, index) == '$') {
         ++index;
      }

      while(index < end) {
         value = value * 26 + (Character.toUpperCase(CurrencyData.charAtIndex(text, index)) - 65 + 1);
         ++index;
      }

      --value;
      // Results above 16383 return -1, which parseInternal treats as failure. Smaller results
      // above maxCol are clamped: under format 1, IW gives 9*26+23-1 = 256 and becomes 255.
      if (value > 16383) {
         value = -1;
      } else if (value > this.maxCol) {
         value = this.maxCol;
      }

      return value;
   }

   /**
    * Reads decimal digits and subtracts 1, so row 10 becomes index 9. A leading $ is skipped.
    */
   private int parseRow(StringValue text, int index, int end) {
      int value = 0;
      if (CurrencyData.charAtIndex(text, index) == '$') {
         ++index;
      }

      while(index < end) {
         value = value * 10 + (CurrencyData.charAtIndex(text, index) - 48);
         ++index;
      }

      --value;
      // Results above 1048575 return -1. Smaller results above maxRow are clamped to maxRow.
      if (value > 1048575) {
         value = -1;
      } else if (value > this.maxRow) {
         value = this.maxRow;
      }

      return value;
   }

   // Returns 1 for column letters, 2 for row digits, 3 for ':' and 0 otherwise;
   // the index after the token goes to position.
   private static int parseToken(StringValue text, int index, int end, IntHolder2 position, FlagHolder absolute) {
      boolean digitsAllowed = true;
      boolean canContinue = true;
      char ch = CurrencyData.charAtIndex(text, index);
      int type;
      // A ':' token returns at once and leaves absolute as the previous call set it.
      if (ch == ':') {
         type = 3;
         ++index;
         canContinue = false;
      } else {
         type = 0;
      }

      if (canContinue) {
         // A '$' sets absolute and moves past it. A '$' at the end of the span gives type 0.
         if (ch == '$') {
            absolute.enabled = true;
            ++index;
            if (index < end) {
               ch = CurrencyData.charAtIndex(text, index);
            } else {
               canContinue = false;
            }
         } else {
            absolute.enabled = false;
         }
      }

      if (canContinue && (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')) {
         type = 1;
         ++index;

         while(index < end) {
            ch = CurrencyData.charAtIndex(text, index);
            // A letter run stops at the first non-letter. digitsAllowed is then false, so B12
            // comes back as a column token ending at 1, and the digits need another call.
            if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
               digitsAllowed = false;
               break;
            }

            ++index;
         }
      } else {
         // When no letters were read, digits may start here, unless a trailing '$' ended the scan.
         digitsAllowed = canContinue;
      }

      // A row must start with 1..9, so A0 and B012 yield type 0 for the row part.
      if (digitsAllowed && ch >= '1' && ch <= '9') {
         type = 2;
         ++index;

         while(index < end) {
            char digit = CurrencyData.charAtIndex(text, index);
            if (digit < '0' || digit > '9') {
               break;
            }

            ++index;
         }
      }

      position.value = index;
      return type;
   }

   /**
    * Returns a new buffer. Invalid references give #REF! when showError is set and empty text
    * otherwise. Column and row labels come from ColorUtil, and each label is released after it is
    * appended.
    */
   public final StringValue format(boolean showError) {
      TextBuffer out = new TextBuffer();
      StringValue quote = new StringValue("'");
      StringValue doubledQuote = new StringValue("''");
      StringValue sheetSeparator = new StringValue("!");
      StringValue dollar = new StringValue("$");
      StringValue colon = new StringValue(":");
      if (this.valid) {
         if (this.sheetName != null) {
            CurrencyData.appendIfPresent(out, this.sheetName);
            // At this point the buffer holds only the sheet name, so replaceAll doubles quotes in
            // the name alone before it is wrapped in quotes.
            if (this.sheetQuoted) {
               CurrencyData.replaceAll(out, quote, doubledQuote, false);
               CurrencyData.prependChar(out, '\'');
               CurrencyData.appendChar(out, '\'');
            }

            out.appendBuffer(sheetSeparator);
         }

         StringValue endPart;
         StringValue part;
         // Branch order matters. A single cell comes first, then a row span, then a column span. A
         // range covering the whole sheet (0, 0, maxCol, maxRow) therefore prints as a row span.
         if (this.rowSpanOnly) {
            if (this.startColAbs) {
               out.appendBuffer(dollar);
            }

            part = ColorUtil.columnLabel(this.startCol);
            out.appendBuffer(part);
            if (part != null) {
               part.release();
            }

            if (this.startRowAbs) {
               out.appendBuffer(dollar);
            }

            part = ColorUtil.rowLabel(this.startRow);
            out.appendBuffer(part);
            if (part != null) {
               part.release();
            }
         } else if (this.startCol == 0 && this.endCol == this.maxCol) {
            if (this.startRowAbs) {
               out.appendBuffer(dollar);
            }

            part = ColorUtil.rowLabel(this.startRow);
            out.appendBuffer(part);
            if (part != null) {
               part.release();
            }

            out.appendBuffer(colon);
            if (this.endRowAbs) {
               out.appendBuffer(dollar);
            }

            part = ColorUtil.rowLabel(this.endRow);
            out.appendBuffer(part);
            if (part != null) {
               part.release();
            }
         } else if (this.startRow == 0 && this.endRow == this.maxRow) {
            if (this.startColAbs) {
               out.appendBuffer(dollar);
            }

            part = ColorUtil.columnLabel(this.startCol);
            out.appendBuffer(part);
            if (part != null) {
               part.release();
            }

            out.appendBuffer(colon);
            if (this.endColAbs) {
               out.appendBuffer(dollar);
            }

            endPart = ColorUtil.columnLabel(this.endCol);
            out.appendBuffer(endPart);
            if (endPart != null) {
               endPart.release();
            }
         } else {
            if (this.startColAbs) {
               out.appendBuffer(dollar);
            }

            part = ColorUtil.columnLabel(this.startCol);
            out.appendBuffer(part);
            if (part != null) {
               part.release();
            }

            if (this.startRowAbs) {
               out.appendBuffer(dollar);
            }

            part = ColorUtil.rowLabel(this.startRow);
            out.appendBuffer(part);
            if (part != null) {
               part.release();
            }

            out.appendBuffer(colon);
            if (this.endColAbs) {
               out.appendBuffer(dollar);
            }

            endPart = ColorUtil.columnLabel(this.endCol);
            out.appendBuffer(endPart);
            if (endPart != null) {
               endPart.release();
            }

            if (this.endRowAbs) {
               out.appendBuffer(dollar);
            }

            endPart = ColorUtil.rowLabel(this.endRow);
            out.appendBuffer(endPart);
            if (endPart != null) {
               endPart.release();
            }
         }
      } else if (showError) {
         StringValue refError = new StringValue("#REF!");
         CurrencyData.appendIfPresent(out, refError);
      }

      return out;
   }

   public final boolean isCellBased() {
      // False only for single cells made by setCellPoint or parsed from a lone cell.
      return !this.rowSpanOnly;
   }

   public final boolean isFullRows() {
      return this.startCol == 0 && this.endCol == this.maxCol;
   }

   public final boolean isFullColumns() {
      return this.startRow == 0 && this.endRow == this.maxRow;
   }

   /**
    * Inclusive rectangle test; false when invalid. Example: B2:C3 (cols 1..2, rows 1..2) against
    * left 3 gives false because 3 > endCol 2.
    */
   public final boolean overlaps(int left, int top, int right, int bottom) {
      boolean result = false;
      if (this.valid) {
         result = true;
         if (left > this.endCol || right < this.startCol || top > this.endRow || bottom < this.startRow) {
            result = false;
         }
      }

      return result;
   }

   public final boolean contains(int left, int top, int right, int bottom) {
      // True when the given rectangle encloses this whole range, not the other way round.
      return this.valid && left <= this.startCol && right >= this.endCol && top <= this.startRow && bottom >= this.endRow;
   }

   /**
    * Example: C:E (cols 2..4) with 2 columns inserted at 3 becomes 2..6; inserted at 1, it becomes
    * 4..6.
    */
   private boolean insertColumns(int at, int count) {
      boolean changed = false;
      if (this.valid && count > 0) {
         // An end already at maxCol stays there, so ranges reaching the last column are not pushed
         // past it, unless the range is a single cell.
         if (this.rowSpanOnly || this.endCol < this.maxCol) {
            if (at <= this.endCol) {
               changed = true;
               this.endCol += count;
               if (this.endCol > this.maxCol) {
                  this.endCol = this.maxCol;
               }
            }
         }

         // The start moves only when the insertion is at or before it, and never for a range
         // spanning every column. A start pushed past maxCol makes the range invalid.
         if (at <= this.startCol && (this.startCol > 0 || this.endCol < this.maxCol)) {
            changed = true;
            this.startCol += count;
            if (this.startCol > this.maxCol) {
               this.valid = false;
            }
         }
      }

      return changed;
   }

   /**
    * Same rules as insertColumns, applied to rows with maxRow.
    */
   private boolean insertRows(int at, int count) {
      boolean changed = false;
      if (this.valid && count > 0) {
         if (this.rowSpanOnly || this.endRow < this.maxRow) {
            if (at <= this.endRow) {
               changed = true;
               this.endRow += count;
               if (this.endRow > this.maxRow) {
                  this.endRow = this.maxRow;
               }
            }
         }

         if (at <= this.startRow && (this.startRow > 0 || this.endRow < this.maxRow)) {
            changed = true;
            this.startRow += count;
            if (this.startRow > this.maxRow) {
               this.valid = false;
            }
         }
      }

      return changed;
   }

   /**
    * Moves only the endpoints without $ by delta. An end below 0 invalidates the range and an end
    * above maxRow is clamped; a start below 0 is clamped to 0 and a start above maxRow
    * invalidates. Returns true even when the range was invalidated.
    */
   public final boolean shiftRows(int delta) {
      boolean changed = false;
      if (this.valid && delta != 0) {
         if (!this.endRowAbs) {
            if (this.endRow + delta < 0) {
               this.valid = false;
               changed = true;
            } else if (this.endRow + delta > this.maxRow) {
               this.endRow = this.maxRow;
               changed = true;
            } else {
               this.endRow += delta;
               changed = true;
            }
         }

         if (!this.startRowAbs) {
            if (this.startRow + delta < 0) {
               this.startRow = 0;
               changed = true;
            } else if (this.startRow + delta > this.maxRow) {
               this.valid = false;
               changed = true;
            } else {
               this.startRow += delta;
               changed = true;
            }
         }

         // Restores start <= end after one endpoint moved past the other. Example: relative start
         // 2 and absolute end 4 shifted by 5 gives start 7, which is swapped to rows 4..7.
         if (changed && this.valid && this.startRow > this.endRow) {
            int tmp = this.startRow;
            this.startRow = this.endRow;
            this.endRow = tmp;
         }
      }

      return changed;
   }

   /**
    * Same rules as shiftRows, applied to columns with maxCol.
    */
   public final boolean shiftColumns(int delta) {
      boolean changed = false;
      if (this.valid && delta != 0) {
         if (!this.endColAbs) {
            if (this.endCol + delta < 0) {
               this.valid = false;
               changed = true;
            } else if (this.endCol + delta > this.maxCol) {
               this.endCol = this.maxCol;
               changed = true;
            } else {
               this.endCol += delta;
               changed = true;
            }
         }

         if (!this.startColAbs) {
            if (this.startCol + delta < 0) {
               this.startCol = 0;
               changed = true;
            } else if (this.startCol + delta > this.maxCol) {
               this.valid = false;
               changed = true;
            } else {
               this.startCol += delta;
               changed = true;
            }
         }

         if (changed && this.valid && this.startCol > this.endCol) {
            int tmp = this.startCol;
            this.startCol = this.endCol;
            this.endCol = tmp;
         }
      }

      return changed;
   }

   /**
    * Deletes count columns starting at at. Example: range 2..6 with at 1 and count 3 removes
    * columns 1..3; the end becomes 3 and the start becomes 1, giving 1..3.
    */
   private boolean removeColumns(int at, int count) {
      boolean changed = false;
      if (this.valid && count > 0) {
         // When the deleted block covers the whole range, the range becomes invalid and true is
         // returned.
         if (at <= this.startCol && at + count > this.endCol) {
            this.valid = false;
            return true;
         }

         // An end at maxCol is left alone, except for a single cell. An end inside the deleted
         // block moves to just before it.
         if (this.rowSpanOnly || this.endCol < this.maxCol) {
            if (at <= this.endCol) {
               changed = true;
               if (at + count > this.endCol) {
                  this.endCol = at - 1;
               } else {
                  this.endCol -= count;
               }
            }
         }

         // A start inside the deleted block moves to at, the first column after the deletion; a
         // start after the block moves back by count.
         if (at < this.startCol) {
            if (at + count > this.startCol) {
               this.startCol = at;
            } else {
               this.startCol -= count;
            }

            return true;
         }
      }

      return changed;
   }

   /**
    * Same rules as removeColumns, applied to rows with maxRow.
    */
   private boolean removeRows(int at, int count) {
      boolean changed = false;
      if (this.valid && count > 0) {
         if (at <= this.startRow && at + count > this.endRow) {
            this.valid = false;
            return true;
         }

         if (this.rowSpanOnly || this.endRow < this.maxRow) {
            if (at <= this.endRow) {
               changed = true;
               if (at + count > this.endRow) {
                  this.endRow = at - 1;
               } else {
                  this.endRow -= count;
               }
            }
         }

         if (at < this.startRow) {
            if (at + count > this.startRow) {
               this.startRow = at;
            } else {
               this.startRow -= count;
            }

            return true;
         }
      }

      return changed;
   }

   /**
    * Region (left, top, right, bottom) moved by (colDelta, rowDelta). A region spanning every row
    * with a column delta means a column deletion or insertion; a region spanning every column with
    * a row delta means a row deletion or insertion. Any other non-zero delta is a move.
    */
   public final boolean adjust(int left, int top, int right, int bottom, int colDelta, int rowDelta) {
      boolean changed = false;
      if (this.valid) {
         // Example: left 5 and colDelta -2 over full height removes columns 3 and 4 (at 5-2 = 3,
         // count 2).
         boolean deleteCols = colDelta < 0 && top == 0 && bottom >= this.maxRow;
         boolean deleteRows = rowDelta < 0 && left == 0 && right >= this.maxCol;
         boolean insertCols = colDelta > 0 && top == 0 && bottom >= this.maxRow;
         boolean insertRowsFlag = rowDelta > 0 && left == 0 && right >= this.maxCol;
         boolean move = colDelta != 0 && (top != 0 || bottom < this.maxRow) || rowDelta != 0 && (left != 0 || right < this.maxCol);
         if (deleteCols) {
            changed = this.removeColumns(left + colDelta, -colDelta);
         }

         if (deleteRows) {
            changed = this.removeRows(top + rowDelta, -rowDelta);
         }

         if (insertCols) {
            changed = this.insertColumns(left, colDelta);
         }

         if (insertRowsFlag) {
            changed = this.insertRows(top, rowDelta);
         }

         if (move) {
            // A range wholly inside the moved region is translated by both deltas. No bound check
            // is made here.
            if (left <= this.startCol && this.endCol <= right && top <= this.startRow && this.endRow <= bottom) {
               this.startCol += colDelta;
               this.startRow += rowDelta;
               this.endCol += colDelta;
               this.endRow += rowDelta;
               return true;
            }

            // When the region holds only one edge of the range, only that edge moves. The range's
            // columns (or rows) must lie inside the region, and the delta must point away from the
            // other edge's side.
            if (colDelta == 0 && rowDelta < 0 && left <= this.startCol && this.endCol <= right && top <= this.startRow && this.startRow <= bottom) {
               this.startRow += rowDelta;
               return true;
            }

            if (colDelta == 0 && rowDelta > 0 && left <= this.startCol && this.endCol <= right && top <= this.endRow && this.endRow <= bottom) {
               this.endRow += rowDelta;
               return true;
            }

            if (rowDelta == 0 && colDelta < 0 && top <= this.startRow && this.endRow <= bottom && left <= this.startCol && this.startCol <= right) {
               this.startCol += colDelta;
               return true;
            }

            if (rowDelta == 0 && colDelta > 0 && top <= this.startRow && this.endRow <= bottom && left <= this.endCol && this.endCol <= right) {
               this.endCol += colDelta;
               return true;
            }
         }
      }

      return changed;
   }

   public final CellRangeRef copy() {
      // Starts from format 0, then overwrites the limits, so the copy keeps this object's limits.
      // The sheet name and source text go through CurrencyData copy helpers.
      CellRangeRef result = new CellRangeRef(0);
      result.maxCol = this.maxCol;
      result.maxRow = this.maxRow;
      result.startCol = this.startCol;
      result.startColAbs = this.startColAbs;
      result.startRow = this.startRow;
      result.startRowAbs = this.startRowAbs;
      result.endCol = this.endCol;
      result.endColAbs = this.endColAbs;
      result.endRow = this.endRow;
      result.endRowAbs = this.endRowAbs;
      result.sheetQuoted = this.sheetQuoted;
      result.sourceOffset = this.sourceOffset;
      result.sourceLength = this.sourceLength;
      result.valid = this.valid;
      result.rowSpanOnly = this.rowSpanOnly;
      result.sheetName = CurrencyData.copyText(this.sheetName, false);
      result.sourceText = CurrencyData.copyElcOrDefault(this.sourceText, false, TriBool._invalid_bool);
      return result;
   }
}
