/*
 * Keeps a run's formatting in step with its rPr element. parseProperties walks that element's
 * children, remembering the child element for each known property and caching its parsed value.
 * Most setters then change the cached value and add, update or remove the matching child in the
 * same step. Getters report through a FlagHolder whether the child exists, so an absent property
 * can be told apart from an explicit off. The rPr element is created only when a setter needs to
 * write, and the string values held here are reference counted: getters hand out retained
 * references and onReleased drops the ones this object holds.
 */
package formula;

public final class RunProperties extends ParagraphPropertiesBase {
   /**
    * Run whose element receives rPr in ensureParagraphProperties; the owner of this run supplies
    * the prefix in getValue.
    */
   private Run owner = null;
   /**
    * Each element field is set while the matching child exists in rPr, and getters report presence
    * from these fields rather than from the cached values.
    */
   private XmlElement fontsElement = null;
   private XmlElement sizeElement = null;
   private XmlElement sizeCsElement = null;
   private XmlElement boldElement = null;
   private XmlElement italicElement = null;
   private XmlElement underlineElement = null;
   private XmlElement colorElement = null;
   private XmlElement highlightElement = null;
   private XmlElement shadingElement = null;
   private XmlElement noProofElement = null;
   private XmlElement vertAlignElement = null;
   private XmlElement strikeElement = null;
   private XmlElement dstrikeElement = null;
   private XmlElement capsElement = null;
   private XmlElement smallCapsElement = null;
   private XmlElement vanishElement = null;
   private XmlElement borderElement = null;
   /**
    * Explicit ascii font from rFonts; when it is empty, asciiThemeMinor or asciiThemeMajor records
    * which theme font is used instead.
    */
   private StringValue asciiFontName = null;
   /**
    * Cache state for fontSize: _invalid_bool means sz has not been read yet, _true means a size is
    * known, and _false means none was found.
    */
   private TriBool fontSizeState = TriBool._invalid_bool;
   private double fontSize = 0.0;
   private boolean bold = false;
   private boolean italic = false;
   private StringValue underlineValue = null;
   private StringValue colorValue = null;
   private StringValue highlightValue = null;
   private boolean noProof = false;
   private StringValue underlineColor = null;
   private StringValue vertAlignValue = null;
   private boolean strike = false;
   private boolean dstrike = false;
   private boolean caps = false;
   private boolean smallCaps = false;
   private boolean vanish = false;
   private BorderProps2 borders = null;
   private StringValue styleId = null;
   public boolean asciiThemeMinor = false;
   public boolean asciiThemeMajor = false;

   public RunProperties(Run owner) {
      this.owner = owner;
      this.fontsElement = null;
      this.sizeElement = null;
      this.sizeCsElement = null;
      this.boldElement = null;
      this.italicElement = null;
      this.underlineElement = null;
      this.colorElement = null;
      this.highlightElement = null;
      this.shadingElement = null;
      this.noProofElement = null;
      this.vertAlignElement = null;
      this.strikeElement = null;
      this.dstrikeElement = null;
      this.capsElement = null;
      this.smallCapsElement = null;
      this.vanishElement = null;
      this.borderElement = null;
      this.asciiFontName = null;
      this.fontSizeState = TriBool._invalid_bool;
      this.fontSize = 0.0;
      this.bold = false;
      this.italic = false;
      this.underlineValue = null;
      this.colorValue = null;
      this.highlightValue = null;
      this.noProof = false;
      this.underlineColor = null;
      this.vertAlignValue = null;
      this.strike = false;
      this.dstrike = false;
      this.caps = false;
      this.smallCaps = false;
      this.vanish = false;
      this.borders = null;
      this.styleId = null;
      this.asciiThemeMinor = false;
      this.asciiThemeMajor = false;
   }

   /**
    * Releases only the cached string values and the borders; the element fields are not released
    * here.
    */
   @Override
   public final void onReleased() {
      if (this.asciiFontName != null) {
         this.asciiFontName.release();
         this.asciiFontName = null;
      }

      if (this.underlineValue != null) {
         this.underlineValue.release();
         this.underlineValue = null;
      }

      if (this.colorValue != null) {
         this.colorValue.release();
         this.colorValue = null;
      }

      if (this.highlightValue != null) {
         this.highlightValue.release();
         this.highlightValue = null;
      }

      if (this.underlineColor != null) {
         this.underlineColor.release();
         this.underlineColor = null;
      }

      if (this.vertAlignValue != null) {
         this.vertAlignValue.release();
         this.vertAlignValue = null;
      }

      if (this.borders != null) {
         this.borders.release();
         this.borders = null;
      }

      if (this.styleId != null) {
         this.styleId.release();
         this.styleId = null;
      }
   }

