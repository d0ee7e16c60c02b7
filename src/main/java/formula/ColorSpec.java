/*
 * Holds one color element's auto, indexed, rgb, theme and tint values, reading them from the XML
 * attributes on first access and writing each change straight back to the element. A flags field
 * records which values were set, one bit each: 2 auto, 4 indexed, 8 rgb, 16 theme, 32 tint. Each
 * accessor first calls loadAttributes when nothing has been loaded, so attribute values replace
 * the defaults before any read or write. copyFrom uses the flags to copy only the values the
 * source had set.
 */
package formula;

final class ColorSpec extends DocumentLayoutHelper
{
   //property loaded: boolean
   //ownership: value
   private boolean _prop_loaded;
   private boolean get_loaded() { return _prop_loaded; }
   private void set_loaded(boolean value) { _prop_loaded = value; }

   //property element: XmlElement
   //ownership: reference
   private XmlElement _prop_element;
   private XmlElement get_element() { return _prop_element; }
   private void set_element(XmlElement value) { _prop_element = value; }

   //property auto: boolean
   //ownership: value
   private boolean _prop_auto;
   private boolean get_auto() { return _prop_auto; }
   private void set_auto(boolean value) { _prop_auto = value; }

   //property indexed: int
   //ownership: value
   private int _prop_indexed;
   private int get_indexed() { return _prop_indexed; }
   private void set_indexed(int value) { _prop_indexed = value; }

   //property rgb: int
   //ownership: value
   private int _prop_rgb;
   private int get_rgb() { return _prop_rgb; }
   private void set_rgb(int value) { _prop_rgb = value; }

   //property theme: int
   //ownership: value
   private int _prop_theme;
   private int get_theme() { return _prop_theme; }
   private void set_theme(int value) { _prop_theme = value; }

   //property tint: double
   //ownership: value
   private double _prop_tint;
   private double get_tint() { return _prop_tint; }
   private void set_tint(double value) { _prop_tint = value; }

   //property flags: int
   //ownership: value
   private int _prop_flags;
   private int get_flags() { return _prop_flags; }
   private void set_flags(int value) { _prop_flags = value; }

   public ColorSpec(XmlElement element)
   {
      // With no element there is nothing to read, so the object counts as loaded and keeps the
      // defaults below.
      set_loaded(false);
      set_element(element);
      if (get_element() == null)
      {
         set_loaded(true);
      }
      set_auto(false);
      // Defaults are indexed 64, theme 1, rgb 0, tint 0.0, auto false and no flags; isSameAs and
      // reset use the same values.
      set_indexed(64);
      set_rgb(0);
      set_theme(1);
      set_tint(0.0);
      set_flags(0);
   }

   @Override
   public final void onReleased()
   {
   }

   private void loadAttributes()
   {
      // loaded is set before reading so the markSet calls below, which also check loaded, do not
      // call back into this method.
      set_loaded(true);
      TriBool autoValue = XmlUtils.getAttrTriState(get_element(), "auto");
      // auto is taken only when the attribute reads as a boolean; an absent or invalid value keeps
      // the default and leaves bit 2 unset.
      if (TriBool._invalid_bool != autoValue)
      {
         set_auto(autoValue == TriBool._true);
         markSet(2, true);
      }
      StringValue indexedText = get_element().getAttributeString("indexed");
      if (indexedText != null)
      {
         set_indexed(indexedText.toInt());
         markSet(4, true);
      }
      if (indexedText != null)
      {
         indexedText.release();
      }
      StringValue rgbText = get_element().getAttributeString("rgb");
      if (rgbText != null)
      {
         // The hex text is parsed, then converted from ARGB order by ColorUtil.fromArgb before it
         // is stored.
         int argb = CurrencyData.parseHex(rgbText);
         set_rgb(ColorUtil.fromArgb(argb));
         markSet(8, true);
      }
      if (rgbText != null)
      {
         rgbText.release();
      }
      StringValue themeText = get_element().getAttributeString("theme");
      if (themeText != null)
      {
         set_theme(themeText.toInt());
         markSet(16, true);
      }
      if (themeText != null)
      {
         themeText.release();
      }
      StringValue tintText = get_element().getAttributeString("tint");
      if (tintText != null)
      {
         set_tint(tintText.toDouble());
         markSet(32, true);
      }
      if (tintText != null)
      {
         tintText.release();
      }
   }

