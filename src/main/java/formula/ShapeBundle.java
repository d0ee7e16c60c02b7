/*
 * Builds a cell format record from a base record plus edits. Each part is held either as a copy
 * taken from the base record or, once a caller asks for it through the matching overlay getter, as
 * an editable overlay that replaces the copy; protection is kept only as the plain part. build
 * assembles a CellFormat6 from whichever form each part has and caches it until a setter
 * invalidates it, and equalsRecord compares the current parts against another record.
 */
package formula;

public final class ShapeBundle extends DocumentLayoutHelper {
   /**
    * Result of build, kept until invalidate releases it.
    */
   private CellFormat6 cachedRecord = null;
   /**
    * Each base part here is paired with an overlay field below; the getters and setters of a pair
    * keep at most one of the two non-null.
    */
   private FormatSpec blipData = null;
   private CellAlignment primaryFormat = null;
   private FontFormat secondaryFormat = null;
   private BorderSet3 borderFormat = null;
   private PatternFormat fillFormat = null;
   private FlagPair shadowFormat = null;
   private CellFormat2 blipOverlay = null;
   private TextAlignFormat lineOverlay = null;
   private TextProperties textOverlay = null;
   private BorderFormat borderOverlay = null;
   private ShapeStyle fillOverlay = null;
   private ReadOnlyFormat shadowOverlay = null;
   /**
    * XF index of the base record, 0 without one; passed unchanged to the built record.
    */
   private int mode = 0;
   /**
    * Style index of the base record, -1 without one; also passed to the built record.
    */
   private int kind = 0;

   public ShapeBundle() {
      this.copyFrom((CellFormat6)null);
   }

   public ShapeBundle(CellFormat6 record) {
      this.copyFrom(record);
   }

   /**
    * Wraps each part of ci in a new object built from it, so the bundle holds its own part
    * objects; overlays start empty and nothing is cached yet.
    */
   private void copyFrom(CellFormat6 ci) {
      this.cachedRecord = null;
      if (ci == null) {
         this.kind = -1;
         this.blipData = null;
         this.primaryFormat = null;
         this.secondaryFormat = null;
         this.borderFormat = null;
         this.fillFormat = null;
         this.shadowFormat = null;
         this.mode = 0;
      } else {
         this.kind = ci.getStyleIndex();
         FormatSpec nf = ci.getNumberFormat();
         this.blipData = nf != null ? new FormatSpec(nf) : null;
         CellAlignment at = ci.getAlignment();
         this.primaryFormat = at != null ? new CellAlignment(at) : null;
         FontFormat fnt = ci.getFont();
         this.secondaryFormat = fnt != null ? new FontFormat(fnt) : null;
         BorderSet3 br = ci.getBorder();
         this.borderFormat = br != null ? new BorderSet3(br) : null;
         PatternFormat pat = ci.getPattern();
         this.fillFormat = pat != null ? new PatternFormat(pat) : null;
         FlagPair pp = ci.getProtection();
         this.shadowFormat = pp != null ? new FlagPair(pp) : null;
         this.mode = ci.getXfIndex();
      }

      this.blipOverlay = null;
      this.lineOverlay = null;
      this.textOverlay = null;
      this.borderOverlay = null;
      this.fillOverlay = null;
      this.shadowOverlay = null;
   }

   @Override
   public final void onReleased() {
      // Each field is nulled after release, so a second call releases nothing twice.
      if (this.cachedRecord != null) {
         this.cachedRecord.release();
         this.cachedRecord = null;
      }

      if (this.blipData != null) {
         this.blipData.release();
         this.blipData = null;
      }

      if (this.primaryFormat != null) {
         this.primaryFormat.release();
         this.primaryFormat = null;
      }

      if (this.secondaryFormat != null) {
         this.secondaryFormat.release();
         this.secondaryFormat = null;
      }

      if (this.borderFormat != null) {
         this.borderFormat.release();
         this.borderFormat = null;
      }

      if (this.fillFormat != null) {
         this.fillFormat.release();
         this.fillFormat = null;
      }

      if (this.shadowFormat != null) {
         this.shadowFormat.release();
         this.shadowFormat = null;
      }

      if (this.blipOverlay != null) {
         this.blipOverlay.release();
         this.blipOverlay = null;
      }

      if (this.lineOverlay != null) {
         this.lineOverlay.release();
         this.lineOverlay = null;
      }

      if (this.textOverlay != null) {
         this.textOverlay.release();
         this.textOverlay = null;
      }

      if (this.borderOverlay != null) {
         this.borderOverlay.release();
         this.borderOverlay = null;
      }

      if (this.fillOverlay != null) {
         this.fillOverlay.release();
         this.fillOverlay = null;
      }
   }