   /**
    * Prefix for every qualified name in this class: the name reported by the owner's owner, or "w"
    * when there is no owner run.
    */
   @Override
   public final StringValue getValue() {
      StringValue defaultNs = new StringValue("w");
      return this.owner != null ? this.owner.owner.getName() : defaultNs;
   }

   /**
    * Does nothing until rPr exists. Each child is matched by local name under the prefix from
    * getValue, and a later child with the same name replaces the earlier one's element reference.
    * sz, szCs and shd only record their element, and the size is parsed later by getFontSize.
    */
   @Override
   public final void parseProperties() {
      if (this.paragraphProperties != null) {
         StringValue ns = this.getValue();
         ValueList children = this.paragraphProperties.children;
         // One holder is reused for every attribute read in the loop and released once the loop
         // ends.
         ValueHolder holder = new ValueHolder();
         int count = CurrencyData.countOf(children);

         for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement)CurrencyData.itemAt(children, i);
            if (child.matchesQName(ns, "rFonts")) {
               this.fontsElement = child;
               child.getQualifiedAttributeValue(ns, "ascii", holder);
               this.asciiFontName = holder.takeText();
               // The theme attribute is consulted only when no explicit ascii name is given; for
               // example, asciiTheme="minorHAnsi" sets asciiThemeMinor.
               if (CurrencyData.isLengthZero(this.asciiFontName)) {
                  StringValue theme = child.getQualifiedAttributeString(ns, "asciiTheme");
                  if (matchesTheme(theme, "minor")) {
                     this.asciiThemeMinor = true;
                  } else if (matchesTheme(theme, "major")) {
                     this.asciiThemeMajor = true;
                  }

                  if (theme != null) {
                     theme.release();
                  }
               }
            } else if (child.matchesQName(ns, "sz")) {
               this.sizeElement = child;
            } else if (child.matchesQName(ns, "szCs")) {
               this.sizeCsElement = child;
            } else if (child.matchesQName(ns, "b")) {
               // A toggle with no val attribute means on, as in a bare b element; otherwise val
               // goes through XmlUtils.parseOnOff. i, strike, dstrike, caps, smallCaps and vanish
               // follow the same rule.
               child.getQualifiedAttributeValue(ns, "val", holder);
               StringValue value = holder.takeText();
               if (value != null) {
                  this.bold = XmlUtils.parseOnOff(value);
                  if (value != null) {
                     value.release();
                  }
               } else {
                  this.bold = true;
               }

               this.boldElement = child;
            } else if (child.matchesQName(ns, "i")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               StringValue value = holder.takeText();
               if (value != null) {
                  this.italic = XmlUtils.parseOnOff(value);
                  if (value != null) {
                     value.release();
                  }
               } else {
                  this.italic = true;
               }

               this.italicElement = child;
            } else if (child.matchesQName(ns, "u")) {
               // The underline kind and its color both come from the one u element; getUnderline
               // turns the kind into a code later.
               child.getQualifiedAttributeValue(ns, "val", holder);
               this.underlineValue = holder.takeText();
               child.getQualifiedAttributeValue(ns, "color", holder);
               this.underlineColor = holder.takeText();
               this.underlineElement = child;
            } else if (child.matchesQName(ns, "color")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               this.colorValue = holder.takeText();
               this.colorElement = child;
            } else if (child.matchesQName(ns, "highlight")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               this.highlightValue = holder.takeText();
               this.highlightElement = child;
            } else if (child.matchesQName(ns, "shd")) {
               this.shadingElement = child;
            } else if (child.matchesQName(ns, "noProof")) {
               this.noProof = true;
               this.noProofElement = child;
            } else if (child.matchesQName(ns, "vertAlign")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               this.vertAlignValue = holder.takeText();
               this.vertAlignElement = child;
            } else if (child.matchesQName(ns, "strike")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               StringValue value = holder.takeText();
               if (value != null) {
                  this.strike = XmlUtils.parseOnOff(value);
                  if (value != null) {
                     value.release();
                  }
               } else {
                  this.strike = true;
               }

               this.strikeElement = child;
            } else if (child.matchesQName(ns, "dstrike")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               StringValue value = holder.takeText();
               if (value != null) {
                  this.dstrike = XmlUtils.parseOnOff(value);
                  if (value != null) {
                     value.release();
                  }
               } else {
                  this.dstrike = true;
               }

               this.dstrikeElement = child;
            } else if (child.matchesQName(ns, "caps")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               StringValue value = holder.takeText();
               if (value != null) {
                  this.caps = XmlUtils.parseOnOff(value);
                  if (value != null) {
                     value.release();
                  }
               } else {
                  this.caps = true;
               }

               this.capsElement = child;
            } else if (child.matchesQName(ns, "smallCaps")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               StringValue value = holder.takeText();
               if (value != null) {
                  this.smallCaps = XmlUtils.parseOnOff(value);
                  if (value != null) {
                     value.release();
                  }
               } else {
                  this.smallCaps = true;
               }

               this.smallCapsElement = child;
            } else if (child.matchesQName(ns, "vanish")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               StringValue value = holder.takeText();
               if (value != null) {
                  this.vanish = XmlUtils.parseOnOff(value);
                  if (value != null) {
                     value.release();
                  }
               } else {
                  this.vanish = true;
               }

               this.vanishElement = child;
            } else if (child.matchesQName(ns, "bdr")) {
               this.borderElement = child;
               this.borders = new BorderProps2(ns, child);
               this.borders.load();
            } else if (child.matchesQName(ns, "rStyle")) {
               child.getQualifiedAttributeValue(ns, "val", holder);
               this.styleId = holder.takeText();
            }
         }