   public final boolean isSameAs(ColorSpec other)
   {
      boolean same = false;
      if (!get_loaded())
      {
         loadAttributes();
      }
      boolean otherAuto = false;
      int otherIndexed = 64;
      int otherRgb = 0;
      int otherTheme = 1;
      double otherTint = 0.0;
      // A null other is compared against the defaults, so a color still holding its defaults
      // equals null. Only the five values are compared, not the flags, and tint must match
      // exactly.
      if (other != null)
      {
         otherAuto = other.isAuto();
         otherIndexed = other.getIndexed();
         otherRgb = other.getRgb();
         otherTheme = other.getTheme();
         otherTint = other.getTint();
      }
      same = (get_auto() == otherAuto) && (get_indexed() == otherIndexed) && (get_rgb() == otherRgb) && (get_theme() == otherTheme) && (get_tint() == otherTint);
      return same;
   }

   public final void setAuto(boolean auto)
   {
      // Loading first keeps a later lazy load from overwriting this value and its flag with the
      // element's old attributes; the other setters follow the same order.
      if (!get_loaded())
      {
         loadAttributes();
      }
      set_auto(auto);
      markSet(2, true);
      if (get_element() != null)
      {
         XmlUtils.setAttrBool(get_element(), "auto", auto);
      }
   }

   public final boolean isAuto()
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      return get_auto();
   }

   public final void setIndexed(int indexed)
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      set_indexed(indexed);
      markSet(4, true);
      if (get_element() != null)
      {
         XmlUtils.setAttrInt(get_element(), "indexed", indexed);
      }
   }

   public final int getIndexed()
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      return get_indexed();
   }

   private void reset()
   {
      // Loads first so a later read cannot bring old attributes back, then returns every value to
      // its default, clears all flags and passes null for each of the five attributes.
      if (!get_loaded())
      {
         loadAttributes();
      }
      set_auto(false);
      set_indexed(64);
      set_rgb(0);
      set_theme(1);
      set_tint(0.0);
      set_flags(0);
      if (get_element() != null)
      {
         get_element().setNamedAttribute("auto", (StringValue) null);
         get_element().setNamedAttribute("indexed", (StringValue) null);
         get_element().setNamedAttribute("rgb", (StringValue) null);
         get_element().setNamedAttribute("theme", (StringValue) null);
         get_element().setNamedAttribute("tint", (StringValue) null);
      }
   }

   public final void setRgb(int rgb)
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      set_rgb(rgb);
      markSet(8, true);
      if (get_element() != null)
      {
         // The rgb attribute uses the format %08X, eight uppercase hex digits with zero padding,
         // so an ARGB int of 0xFF is written as 000000FF.
         StringValue format = new StringValue("%08X");
         int argb = ColorUtil.toArgb(rgb);
         StringValue rgbText = CurrencyData.formatElcWithInt(format, argb);
         get_element().setNamedAttribute("rgb", rgbText);
         if (rgbText != null)
         {
            rgbText.release();
         }
      }
   }

   public final int getRgb()
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      return get_rgb();
   }

   private void setTheme(int theme)
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      set_theme(theme);
      markSet(16, true);
      if (get_element() != null)
      {
         XmlUtils.setAttrInt(get_element(), "theme", theme);
      }
   }

   public final int getTheme()
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      return get_theme();
   }

   private void setTint(double tint)
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      set_tint(tint);
      markSet(32, true);
      if (get_element() != null)
      {
         XmlUtils.setAttrDouble(get_element(), "tint", tint);
      }
   }

   public final double getTint()
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      return get_tint();
   }

   // Records which attributes were set explicitly as bit flags
   private void markSet(int flag, boolean set)
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      // Bits are only OR-ed in here; only reset clears them.
      int flags = get_flags() | flag;
      set_flags(flags);
   }

   public final boolean hasFlag(int flag)
   {
      if (!get_loaded())
      {
         loadAttributes();
      }
      // True if any bit of flag is set, so passing 6 asks whether auto or indexed was set.
      return (get_flags() & flag) != 0;
   }

   public final void copyFrom(ColorSpec source)
   {
      if (source != null)
      {
         // reset first clears every attribute and flag, so values the source never set end up
         // absent instead of kept from this color. A null source changes nothing.
         reset();
         // Each setter stores the value, sets its flag and rewrites the attribute, so this
         // object's flags and element end up matching what the source had set.
         if (source.hasFlag(2))
         {
            setAuto(source.isAuto());
         }
         if (source.hasFlag(4))
         {
            setIndexed(source.getIndexed());
         }
         if (source.hasFlag(8))
         {
            setRgb(source.getRgb());
         }
         if (source.hasFlag(16))
         {
            setTheme(source.getTheme());
         }
         if (source.hasFlag(32))
         {
            setTint(source.getTint());
         }
      }
   }
}