   /**
    * Read path for equalsRecord: the overlay wins over the base copy. A CellFormat2 is returned as
    * a FormatSpec, so the overlay type extends the base type; the other private getters follow the
    * same rule.
    */
   private FormatSpec getBlipData() {
      return this.blipOverlay != null ? this.blipOverlay : this.blipData;
   }

   /**
    * On first call, builds the editable overlay from the base number format, or a blank one
    * without it, then releases the base so only the overlay holds the value; later calls return
    * the same overlay.
    */
   public final CellFormat2 getBlipOverlay() {
      if (this.blipOverlay == null) {
         this.blipOverlay = this.blipData != null ? new CellFormat2(this.blipData) : new CellFormat2();
         if (this.blipData != null) {
            this.blipData.release();
            this.blipData = null;
         }
      }

      return this.blipOverlay;
   }

   private CellAlignment getLineData() {
      return this.lineOverlay != null ? this.lineOverlay : this.primaryFormat;
   }

   public final TextAlignFormat getLineOverlay() {
      if (this.lineOverlay == null) {
         this.lineOverlay = this.primaryFormat != null ? new TextAlignFormat(this.primaryFormat) : new TextAlignFormat();
         if (this.primaryFormat != null) {
            this.primaryFormat.release();
            this.primaryFormat = null;
         }
      }

      return this.lineOverlay;
   }

   private FontFormat getTextData() {
      return this.textOverlay != null ? this.textOverlay : this.secondaryFormat;
   }

   public final TextProperties getTextOverlay() {
      if (this.textOverlay == null) {
         this.textOverlay = this.secondaryFormat != null ? new TextProperties(this.secondaryFormat) : new TextProperties();
         if (this.secondaryFormat != null) {
            this.secondaryFormat.release();
            this.secondaryFormat = null;
         }
      }

      return this.textOverlay;
   }

   private BorderSet3 getBorderData() {
      return this.borderOverlay != null ? this.borderOverlay : this.borderFormat;
   }

   /**
    * Same promotion for the border: the base BorderSet3 becomes a BorderFormat whose side
    * overrides start empty.
    */
   public final BorderFormat getBorderOverlay() {
      if (this.borderOverlay == null) {
         this.borderOverlay = this.borderFormat != null ? new BorderFormat(this.borderFormat) : new BorderFormat();
         if (this.borderFormat != null) {
            this.borderFormat.release();
            this.borderFormat = null;
         }
      }

      return this.borderOverlay;
   }

   private PatternFormat getFillData() {
      return this.fillOverlay != null ? this.fillOverlay : this.fillFormat;
   }

   public final ShapeStyle getFillOverlay() {
      if (this.fillOverlay == null) {
         this.fillOverlay = this.fillFormat != null ? new ShapeStyle(this.fillFormat) : new ShapeStyle();
         if (this.fillFormat != null) {
            this.fillFormat.release();
            this.fillFormat = null;
         }
      }

      return this.fillOverlay;
   }