         holder.release();
      }
   }

   /**
    * True when theme equals kind followed by one of the four script names; for example, kind
    * "major" accepts "majorAscii", "majorHAnsi", "majorEastAsia" and "majorBidi".
    */
   private static boolean matchesTheme(StringValue theme, String kind) {
      String[] scripts = {"Ascii", "HAnsi", "EastAsia", "Bidi"};
      for (String script : scripts) {
         if (CurrencyData.compareStrings(theme, new StringValue(kind + script)) == 0) {
            return true;
         }
      }

      return false;
   }

   /**
    * Counts only properties that have a remembered element; rStyle and rtl are not tracked, so
    * they do not count.
    */
   @Override
   public final boolean hasProperties() {
      return this.fontsElement != null
         || this.sizeElement != null
         || this.sizeCsElement != null
         || this.boldElement != null
         || this.italicElement != null
         || this.underlineElement != null
         || this.colorElement != null
         || this.highlightElement != null
         || this.shadingElement != null
         || this.noProofElement != null
         || this.vertAlignElement != null
         || this.strikeElement != null
         || this.dstrikeElement != null
         || this.capsElement != null
         || this.smallCapsElement != null
         || this.vanishElement != null
         || this.borderElement != null;
   }

   /**
    * Returns the explicit ascii font with a reference added, or null. getColor, getHighlight,
    * getUnderlineColor and getStyleId follow the same retain pattern.
    */
   public final StringValue getFontName() {
      return (StringValue)(this.asciiFontName == null ? null : this.asciiFontName.retain());
   }

   // The sz value is stored in half-points; the result is cached after the first lookup.
   public final double getFontSize(FlagHolder present) {
      StringValue ns = null;
      // Later calls only refresh the flag from the cache. setFontSize also sets this state, so a
      // size written there is not read back from the XML.
      if (this.fontSizeState != TriBool._invalid_bool) {
         present.enabled = this.fontSizeState == TriBool._true;
      } else {
         StringValue value = null;
         // val is read with the sz element's own prefix, not the one from getValue.
         if (this.sizeElement != null) {
            ns = this.sizeElement.prefix();
            value = this.sizeElement.getQualifiedAttributeString(ns, "val");
         }

         if (value != null) {
            // For example, val "21" gives 21 / 2.0 = 10.5 points.
            this.fontSize = value.toInt() / 2.0;
            if (value != null) {
               value.release();
            }

            present.enabled = true;
         }

         if (ns != null) {
            ns.release();
         }

         // If sz or its val is missing, present keeps whatever value the caller passed in,
         // fontSize keeps its previous value, and that incoming flag is the state that gets
         // cached.
         this.fontSizeState = present.enabled ? TriBool._true : TriBool._false;
      }

      return this.fontSize;
   }

   /**
    * present tells whether a b element exists; the result is false both when the element is absent
    * and when it is off.
    */
   public final boolean isBold(FlagHolder present) {
      present.enabled = this.boldElement != null;
      return this.bold;
   }

   public final boolean isItalic(FlagHolder present) {
      present.enabled = this.italicElement != null;
      return this.italic;
   }

   /**
    * Only when shd exists, passes the element and color to XmlUtils.applyShadingPattern along with
    * fresh local holders, whose values are dropped afterwards. Returns whether shd existed.
    */
   public final boolean applyShading(IntHolder2 color) {
      boolean applied = false;
      if (this.shadingElement != null) {
         IntHolder2 patternColor = new IntHolder2(-256);
         FlagHolder fillPresent = new FlagHolder(true);
         FlagHolder colorPresent = new FlagHolder(true);
         PatternProps pattern = new PatternProps(PatternStyle._dspt_clear);
         XmlUtils.applyShadingPattern(this.shadingElement, patternColor, color, fillPresent, colorPresent, pattern);
         applied = true;
      }

      return applied;
   }

   public final StringValue getColor() {
      return (StringValue)(this.colorValue == null ? null : this.colorValue.retain());
   }

   public final StringValue getHighlight() {
      return (StringValue)(this.highlightValue == null ? null : this.highlightValue.retain());
   }

   /**
    * Returns 0 without parsing when there is no u element; otherwise ColorUtil.parseIntValue turns
    * the val text into a code.
    */
   public final int getUnderline(FlagHolder present) {
      present.enabled = this.underlineElement != null;
      return present.enabled ? ColorUtil.parseIntValue(this.underlineValue) : 0;
   }

   public final StringValue getUnderlineColor() {
      return (StringValue)(this.underlineColor == null ? null : this.underlineColor.retain());
   }

   /**
    * Returns 0 without parsing when there is no vertAlign element; otherwise
    * ColorUtil.parseVertAlign converts the cached val.
    */
   public final int getVertAlign(FlagHolder present) {
      present.enabled = this.vertAlignElement != null;
      return present.enabled ? ColorUtil.parseVertAlign(this.vertAlignValue) : 0;
   }

   /**
    * Unlike the other getters, this one accepts a null present and then returns only the value.
    */
   public final boolean isStrike(FlagHolder present) {
      if (present != null) {
         present.enabled = this.strikeElement != null;
      }

      return this.strike;
   }

   /**
    * Single strike wins: when strike is present and on, the result is false and present stays true
    * from the strike check. Otherwise present and the result describe dstrike; for example, strike
    * val="0" with a bare dstrike gives present true and result true. present must not be null
    * here, since its field is read after isStrike.
    */
   public final boolean isDstrike(FlagHolder present) {
      boolean result = false;
      boolean strikeOn = this.isStrike(present);
      if (!present.enabled || !strikeOn) {
         present.enabled = this.dstrikeElement != null;
         result = this.dstrike;
      }

      return result;
   }

   public final boolean isCaps(FlagHolder present) {
      present.enabled = this.capsElement != null;
      return this.caps;
   }

   public final boolean isSmallCaps(FlagHolder present) {
      present.enabled = this.smallCapsElement != null;
      return this.smallCaps;
   }

   public final boolean isVanish(FlagHolder present) {
      present.enabled = this.vanishElement != null;
      return this.vanish;
   }

   /**
    * Returns the held BorderProps2 itself without adding a reference, unlike the string getters;
    * onReleased releases it.
    */
   public final BorderProps2 getBorders(FlagHolder present) {
      present.enabled = this.borderElement != null;
      return this.borders;
   }

   public final StringValue getStyleId() {
      return (StringValue)(this.styleId == null ? null : this.styleId.retain());
   }

   /**
    * Copies a CharStyle into the XML, one property per flag bit: 64 font, 32 size, 8 color, 16
    * highlight, 4 underline, 512 underline color, 1 bold, 2 italic. A set bit writes the style's
    * value. With force, each clear bit resets its property instead: the font, color and highlight
    * are removed, size becomes 0, there is no underline, and bold and italic are off. A null style
    * gives flags 0, so it resets everything when forced and changes nothing otherwise. Example:
    * flags 33 without force changes only size and bold.
    */
   public final void applyProperties(CharStyle style, boolean force) {
      char flags = (char)(style == null ? 0 : style.getFlags());
      if (force || (flags & 64) != 0) {
         StringValue fontName = null;
         boolean minorTheme = false;
         boolean majorTheme = false;
         if ((flags & 64) != 0) {
            fontName = style.fontName;
            minorTheme = style.usesOwnShading;
            majorTheme = style.usesBaseShading;
         }

         // The theme flags take precedence over the font name; if neither is set, fontName, which
         // may be null, is written to rFonts or removes it.
         if (minorTheme) {
            this.setThemeMinor();
         } else if (majorTheme) {
            this.setThemeMajor();
         } else {
            this.setFontName(fontName);
         }
      }

      if (force || (flags & ' ') != 0) {
         this.setFontSize((flags & ' ') != 0 ? style.fontScale : 0.0);
      }

      if (force || (flags & 8) != 0) {
         StringValue color = null;
         if ((flags & 8) != 0) {
            color = XmlUtils.resolveEnumValue(style.getTextColorValue(), OrderedConstants.FIRST, true, false, false);
         }

         this.setColor(color);
         if (color != null) {
            color.release();
         }
      }

      if (force || (flags & 16) != 0) {
         StringValue highlight = null;
         if ((flags & 16) != 0) {
            highlight = XmlUtils.resolveEnumValue(style.highlight, OrderedConstants.THIRD, false, false, false, true);
         }

         this.setHighlight(highlight);
         if (highlight != null) {
            highlight.release();
         }
      }

      // Underline is applied before its color because setUnderlineColor writes the color attribute
      // only onto an existing u element.
      if (force || (flags & 4) != 0) {
         this.setUnderline((flags & 4) != 0 ? ShapeConverter.underlineToInt(style.underline) : 0);
      }

      if (force || (flags & 512) != 0) {
         StringValue underlineColor = null;
         if ((flags & 512) != 0) {
            underlineColor = XmlUtils.resolveEnumValue(style.font.getValue(), OrderedConstants.FIRST, true, false, false);
         }

         this.setUnderlineColor(underlineColor);
         if (underlineColor != null) {
            underlineColor.release();
         }
      }

      if (force || (flags & 1) != 0) {
         // The && stops style being read when the bit is clear, which also covers a null style
         // under force; italic below relies on the same guard.
         this.setBold((flags & 1) != 0 && style.bold);
      }

      if (force || (flags & 2) != 0) {
         this.setItalic((flags & 2) != 0 && style.italic);
      }
   }

   /**
    * Replaces the cached name and clears both theme flags. A non-null name is written to ascii and
    * hAnsi and both theme attributes are dropped. Null removes the whole rFonts child, including
    * any attributes this class does not track.
    */
   public final void setFontName(StringValue fontName) {
      if (this.asciiFontName != null) {
         this.asciiFontName.release();
         this.asciiFontName = null;
      }

      this.asciiFontName = (StringValue)(fontName == null ? null : fontName.retain());
      this.asciiThemeMinor = false;
      this.asciiThemeMajor = false;
      if (fontName != null) {
         StringValue ns = this.getValue();
         if (this.fontsElement == null) {
            this.ensureParagraphProperties();
            this.fontsElement = this.paragraphProperties.addChildQualified(ns, "rFonts", false);
         }

         this.fontsElement.setPrefixedAttribute(ns, "ascii", fontName);
         this.fontsElement.setPrefixedAttribute(ns, "hAnsi", fontName);
         this.fontsElement.removeAttributeQualified(ns, "asciiTheme");
         this.fontsElement.removeAttributeQualified(ns, "hAnsiTheme");
      } else if (this.fontsElement != null) {
         this.paragraphProperties.removeChild(this.fontsElement);
         this.fontsElement = null;
      }
   }

   /**
    * Switches rFonts to the minor theme: the explicit ascii and hAnsi names are removed and
    * "minorHAnsi" is written to asciiTheme and hAnsiTheme, a value matchesTheme recognizes on the
    * next parse.
    */
   private void setThemeMinor() {
      if (this.asciiFontName != null) {
         this.asciiFontName.release();
         this.asciiFontName = null;
      }

      this.asciiThemeMinor = true;
      this.asciiThemeMajor = false;
      StringValue ns = this.getValue();
      if (this.fontsElement == null) {
         this.ensureParagraphProperties();
         this.fontsElement = this.paragraphProperties.addChildQualified(ns, "rFonts", false);
      }

      this.fontsElement.removeAttributeQualified(ns, "ascii");
      this.fontsElement.removeAttributeQualified(ns, "hAnsi");
      StringValue theme = new StringValue("minorHAnsi");
      this.fontsElement.setPrefixedAttribute(ns, "asciiTheme", theme);
      this.fontsElement.setPrefixedAttribute(ns, "hAnsiTheme", theme);
   }

   /**
    * Same as setThemeMinor, but it sets the major flag and writes "majorHAnsi".
    */
   private void setThemeMajor() {
      if (this.asciiFontName != null) {
         this.asciiFontName.release();
         this.asciiFontName = null;
      }

      this.asciiThemeMinor = false;
      this.asciiThemeMajor = true;
      StringValue ns = this.getValue();
      if (this.fontsElement == null) {
         this.ensureParagraphProperties();
         this.fontsElement = this.paragraphProperties.addChildQualified(ns, "rFonts", false);
      }

      this.fontsElement.removeAttributeQualified(ns, "ascii");
      this.fontsElement.removeAttributeQualified(ns, "hAnsi");
      StringValue theme = new StringValue("majorHAnsi");
      this.fontsElement.setPrefixedAttribute(ns, "asciiTheme", theme);
      this.fontsElement.setPrefixedAttribute(ns, "hAnsiTheme", theme);
   }

   /**
    * sz and szCs always get the same value, twice the size truncated to an int. Examples: 10.5
    * writes "21" and 10.3 writes "20". setFontSize also updates fontSizeState to match.
    */
   public final void setFontSize(double size) {
      this.fontSize = size;
      this.fontSizeState = size != 0.0 ? TriBool._true : TriBool._false;
      if (this.fontSize != 0.0) {
         StringValue ns = this.getValue();
         this.ensureParagraphProperties();
         if (this.sizeElement == null) {
            this.sizeElement = this.paragraphProperties.addChildQualified(ns, "sz", false);
         }

         if (this.sizeCsElement == null) {
            this.sizeCsElement = this.paragraphProperties.addChildQualified(ns, "szCs", false);
         }

         StringValue value = CurrencyData.formatInt((int)(2.0 * size), 0);
         this.sizeElement.setPrefixedAttribute(ns, "val", value);
         this.sizeCsElement.setPrefixedAttribute(ns, "val", value);
         if (value != null) {
            value.release();
         }
      } else if (this.sizeElement != null || this.sizeCsElement != null) {
         this.paragraphProperties.removeChild(this.sizeElement);
         this.sizeElement = null;
         this.paragraphProperties.removeChild(this.sizeCsElement);
         this.sizeCsElement = null;
      }
   }

   /**
    * On adds a bare b element, which parseProperties reads as on; off removes the element rather
    * than writing an off value.
    */
   public final void setBold(boolean bold) {
      this.bold = bold;
      if (this.boldElement == null && this.bold) {
         StringValue ns = this.getValue();
         this.ensureParagraphProperties();
         this.boldElement = this.paragraphProperties.addChildQualified(ns, "b", false);
      } else if (this.boldElement != null && !this.bold) {
         this.paragraphProperties.removeChild(this.boldElement);
         this.boldElement = null;
      }
   }

   /**
    * Same add-bare-or-remove pattern as setBold, applied to i.
    */
   public final void setItalic(boolean italic) {
      this.italic = italic;
      if (this.italicElement == null && this.italic) {
         StringValue ns = this.getValue();
         this.ensureParagraphProperties();
         this.italicElement = this.paragraphProperties.addChildQualified(ns, "i", false);
      } else if (this.italicElement != null && !this.italic) {
         this.paragraphProperties.removeChild(this.italicElement);
         this.italicElement = null;
      }
   }

   /**
    * The text form of the code is cached even when underline is 0. A nonzero code creates u with
    * that val, or rewrites val on an existing u while keeping its color attribute. 0 removes u,
    * which drops the color from the XML, but underlineColor stays cached.
    */
   public final void setUnderline(int underline) {
      if (this.underlineValue != null) {
         this.underlineValue.release();
         this.underlineValue = null;
      }

      // w:u takes a name: the editor's underline (single) is written as "single".
      StringValue text = underline == UnderlineType._dus_single.code ? new StringValue("single") : ColorUtil.intToString(underline);
      this.underlineValue = CurrencyData.copyElcOrDefault(text, false, TriBool._invalid_bool);
      StringValue ns = this.getValue();
      if (this.underlineElement == null && underline != 0) {
         this.ensureParagraphProperties();
         this.underlineElement = this.paragraphProperties.addChildQualified(ns, "u", false);
         this.underlineElement.putPrefixedAttribute(ns, "val", this.underlineValue);
      } else if (this.underlineElement != null && underline == 0) {
         this.paragraphProperties.removeChild(this.underlineElement);
         this.underlineElement = null;
      } else if (this.underlineElement != null) {
         this.underlineElement.setPrefixedAttribute(ns, "val", this.underlineValue);
      }
   }

   /**
    * Without a u element the color is only cached and not written, which is why applyProperties
    * sets the underline first.
    */
   private void setUnderlineColor(StringValue color) {
      if (this.underlineColor != null) {
         this.underlineColor.release();
         this.underlineColor = null;
      }

      this.underlineColor = (StringValue)(color != null ? color.retain() : null);
      if (this.underlineElement != null) {
         StringValue ns = this.getValue();
         if (color != null) {
            this.underlineElement.setPrefixedAttribute(ns, "color", color);
         } else {
            this.underlineElement.removeAttributeQualified(ns, "color");
         }
      }
   }

   /**
    * Same pattern as setFontName: a non-null color creates color or updates its val, and null
    * removes the element.
    */
   public final void setColor(StringValue color) {
      if (this.colorValue != null) {
         this.colorValue.release();
         this.colorValue = null;
      }

      this.colorValue = (StringValue)(color == null ? null : color.retain());
      if (color != null) {
         StringValue ns = this.getValue();
         if (this.colorElement == null) {
            this.ensureParagraphProperties();
            this.colorElement = this.paragraphProperties.addChildQualified(ns, "color", false);
         }

         this.colorElement.setPrefixedAttribute(ns, "val", color);
      } else if (this.colorElement != null) {
         this.paragraphProperties.removeChild(this.colorElement);
         this.colorElement = null;
      }
   }

   /**
    * Same pattern as setColor, applied to the highlight element.
    */
   public final void setHighlight(StringValue highlight) {
      if (this.highlightValue != null) {
         this.highlightValue.release();
         this.highlightValue = null;
      }

      this.highlightValue = (StringValue)(highlight == null ? null : highlight.retain());
      if (highlight != null) {
         StringValue ns = this.getValue();
         if (this.highlightElement == null) {
            this.ensureParagraphProperties();
            this.highlightElement = this.paragraphProperties.addChildQualified(ns, "highlight", false);
         }

         this.highlightElement.setPrefixedAttribute(ns, "val", highlight);
      } else if (this.highlightElement != null) {
         this.paragraphProperties.removeChild(this.highlightElement);
         this.highlightElement = null;
      }
   }

   /**
    * Adds the element by its literal name w:noProof, without going through the prefix from
    * getValue, and gives it no val.
    */
   public final void setNoProof(boolean noProof) {
      this.noProof = noProof;
      if (this.noProofElement == null && this.noProof) {
         this.ensureParagraphProperties();
         this.noProofElement = this.paragraphProperties.addChildNamed("w:noProof", false);
      } else if (this.noProofElement != null && !this.noProof) {
         this.paragraphProperties.removeChild(this.noProofElement);
         this.noProofElement = null;
      }
   }

   /**
    * Creates rPr as the first child (index 0) of the run element when it does not exist yet. Each
    * setter that adds a child calls this first, and it needs a non-null owner.
    */
   @Override
   public final void ensureParagraphProperties() {
      if (this.paragraphProperties == null) {
         StringValue ns = this.getValue();
         this.paragraphProperties = this.owner.element.insertChildQualified(ns, "rPr", false, 0);
      }
   }

   /**
    * No cached field backs rtl, so the element is looked up in rPr on every call. rPr is created
    * even when clearing, and hasProperties does not see rtl.
    */
   public final void setRtl(boolean rtl) {
      this.ensureParagraphProperties();
      XmlElement rtlElement = this.paragraphProperties.findChildNamed("w:rtl", 0);
      if (rtl) {
         if (rtlElement == null) {
            this.paragraphProperties.addChildNamed("w:rtl", false);
         }
      } else if (rtlElement != null) {
         this.paragraphProperties.removeChild(rtlElement);
      }
   }
}