   /**
    * Each part comes from the base copy when there is one, retained so the record and the bundle
    * share that object; otherwise an overlay is turned into a new plain part, and a part with
    * neither stays null. Protection has no overlay, so it comes only from the base part.
    */
   public final CellFormat6 build() {
      if (this.cachedRecord == null) {
         // blipData is retained rather than copied; a CellFormat2 overlay is copied into a plain
         // FormatSpec instead.
         FormatSpec nf = this.blipData != null ? (FormatSpec)(this.blipData == null ? null : this.blipData.retain()) : (this.blipOverlay != null ? new FormatSpec(this.blipOverlay) : null);
         CellAlignment at = this.primaryFormat != null ? (CellAlignment)(this.primaryFormat == null ? null : this.primaryFormat.retain()) : (this.lineOverlay != null ? new CellAlignment(this.lineOverlay) : null);
         FontFormat fnt = this.secondaryFormat != null ? (FontFormat)(this.secondaryFormat == null ? null : this.secondaryFormat.retain()) : (this.textOverlay != null ? new FontFormat(this.textOverlay) : null);
         BorderSet3 br = this.borderFormat != null ? (BorderSet3)(this.borderFormat == null ? null : this.borderFormat.retain()) : (this.borderOverlay != null ? new BorderSet3(this.borderOverlay) : null);
         PatternFormat pat = this.fillFormat != null ? (PatternFormat)(this.fillFormat == null ? null : this.fillFormat.retain()) : (this.fillOverlay != null ? new PatternFormat(this.fillOverlay) : null);
         FlagPair pp = this.shadowFormat != null ? (FlagPair)(this.shadowFormat == null ? null : this.shadowFormat.retain()) : null;
         this.cachedRecord = new CellFormat6(this.kind, nf, at, fnt, br, pat, pp, this.mode);
      }

      // Repeated calls return the same cached record until a setter calls invalidate.
      return this.cachedRecord;
   }

   /**
    * Each setter ends here, so the next build assembles a fresh record from the current parts.
    */
   private void invalidate() {
      if (this.cachedRecord != null) {
         this.cachedRecord.release();
         this.cachedRecord = null;
      }
   }

   /**
    * Stores value, retained, as the base number format and drops any overlay, so build and
    * equalsRecord see value afterwards; null leaves no number format.
    */
   public final void setBlip(FormatSpec value) {
      // Skipping when value is already stored keeps it from being released before it is retained
      // again.
      if (value != this.blipData) {
         if (this.blipData != null) {
            this.blipData.release();
            this.blipData = null;
         }

         this.blipData = (FormatSpec)(value == null ? null : value.retain());
      }

      if (this.blipOverlay != null) {
         this.blipOverlay.release();
         this.blipOverlay = null;
      }

      this.invalidate();
   }

   // the passed value is not stored; the current format and its overlay are cleared
   public final void setLine(CellAlignment value) {
      if (this.primaryFormat != null) {
         if (this.primaryFormat != null) {
            this.primaryFormat.release();
            this.primaryFormat = null;
         }

         this.primaryFormat = null;
      }

      if (this.lineOverlay != null) {
         this.lineOverlay.release();
         this.lineOverlay = null;
      }

      this.invalidate();
   }

   /**
    * Like setLine: the base font and its overlay are both cleared and value is not stored, so
    * build then yields no font.
    */
   public final void setText(FontFormat value) {
      if (this.secondaryFormat != null) {
         if (this.secondaryFormat != null) {
            this.secondaryFormat.release();
            this.secondaryFormat = null;
         }

         this.secondaryFormat = null;
      }

      if (this.textOverlay != null) {
         this.textOverlay.release();
         this.textOverlay = null;
      }

      this.invalidate();
   }

   /**
    * Clears both forms of the border the same way; value is not stored.
    */
   public final void setBorder(BorderSet3 value) {
      if (this.borderFormat != null) {
         if (this.borderFormat != null) {
            this.borderFormat.release();
            this.borderFormat = null;
         }

         this.borderFormat = null;
      }

      if (this.borderOverlay != null) {
         this.borderOverlay.release();
         this.borderOverlay = null;
      }

      this.invalidate();
   }

   /**
    * Makes value the border overlay, retained, and releases the base border so the overlay alone
    * supplies it. Expects a non-null value: with an overlay already set, a null value reaches
    * retain and throws.
    */
   public final void setBorderOverlay(BorderFormat value) {
      if (value != this.borderOverlay) {
         if (this.borderOverlay != null) {
            this.borderOverlay.release();
            this.borderOverlay = null;
         }

         this.borderOverlay = (BorderFormat)value.retain();
      }

      if (this.borderFormat != null) {
         this.borderFormat.release();
         this.borderFormat = null;
      }

      this.invalidate();
   }

   /**
    * Clears both forms of the pattern; value is not stored.
    */
   public final void setFill(PatternFormat value) {
      if (this.fillFormat != null) {
         if (this.fillFormat != null) {
            this.fillFormat.release();
            this.fillFormat = null;
         }

         this.fillFormat = null;
      }

      if (this.fillOverlay != null) {
         this.fillOverlay.release();
         this.fillOverlay = null;
      }

      this.invalidate();
   }

   /**
    * Protection has no overlay: a new part keeps the lock flag (locked without a part) and takes
    * the hidden flag.
    */
   public final void setFormulaHidden(boolean hidden) {
      // The new pair reads the lock flag from the old one, so it must be built before the old pair
      // is released.
      FlagPair next = new FlagPair(this.shadowFormat == null || this.shadowFormat.getEnabled(), hidden);
      if (this.shadowFormat != null) {
         this.shadowFormat.release();
      }

      this.shadowFormat = next;
      this.invalidate();
   }

   /**
    * Clears the protection part without storing value, so build then passes null protection.
    */
   public final void setShadow(FlagPair value) {
      if (this.shadowFormat != null) {
         if (this.shadowFormat != null) {
            this.shadowFormat.release();
            this.shadowFormat = null;
         }

         this.shadowFormat = null;
      }

      this.invalidate();
   }

   /**
    * Compares part by part in a fixed order, taking the overlay where one is present, and returns
    * false at the first part that is present on one side only or differs; ci must not be null.
    */
   public final boolean equalsRecord(CellFormat6 ci) {
      boolean flag = false;
      FormatSpec nf1 = this.getBlipData();
      FormatSpec nf2 = ci.getNumberFormat();
      // Each flag records whether its side has the part; unequal flags mean one side lacks it.
      flag = nf1 != null;
      boolean flag2 = nf2 != null;
      if (flag != flag2) {
         return false;
      } else {
         if (flag) {
            if (!nf1.equalsFormat(nf2)) {
               return false;
            }
         }

         CellAlignment at1 = this.getLineData();
         CellAlignment at2 = ci.getAlignment();
         flag = at1 != null;
         flag2 = at2 != null;
         if (flag != flag2) {
            return false;
         } else {
            if (flag) {
               if (!at1.matches(at2)) {
                  return false;
               }
            }

            FontFormat fnt1 = this.getTextData();
            FontFormat fnt2 = ci.getFont();
            flag = fnt1 != null;
            flag2 = fnt2 != null;
            if (flag != flag2) {
               return false;
            } else {
               if (flag) {
                  if (!fnt1.sameAs(fnt2)) {
                     return false;
                  }
               }

               // missing and empty borders count as equal
               BorderSet3 br1 = this.getBorderData();
               BorderSet3 br2 = ci.getBorder();
               flag = br1 == null ? true : br1.isEmpty();
               flag2 = br2 == null ? true : br2.isEmpty();
               if (flag != flag2) {
                  return false;
               } else {
                  // Both sides are non-empty here, so neither border is null when matches is
                  // called.
                  if (!flag) {
                     if (!br1.matches(br2)) {
                        return false;
                     }
                  }

                  PatternFormat pat1 = this.getFillData();
                  PatternFormat pat2 = ci.getPattern();
                  flag = pat1 != null;
                  flag2 = pat2 != null;
                  if (flag != flag2) {
                     return false;
                  } else {
                     if (flag) {
                        if (!pat1.sameAs(pat2)) {
                           return false;
                        }
                     }

                     FlagPair pp1 = this.shadowFormat;
                     FlagPair pp2 = ci.getProtection();
                     flag = pp1 != null;
                     flag2 = pp2 != null;
                     if (flag != flag2) {
                        return false;
                     } else {
                        // With both parts absent this compares null with null and returns true.
                        return !flag ? pp1 == pp2 : pp1.sameFlags(pp2);
                     }
                  }
               }
            }
         }
      }
   }
}
