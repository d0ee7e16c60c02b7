/*
 * Holds one set of character formatting (bold, italic, underline, strike, script, colors, size,
 * font, caps, outline, shadow, glow, text fill) and works out each property's effective value
 * through style inheritance. Each property has a bit in the inherited `flags` char that marks it
 * as explicitly set; setters raise the bit, and null or zero setters clear it so the value is
 * inherited again. Public getters call evaluateFlag(true), run a private resolve method, and then
 * pass the saved result back to evaluateFlag. A resolve method returns the local field when its
 * bit is set, and otherwise walks a CellStyleResolver from createResolver over the styles this one
 * inherits from, releasing it afterwards. copyFrom, getRecordSize, readFrom and writeTo copy and
 * serialize the fields in one fixed order, and onReleased drops the reference-counted members this
 * style holds.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CharStyle extends ShapeStyleHolder {

    public boolean bold = false;
    public boolean italic = false;
    /**
     * Bit 0x4 marks this as explicit; resolveUnderlineType reads it only when that bit is set.
     */
    public UnderlineType underline = UnderlineType._dus_none;
    /**
     * Carries an index plus an enabled switch under bit 0x200. It is replaced with a fresh object
     * in reset and must be non-null for copyFrom, readFrom, writeTo and sameAs.
     */
    public IndexedFlag font = null;
    public boolean strike = false;
    public boolean doubleStrike = false;
    private ScriptPosition script = ScriptPosition._dsss_normal;
    /**
     * Shares bit 0x100 with script; setScriptOffset derives script from this value's sign.
     */
    private double scriptOffset = 0.0;
    /**
     * Packed color value under bit 0x10; setHighlightValue stores it raw, while setHighlight
     * converts through ColorUtil.toRgba first.
     */
    public int highlight = 0;
    /**
     * The effective size is fontScale * fontScaleFactor (bit 0x20); zero means unset, and
     * getFontScale replaces it with the application default.
     */
    public double fontScale = 0.0;
    /**
     * Divisor used by setFontScale, so it must stay nonzero; reset and the zero branch of
     * setFontScaleAndSpacing put it back to 1.0.
     */
    private double fontScaleFactor = 0.0;
    /**
     * Reference-counted name owned by this style under bit 0x40; setFontName retains a new value,
     * and setFontName, readFrom, setOwnShading, setBaseShading and onReleased release the old one.
     */
    public StringValue fontName = null;
    public boolean smallCaps = false;
    public boolean allCaps = false;
    public boolean outline = false;
    private BorderProps shadow = null;
    /**
     * When true, getFontNameValue asks the style reference for its Latin font instead of using
     * fontName; setOwnShading and setBaseShading keep this and usesBaseShading from both being
     * true.
     */
    public boolean usesOwnShading = false;
    /**
     * When true and usesOwnShading is false, getFontNameValue asks the style reference for its
     * East Asian font.
     */
    public boolean usesBaseShading = false;
    private GradientShape glow = null;
    /**
     * Holds the text color under bit 0x2000; setTextColorValue creates it on demand as a solid
     * fill, and getTextColorValue reads color and opacity back out of it.
     */
    private Fill textFill;

    public CharStyle() {
        // No owner is passed to the superclass; reset then fills in the defaults.
        super(null);
        reset();
    }

    public CharStyle(DocumentLayoutHelper owner) {
        // The owner goes to the superclass before reset runs, so the defaults are applied after
        // any state the superclass sets up.
        super(owner);
        reset();
    }

    /**
     * Puts every field back to its default value but leaves the flags as they are, so nothing
     * becomes explicit here. A new font object is created with enabled true, and the scale factor
     * is set to 1.0 so that setFontScale divides by one.
     */
    private void reset() {
        AppDefaults appDefaults = AppDefaults.getInstance();
        bold = false;
        italic = false;
        underline = UnderlineType._dus_none;
        font = new IndexedFlag();
        font.enabled = true;
        strike = false;
        doubleStrike = false;
        script = ScriptPosition._dsss_normal;
        scriptOffset = 0.0;
        // Highlight starts from the application default color rather than from zero.
        highlight = appDefaults.defaultColor;
        fontScale = 0.0;
        fontScaleFactor = 1.0;
        fontName = null;
        smallCaps = false;
        allCaps = false;
        outline = false;
        shadow = null;
        usesOwnShading = false;
        usesBaseShading = false;
        glow = null;
        textFill = null;
    }

    @Override
    public void onReleased() {
        if (fontName != null) {
            fontName.release();
            fontName = null;
        }
        if (shadow != null) {
            shadow.release();
            shadow = null;
        }
        if (font != null) {
            font.release();
            font = null;
        }
        if (glow != null) {
            glow.release();
            glow = null;
        }
        if (textFill != null) {
            textFill.release();
            textFill = null;
        }
    }

    /**
     * Decides whether resolution may look at inherited styles. The answer is true unless the child
     * is a ShapeText or Paragraph and this style already has a definite state; in that case it
     * becomes "state is true" only when the host document exists and its mode is not 1. For
     * example, a Paragraph whose explicit bold is false in a mode-0 document gets false and keeps
     * false, while an explicit true gets true. An unset state always gives true.
     */
    private boolean shouldInherit(TriBool state) {
        boolean ok;
        ok = !((child instanceof ShapeText || child instanceof Paragraph) && state != TriBool._invalid_bool);
        if (!ok) {
            // This branch casts the child to LayoutNode, so ShapeText and Paragraph children have
            // to be LayoutNodes here.
            Document document = ((LayoutNode)child).getHost();
            if (document != null && document.getMode() != 1) {
                ok = (state == TriBool._true);
            }
        }
        return ok;
    }

    /**
     * Sorts this style into a RunKind. With a style state, styleTypeMap is indexed by type minus
     * one: 1 gives CHARACTER, 2 and 3 give PARAGRAPH, 4 gives CONTAINER, and anything else stays
     * CHARACTER. Without one, the child class decides: Paragraph gives PARAGRAPH, Column or
     * DayProfile gives CONTAINER, Document or DocumentEditor gives DOCUMENT, and anything else
     * gives CHARACTER.
     */
    public int getKind() {
        int result = RunKind.CHARACTER;
        TextStyleState textStyleState = super.getStyle();
        if (textStyleState != null) {
            // type must be at least 1 and inside styleTypeMap, or the index is out of range.
            switch (AreaTypeMap.styleTypeMap[textStyleState.type - 1]) {
            case 1:
                result = RunKind.CHARACTER;
                break;
            case 2:
            case 3:
                result = RunKind.PARAGRAPH;
                break;
            case 4:
                result = RunKind.CONTAINER;
                break;
            }
        } else {
            DocumentLayoutHelper child = super.getChild();
            if (child instanceof Paragraph) {
                result = RunKind.PARAGRAPH;
            } else if (!(child instanceof Column) && !(child instanceof DayProfile)) {
                if (child instanceof Document || child instanceof DocumentEditor) {
                    result = RunKind.DOCUMENT;
                }
            } else {
                result = RunKind.CONTAINER;
            }
        }
        return result;
    }

    /**
     * Makes this style an exact copy of the given style's local settings, explicit bits included;
     * copyTo relies on it.
     */
    public final void copyFrom(CharStyle charStyle) {
        char flags = charStyle.getFlags();
        // Keeps this style's top flag bit and takes the low 15 bits from the source. For example,
        // this 0x8001 and source 0x0042 give 0x8042.
        this.flags = (char)(this.flags & 0xFFFF8000 | flags & 0x7FFF);
        bold = charStyle.bold;
        italic = charStyle.italic;
        underline = charStyle.underline;
        // Writes into this style's existing font object rather than sharing the source's, so both
        // font objects must still be present.
        charStyle.font.copyTo(font);
        strike = charStyle.strike;
        doubleStrike = charStyle.doubleStrike;
        script = charStyle.script;
        scriptOffset = charStyle.scriptOffset;
        highlight = charStyle.highlight;
        fontScale = charStyle.fontScale;
        fontScaleFactor = charStyle.fontScaleFactor;
        // The font name and the two shading switches travel together under bit 0x40; when the
        // source has none of them, all three are cleared and the bit drops.
        if ((flags & 64) != 0) {
            usesOwnShading = charStyle.usesOwnShading;
            usesBaseShading = charStyle.usesBaseShading;
            if (charStyle.fontName != null) {
                // The copied value is retained by setFontName. The reference from copyValue is then
                // released so the count ends at one, held by this style.
                StringValue fontName = CurrencyData.copyValue(charStyle.fontName, true, TriBool._invalid_bool);
                setFontName(fontName);
                if (fontName != null) {
                    fontName.release();
                }
            }
        } else {
            setFontName((StringValue)null);
            usesOwnShading = false;
            usesBaseShading = false;
        }
        smallCaps = charStyle.smallCaps;
        allCaps = charStyle.allCaps;
        outline = charStyle.outline;
        // A set bit implies the source has a shadow, because setShadow and ensureShadow raise
        // 0x1000 only together with an object. The copy is re-parented to this style, retained by
        // setShadow, and then released once, so this style holds the only reference.
        if ((flags & 4096) != 0) {
            BorderProps shadow = charStyle.shadow.withParent(this);
            setShadow(shadow);
            shadow.release();
        } else {
            setShadow((BorderProps)null);
        }
        // Glow and text fill follow the same copy, set and release pattern as shadow, under bits
        // 0x4000 and 0x2000.
        if ((flags & 16384) != 0) {
            GradientShape glow = charStyle.glow.copyWithTarget(this);
            setGlow(glow);
            glow.release();
        } else {
            setGlow((GradientShape)null);
        }
        if ((flags & 8192) != 0) {
            Fill textFill = charStyle.textFill.cloneFor(this);
            setTextFill(textFill);
            textFill.release();
        } else {
            setTextFill((Fill)null);
        }
    }

    /**
     * Returns true only when bold resolves to a definite state here or in an inherited style, and
     * only then writes that state into value.
     */
    public final boolean fetchBold(FlagHolder value) {
        boolean result = false;
        // The value returned by evaluateFlag(true) is passed back at the end, restoring the prior
        // setting around the resolve.
        boolean flag = super.evaluateFlag(true);
        TriBool triBool = resolveBold(true);
        if (triBool != TriBool._invalid_bool) {
            result = true;
        }
        if (result) {
            value.enabled = (triBool == TriBool._true);
        }
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Returns false both for bold explicitly off and for bold that is not set anywhere.
     */
    public final boolean isBold() {
        boolean flag = super.evaluateFlag(true);
        boolean result = resolveBold(true) == TriBool._true;
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Resolves bold as a toggle across run levels. triBool is a fixed "unset" marker, triBool2 to
     * triBool5 hold one value for each runKindMap level 1 to 4, and triBool6 holds the value
     * currently being looked at. This style's explicit value fills its own level first; then each
     * inherited style that resolves to a definite value fills its level only if that level is
     * still unset, so the nearest value wins per level.
     */
    private TriBool resolveBold(boolean shouldClear) {
        TriBool triBool = TriBool._invalid_bool;
        TriBool triBool2 = TriBool._invalid_bool;
        TriBool triBool3 = TriBool._invalid_bool;
        TriBool triBool4 = TriBool._invalid_bool;
        TriBool triBool5 = TriBool._invalid_bool;
        TriBool triBool6 = TriBool._invalid_bool;
        if ((flags & 1) != 0) {
            triBool6 = bold ? TriBool._true : TriBool._false;
            // runKindMap is indexed by kind minus one, so getKind's result must fall inside that
            // table.
            int kind = getKind();
            switch (AreaTypeMap.runKindMap[kind - 1]) {
            case 1:
                triBool2 = triBool6;
                break;
            case 2:
                triBool3 = triBool6;
                break;
            case 3:
                triBool4 = triBool6;
                break;
            case 4:
                triBool5 = triBool6;
                break;
            }
        }
        if (shouldInherit(triBool6)) {
            // The second argument tells the resolver whether this style had no explicit bold of
            // its own.
            CellStyleResolver resolver = createResolver(shouldClear, triBool6 == TriBool._invalid_bool);
            FlagHolder value = new FlagHolder(false);
            CharStyle charStyle;
            for (;;) {
                charStyle = resolver.resolveRef(value);
                if (charStyle == null) {
                    break;
                }
                // Passing false makes inherited styles resolve without the clearing the top-level
                // call asks for.
                triBool6 = charStyle.resolveBold(false);
                if (triBool6 == TriBool._invalid_bool) {
                    continue;
                }
                switch (AreaTypeMap.runKindMap[charStyle.getKind() - 1]) {
                case 1:
                    if (triBool2 != triBool) {
                        continue;
                    }
                    triBool2 = triBool6;
                    continue;
                case 2:
                    if (triBool3 != triBool) {
                        continue;
                    }
                    triBool3 = triBool6;
                    continue;
                case 3:
                    if (triBool4 != triBool) {
                        continue;
                    }
                    triBool4 = triBool6;
                    continue;
                case 4:
                    if (triBool5 != triBool) {
                        continue;
                    }
                    triBool5 = triBool6;
                    continue;
                default:
                    continue;
                }
            }
            resolver.release();
        }
        // A level-4 value is returned as it stands. Otherwise, if no level is set the result stays
        // unset; if some are, levels 1 to 3 are XORed, so true, true and false give false, and
        // true, unset and unset give true.
        if (triBool5 == triBool) {
            if (triBool2 == triBool && triBool3 == triBool && triBool4 == triBool) {
                triBool5 = triBool;
            } else if ((triBool2 == TriBool._true) ^ (triBool3 == TriBool._true) ^ (triBool4 == TriBool._true)) {
                // an odd number of levels switching the property on turns it on
                triBool5 = TriBool._true;
            } else {
                triBool5 = TriBool._false;
            }
        }
        return triBool5;
    }

    /**
     * Raising bit 0x1 makes even false explicit, which stops inheritance at this level in
     * resolveBold.
     */
    public final void setBold(boolean value) {
        flags = (char)(flags | 1);
        bold = value;
    }

    /**
     * Same contract as fetchBold, applied to italic.
     */
    public final boolean fetchItalic(FlagHolder value) {
        boolean result = false;
        boolean flag = super.evaluateFlag(true);
        TriBool triBool = resolveItalic(true);
        if (triBool != TriBool._invalid_bool) {
            result = true;
        }
        if (result) {
            value.enabled = (triBool == TriBool._true);

        }
        super.evaluateFlag(flag);
        return result;
    }

    public final boolean isItalic() {
        boolean flag = super.evaluateFlag(true);
        boolean result = resolveItalic(true) == TriBool._true;
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Same per-level toggle resolution as resolveBold, driven by bit 0x2 and the italic field.
     */
    private TriBool resolveItalic(boolean shouldClear) {
        TriBool triBool = TriBool._invalid_bool;
        TriBool triBool2 = TriBool._invalid_bool;
        TriBool triBool3 = TriBool._invalid_bool;
        TriBool triBool4 = TriBool._invalid_bool;
        TriBool triBool5 = TriBool._invalid_bool;
        TriBool triBool6 = TriBool._invalid_bool;
        if ((flags & 2) != 0) {
            triBool6 = italic ? TriBool._true : TriBool._false;
            switch (AreaTypeMap.runKindMap[getKind() - 1]) {
                case 1:
                    triBool2 = triBool6;
                    break;
                case 2:
                    triBool3 = triBool6;
                    break;
                case 3:
                    triBool4 = triBool6;
                    break;
                case 4:
                    triBool5 = triBool6;
                    break;
            }
        }
        if (shouldInherit(triBool6)) {
            CellStyleResolver resolver = createResolver(shouldClear, triBool6 == TriBool._invalid_bool);
            FlagHolder value = new FlagHolder(false);
            CharStyle charStyle;
            for (;;) {
                charStyle = resolver.resolveRef(value);
                if (charStyle == null) {
                    break;
                }
                triBool6 = charStyle.resolveItalic(false);
                if (triBool6 == TriBool._invalid_bool) {
                    continue;
                }
                switch (AreaTypeMap.runKindMap[charStyle.getKind() - 1]) {
                case 1:
                    if (triBool2 != triBool) {
                        continue;
                    }
                    triBool2 = triBool6;
                    continue;
                case 2:
                    if (triBool3 != triBool) {
                        continue;
                    }
                    triBool3 = triBool6;
                    continue;
                case 3:
                    if (triBool4 != triBool) {
                        continue;
                    }
                    triBool4 = triBool6;
                    continue;
                case 4:
                    if (triBool5 != triBool) {
                        continue;
                    }
                    triBool5 = triBool6;
                    continue;
                default:
                    continue;
                }
            }
            resolver.release();
        }
        // Same combination as resolveBold: level 4 wins outright; otherwise levels 1 to 3 are
        // XORed for true, or stay unset when all of them are empty.
        if (triBool5 == triBool) {
            if (triBool2 == triBool && triBool3 == triBool && triBool4 == triBool) {
                triBool5 = triBool;
            } else if ((triBool2 == TriBool._true) ^ (triBool3 == TriBool._true) ^ (triBool4 == TriBool._true)) {
                triBool5 = TriBool._true;
            } else {
                triBool5 = TriBool._false;
            }
        }
        return triBool5;
    }

    /**
     * Bit 0x2 makes false explicit as well as true.
     */
    public final void setItalic(boolean value) {
        flags = (char)(flags | 2);
        italic = value;
    }

    /**
     * Any resolved type other than none counts as underlined; returns false when no style in the
     * chain sets an underline.
     */
    public final boolean fetchUnderline(FlagHolder value) {
        boolean result = false;
        boolean flag = super.evaluateFlag(true);
        UnderlineProps underlineProps = new UnderlineProps(UnderlineType._dus_none);
        if (fetchUnderlineType(underlineProps)) {
            value.enabled = (underlineProps.underline != UnderlineType._dus_none);
            result = true;
        }
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Leaves underlineProps untouched when nothing resolves, unlike fetchStrikeType, which writes
     * none.
     */
    public final boolean fetchUnderlineType(UnderlineProps underlineProps) {
        boolean flag = super.evaluateFlag(true);
        boolean boolean1;
        UnderlineType resolveUnderlineType;
        if ((resolveUnderlineType = resolveUnderlineType(true)) != UnderlineType._dus_invalid) {
            underlineProps.underline = resolveUnderlineType;
            boolean1 = true;
        }
        else {
            boolean1 = false;
        }
        super.evaluateFlag(flag);
        return boolean1;
    }

    /**
     * Not a toggle: the explicit value wins, and otherwise the first inherited style from
     * resolveDefault that yields a type other than _dus_invalid supplies it. _dus_invalid as the
     * result means nothing in the chain sets it.
     */
    private UnderlineType resolveUnderlineType(boolean shouldClear) {
        UnderlineType underline = UnderlineType._dus_invalid;
        if ((flags & 4) == 0) {
            CellStyleResolver resolver = createResolver(shouldClear, true);
            CharStyle charStyle;
            while ((charStyle = resolver.resolveDefault()) != null) {
                underline = charStyle.resolveUnderlineType(false);
                if (underline != UnderlineType._dus_invalid) {
                    break;
                }
            }
            resolver.release();
        } else {
            underline = this.underline;
        }
        return underline;
    }

    public final UnderlineType getUnderlineType() {
        boolean flag = super.evaluateFlag(true);
        UnderlineType underlineType = resolveUnderlineType(true);
        super.evaluateFlag(flag);
        // Maps the unset result to none, so callers always get a usable type.
        return (underlineType == UnderlineType._dus_invalid) ? UnderlineType._dus_none : underlineType;
    }

    /**
     * Both setUnderlined and setSingleUnderline choose between single and none; neither can set
     * any other type.
     */
    public final void setUnderlined(boolean value) {
        setUnderlineType(value ? UnderlineType._dus_single : UnderlineType._dus_none);
    }

    public final void setSingleUnderline(boolean src) {
        setUnderlineType(src ? UnderlineType._dus_single : UnderlineType._dus_none);
    }

    public final void setUnderlineType(UnderlineType underline) {
        flags = (char)(flags | 4);
        this.underline = underline;
    }

    /**
     * Reads only the local field, without bit checks or inheritance, so it can disagree with
     * getUnderlineType.
     */
    public final boolean hasUnderline() {
        return underline != UnderlineType._dus_none;
    }

    public final IndexedFlag getFont() {
        boolean flag = super.evaluateFlag(true);
        IndexedFlag resolveFont = resolveFont(true);
        super.evaluateFlag(flag);
        return resolveFont;
    }

    /**
     * Reports whether a font index is set here or, when bit 0x200 is clear, in the first inherited
     * style that has one. When it is found, the index is written into holder; a null holder is
     * allowed and just skips the write.
     */
    public final boolean findFont(IntHolder2 holder, boolean b) {
        boolean b2 = true;
        if ((flags & 0x200) != 0x0) {
            if (holder != null && holder != null) {
                holder.value = font.index;
            }
        }
        else {
            CellStyleResolver celStylRes = createResolver(b, true);
            b2 = false;
            // Stops at the first inherited style that reports a font; b2 stays false when the
            // resolver runs out.
            for (CharStyle charStyle; (charStyle = celStylRes.resolveDefault()) != null && !(b2 = charStyle.findFont(holder, false)); ) {}
            celStylRes.release();
        }
        return b2;
    }

    /**
     * When bit 0x200 is clear, copies the first inherited font index into this style's own font
     * object, marks it not enabled and returns that object; returns null when none is found. Bit
     * 0x200 is not raised, so the next call resolves again and overwrites the cached index.
     */
    private IndexedFlag resolveFont(boolean b) {
        IndexedFlag index = null;
        if ((flags & 0x200) == 0x0) {
            // The holder is seeded with 255, and findTextColor may overwrite it before the font
            // search writes into the same holder.
            IntHolder2 intHolder2 = new IntHolder2(255);
            findTextColor(intHolder2, true);
            CellStyleResolver celStylRes = createResolver(true, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null) {
                if (cha.findFont(intHolder2, false)) {
                    this.font.index = intHolder2.value;
                    this.font.enabled = false;
                    index = this.font;
                    break;
                }
            }
            celStylRes.release();
        }
        else {
            index = this.font;
        }
        return index;
    }

    /** The family name of the resolved font index (a FontManager font id) or else of the font read by name; null when none. */
    public final StringValue getFontName() {
        // The resolved index is looked up through FontManager first; the name read through
        // fetchFontName is only the fallback.
        IndexedFlag resolved = getFont();
        StringValue name = resolved != null ? FontManager.getFontName(resolved.index) : null;
        if (name != null)
            return name;
        ValueHolder read = new ValueHolder();
        return fetchFontName(read, false) ? (StringValue) read.value : null;
    }

    /**
     * Marks the index as explicit and turns the enabled switch off.
     */
    public final void setFontIndex(int index) {
        flags |= 0x200;
        font.index = index;
        font.enabled = false;
    }

    /**
     * Turning the switch on also clears bit 0x200 (-513 is ~0x200), so the index becomes inherited
     * again; turning it off leaves the bit alone.
     */
    private void setFontFlag(boolean enabled) {
        if (enabled) {
            flags &= -513;
        }
        font.enabled = enabled;
    }

    /**
     * Any strike other than none counts as struck; returns false when neither strike flag resolves
     * anywhere.
     */
    public final boolean fetchStrike(FlagHolder value) {
        boolean result = false;
        boolean flag = super.evaluateFlag(true);
        StrikeProps strikeProps = new StrikeProps(StrikeStyle._dss_none);
        if (fetchStrikeType(strikeProps)) {
            value.enabled = (strikeProps.strike != StrikeStyle._dss_none);
            result = true;
        }
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * On failure it still writes none into strikeProps, but returns false.
     */
    public final boolean fetchStrikeType(StrikeProps strikeProps) {
        boolean flag = super.evaluateFlag(true);
        boolean result = false;
        StrikeStyle strikeStyle;
        if ((strikeStyle = resolveStrikeType(true)) == StrikeStyle._dss_invalid) {
            strikeProps.strike = StrikeStyle._dss_none;
        }
        else {
            strikeProps.strike = strikeStyle;
            result = true;
        }
        super.evaluateFlag(flag);
        return result;
    }

    public final StrikeStyle getStrikeType() {
        boolean flag = super.evaluateFlag(true);
        StrikeStyle strikeType = resolveStrikeType(true);
        super.evaluateFlag(flag);
        return (strikeType == StrikeStyle._dss_invalid) ? StrikeStyle._dss_none : strikeType;
    }

    /**
     * Single strike wins over double. For example, single false and double true give double;
     * single unset and double false give none; both unset give _dss_invalid.
     */
    private StrikeStyle resolveStrikeType(boolean shouldClear) {
        StrikeStyle strikeStyle = StrikeStyle._dss_invalid;
        TriBool isSingleStrike = resolveSingleStrike(true);
        TriBool isDoubleStrike = resolveDoubleStrike(true);
        if (isSingleStrike == TriBool._true) {
            strikeStyle = StrikeStyle._dss_single;
        }
        else if (isDoubleStrike == TriBool._true) {
            strikeStyle = StrikeStyle._dss_double;
        }
        else if (isSingleStrike == TriBool._false || isDoubleStrike == TriBool._false) {
            strikeStyle = StrikeStyle._dss_none;
        }
        return strikeStyle;
    }

    /**
     * Sets both booleans at once, so at most one of them ends up true; all three setters share bit
     * 0x80.
     */
    public final void setStrikeType(StrikeStyle strikeStyle) {
        flags |= 0x80;
        setSingleStrike(strikeStyle == StrikeStyle._dss_single);
        setDoubleStrike(strikeStyle == StrikeStyle._dss_double);
    }

    public final void setSingleStrike(boolean value) {
        flags |= 0x80;
        strike = value;
    }

    public final void setDoubleStrike(boolean value) {
        flags |= 0x80;
        doubleStrike = value;
    }

    /**
     * Uses only local fields and prefers single, matching the precedence in resolveStrikeType.
     */
    private StrikeStyle strikeFromFlags() {
        return this.strike ? StrikeStyle._dss_single : (this.doubleStrike ? StrikeStyle._dss_double : StrikeStyle._dss_none);
    }

    /**
     * Local check only; bit 0x80 and inherited styles are not consulted.
     */
    public final boolean hasStrike() {
        return this.strikeFromFlags() != StrikeStyle._dss_none;
    }

    public final boolean isSingleStrike() {
        boolean flag = super.evaluateFlag(true);
        boolean result = resolveSingleStrike(true) == TriBool._true;
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Toggle resolution like resolveBold, driven by bit 0x80 and the strike field. A kind outside
     * levels 1 to 4 leaves every slot unchanged.
     */
    private TriBool resolveSingleStrike(boolean shouldClear) {
        TriBool triBool = TriBool._invalid_bool;
        TriBool triBool2 = TriBool._invalid_bool;
        TriBool triBool3 = TriBool._invalid_bool;
        TriBool triBool4 = TriBool._invalid_bool;
        TriBool triBool5 = TriBool._invalid_bool;
        TriBool triBool6 = TriBool._invalid_bool;
        if ((this.flags & 0x80) != 0x0) {
            triBool6 = (this.strike ? TriBool._true : TriBool._false);
            switch (AreaTypeMap.runKindMap[this.getKind() - 1]) {
                case 1: {
                    triBool2 = triBool6;
                    break;
                }
                case 2: {
                    triBool3 = triBool6;
                    break;
                }
                case 3: {
                    triBool4 = triBool6;
                    break;
                }
                case 4: {
                    triBool5 = triBool6;
                    break;
                }
            }
        }
        if (this.shouldInherit(triBool6)) {
            CellStyleResolver celStylRes = createResolver(shouldClear, triBool6 == TriBool._invalid_bool);
            FlagHolder bool = new FlagHolder(false);
            CharStyle cha;
            while ((cha = celStylRes.resolveRef(bool)) != null) {
                triBool6 = cha.resolveSingleStrike(false);
                if (triBool6 == TriBool._invalid_bool) {
                    continue;
                }
                switch (AreaTypeMap.runKindMap[cha.getKind() - 1]) {
                    case 1: {
                        if (triBool2 != triBool) {
                            continue;
                        }
                        triBool2 = triBool6;
                        continue;
                    }
                    case 2: {
                        if (triBool3 != triBool) {
                            continue;
                        }
                        triBool3 = triBool6;
                        continue;
                    }
                    case 3: {
                        if (triBool4 != triBool) {
                            continue;
                        }
                        triBool4 = triBool6;
                        continue;
                    }
                    case 4: {
                        if (triBool5 != triBool) {
                            continue;
                        }
                        triBool5 = triBool6;
                        continue;
                    }
                }
            }
            celStylRes.release();
        }
        if (triBool5 == triBool) {
            if (triBool2 == triBool && triBool3 == triBool && triBool4 == triBool) {
                triBool5 = triBool;
            }
            else if ((triBool2 == TriBool._true) ^ ((triBool3 == TriBool._true) ^ (triBool4 == TriBool._true))) {
                triBool5 = TriBool._true;
            }
            else {
                triBool5 = TriBool._false;
            }
        }
        return triBool5;
    }

    public final boolean isDoubleStrike() {
        boolean flag = super.evaluateFlag(true);
        boolean result = resolveDoubleStrike(true) == TriBool._true;
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Unlike single strike, double strike is not per-level: the explicit value, or else the first
     * inherited definite value, is returned.
     */
    private TriBool resolveDoubleStrike(boolean shouldClear) {
        TriBool result = TriBool._invalid_bool;
        if ((flags & 0x80) == 0x0) {
            CellStyleResolver celStylRes = createResolver(shouldClear, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null) {
                result = cha.resolveDoubleStrike(false);
                if (result != TriBool._invalid_bool) {
                    break;
                }
            }
            celStylRes.release();
        }
        else if (doubleStrike) {
            result = TriBool._true;
        }
        else {
            result = TriBool._false;
        }
        return result;
    }

    /**
     * Goes through setStrikeType, so true also clears double strike.
     */
    public final void setStrike(boolean value) {
        setStrikeType(value ? StrikeStyle._dss_single : StrikeStyle._dss_none);
    }

    /**
     * scriptProps is written only when a position resolves; otherwise it is left as it was and
     * false comes back.
     */
    public final boolean fetchScript(ScriptProps scriptProps) {
        boolean result = false;
        boolean flag = super.evaluateFlag(true);
        ScriptPosition script;
        if ((script = resolveScript(true)) != ScriptPosition._dsss_invalid) {
            scriptProps.script = script;
            result = true;
        }
        super.evaluateFlag(flag);
        return result;
    }

    public final ScriptPosition getScript() {
        boolean flag = super.evaluateFlag(true);
        ScriptPosition script = resolveScript(true);
        super.evaluateFlag(flag);
        // Maps the unset result to normal.
        return (script == ScriptPosition._dsss_invalid) ? ScriptPosition._dsss_normal : script;
    }

    /**
     * Explicit value when bit 0x100 is set; otherwise the first inherited style with a position
     * other than _dsss_invalid supplies it.
     */
    private ScriptPosition resolveScript(boolean shouldClear) {
        ScriptPosition script = ScriptPosition._dsss_invalid;
        if ((flags & 0x100) == 0x0) {
            CellStyleResolver celStylRes = createResolver(shouldClear, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null) {
                script = cha.resolveScript(false);
                if (script != ScriptPosition._dsss_invalid) {
                    break;
                }
            }
            celStylRes.release();
        }
        else {
            script = this.script;
        }
        return script;
    }

    public final void setScript(ScriptPosition script) {
        flags |= 0x100;
        this.script = script;
    }

    private double readScriptOffset() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final double resolveScriptOffset = this.resolveScriptOffset(true);
        super.evaluateFlag(evaluateFlag);
        return resolveScriptOffset;
    }

    /**
     * A zero offset counts as no value, so an inherited style whose offset is 0.0 is skipped and
     * the search goes on to the next.
     */
    private double resolveScriptOffset(final boolean b) {
        double n;
        if ((this.flags & 0x100) == 0x0) {
            final CellStyleResolver celStylRes = createResolver(b, true);
            n = 0.0;
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null) {
                n = cha.resolveScriptOffset(false);
                if (n != 0.0) {
                    break;
                }
            }
            celStylRes.release();
        }
        else {
            n = this.scriptOffset;
        }
        return n;
    }

    /**
     * The sign of the offset picks the position: -0.3 gives subscript, 0.25 gives superscript, and
     * 0.0 gives normal. Any position set earlier is therefore overwritten.
     */
    public final void setScriptOffset(double value) {
        flags |= 0x100;
        scriptOffset = value;
        if (value < 0.0) {
            setScript(ScriptPosition._dsss_subscript);
        }
        else if (value > 0.0) {
            setScript(ScriptPosition._dsss_superscript);
        }
        else {
            setScript(ScriptPosition._dsss_normal);
        }
    }

    /**
     * The seed -256 is never read: the holder is only used after findTextColor reports a value.
     * The raw value found is converted with ColorUtil.fromRgba before it is handed back.
     */
    public final boolean fetchTextColor(IntHolder2 holder) {
        boolean b = false;
        boolean flag = super.evaluateFlag(true);
        IntHolder2 value = new IntHolder2(-256);
        if (findTextColor(value, true)) {
            b = true;
            holder.value = ColorUtil.fromRgba(value.value);
        }
        super.evaluateFlag(flag);
        return b;
    }

    /**
     * When nothing resolves, resolveTextColor's 255 is what gets converted.
     */
    public final int getTextColor() {
        boolean flag = super.evaluateFlag(true);
        int empty_COLOR = ColorUtil.fromRgba(resolveTextColor(true));
        super.evaluateFlag(flag);
        return empty_COLOR;
    }

    /**
     * Same search shape as findFont, under bit 0x8: the local value when set, otherwise the first
     * inherited style that reports one.
     */
    public final boolean findTextColor(IntHolder2 holder, boolean b) {
        boolean b2 = true;
        if ((this.flags & 0x8) != 0x0) {
            if (holder != null && holder != null) {
                holder.value = this.getTextColorValue();
            }
        }
        else {
            CellStyleResolver celStylRes = createResolver(b, true);
            b2 = false;
            for (CharStyle charStyle; (charStyle = celStylRes.resolveDefault()) != null && !(b2 = charStyle.findTextColor(holder, false)); ) {}
            celStylRes.release();
        }
        return b2;
    }

    /**
     * Returns 255 when no style in the chain has an explicit color.
     */
    private int resolveTextColor(boolean b) {
        int n = 255;
        if ((this.flags & 0x8) == 0x0) {
            IntHolder2 value = new IntHolder2(255);
            CellStyleResolver celStylRes = createResolver(true, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null) {
                if (cha.findTextColor(value, false)) {
                    n = value.value;
                    break;
                }
            }
            celStylRes.release();
        }
        else {
            n = this.getTextColorValue();
        }
        return n;
    }

    /**
     * For a solid fill, keeps the top three bytes of getColor and puts opacity * 255, truncated,
     * into the low byte. For example, color 0x11223344 with opacity 0.5 gives 0x1122337F. A
     * gradient fill returns its first stop's alpha, and no fill or any other type returns 255.
     */
    public final int getTextColorValue() {
        if (textFill != null) {
            final FillType type = textFill.fillType;
            if (type == FillType._ft_solid) {
                final int n = textFill.getColor();
                // The char casts truncate toward zero, so opacity 0.5 becomes 127, not 128.
                return ((char)(n >>> 8 & 0xFF) & '\u00ff') << 8 | ((char)(n >>> 24) & '\u00ff') << 24 | ((char)(n >>> 16 & 0xFF) & '\u00ff') << 16 | ((char)(textFill.getOpacity() * 255.0) & '\u00ff');
            }
            if (type == FillType._ft_gradient) {
                final GradientFill gradient = textFill.gradient;
                if (gradient != null) {
                    final GradientStop gradientStop = CurrencyData.itemAt(gradient.stops, 0);
                    if (gradientStop != null) {
                        return gradientStop.alpha;
                    }
                }
            }
        }
        return 255;
    }

    public final void setTextColor(int n) {
        this.setTextColorValue(ColorUtil.toRgba(n));
    }

    /**
     * Raises bit 0x8, creates the text fill if needed (which raises 0x2000), and stores n as a
     * solid color. The low byte becomes the opacity, so 0xFF gives 1.0 and 0x00 gives 0.0.
     */
    public final void setTextColorValue(int n) {
        this.flags |= 0x8;
        final Fill ensureTextFill = this.ensureTextFill();
        ensureTextFill.setFillTypeRaw(FillType._ft_solid);
        ensureTextFill.storeColor(n);
        ensureTextFill.setOpacity(1.0 * (char)(n & 0xFF) / 255.0);
        // While the font switch is on, the color value is also written as the font index;
        // setFontFlag(true) then clears bit 0x200 again and keeps the switch on.
        if (this.font.enabled) {
            this.setFontIndex(n);
            this.setFontFlag(true);
        }
    }

    /**
     * Same shape as fetchTextColor, applied to highlight: the raw value found is converted with
     * ColorUtil.fromRgba.
     */
    public final boolean fetchHighlight(IntHolder2 holder) {
        boolean b = false;
        boolean flag = super.evaluateFlag(true);
        IntHolder2 value = new IntHolder2(-256);
        if (this.findHighlight(value, true)) {
            b = true;
            holder.value = ColorUtil.fromRgba(value.value);
        }
        super.evaluateFlag(flag);
        return b;
    }

    public final int getHighlight() {
        boolean flag = super.evaluateFlag(true);
        int empty_COLOR = ColorUtil.fromRgba(this.resolveHighlight(true));
        super.evaluateFlag(flag);
        return empty_COLOR;
    }

    /**
     * Local highlight when bit 0x10 is set, otherwise the first inherited style that reports one;
     * a null holder is allowed in the local branch.
     */
    public final boolean findHighlight(IntHolder2 holder, boolean b) {
        boolean b2 = true;
        if ((this.flags & 0x10) != 0x0) {
            if (holder != null && holder != null) {
                holder.value = this.highlight;
            }
        }
        else {
            CellStyleResolver celStylRes = createResolver(b, true);
            b2 = false;
            for (CharStyle charStyle; (charStyle = celStylRes.resolveDefault()) != null && !(b2 = charStyle.findHighlight(holder, false)); ) {}
            celStylRes.release();
        }
        return b2;
    }

    /**
     * Returns -256 when nothing in the chain sets a highlight; getHighlight converts whatever
     * comes back.
     */
    private int resolveHighlight(boolean b) {
        int highlight = -256;
        if ((this.flags & 0x10) == 0x0) {
            IntHolder2 value = new IntHolder2(255);
            CellStyleResolver celStylRes = createResolver(true, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null) {
                if (cha.findHighlight(value, false)) {
                    highlight = value.value;
                    break;
                }
            }
            celStylRes.release();
        }
        else {
            highlight = this.highlight;
        }
        return highlight;
    }

    public final void setHighlight(int n) {
        this.setHighlightValue(ColorUtil.toRgba(n));
    }

    /**
     * Stores the value without conversion; setHighlight converts through ColorUtil.toRgba first.
     */
    public final void setHighlightValue(int n) {
        this.flags |= 0x10;
        this.highlight = n;
    }

    /**
     * Writes the effective size, the product of scale and factor, into req.total when one is found
     * and returns whether it was.
     */
    public final boolean fetchFontScale(Accumulator req, boolean b) {
        boolean b2 = super.evaluateFlag(true);
        boolean b3 = this.findFontScale(req, true);
        super.evaluateFlag(b2);
        return b3;
    }

    /**
     * Explicit product when bit 0x20 is set; otherwise the first inherited style that reports a
     * size. A null req is allowed in the local branch.
     */
    private boolean findFontScale(Accumulator req, boolean b) {
        boolean b2 = true;
        if ((this.flags & 0x20) != 0x0) {
            if (req != null && req != null) {
                req.total = this.fontScale * this.fontScaleFactor;
            }
        }
        else {
            CellStyleResolver celStylRes = createResolver(b, true);
            b2 = false;
            for (CharStyle charStyle; (charStyle = celStylRes.resolveDefault()) != null && !(b2 = charStyle.findFontScale(req, false)); ) {}
            celStylRes.release();
        }
        return b2;
    }

    public final double getFontScale() {
        boolean b = super.evaluateFlag(true);
        double n;
        // A product of zero means no size anywhere in the chain, so the application default font
        // size is used.
        if ((n = this.resolveFontScale(true)) == 0.0) {
            n = defaultFontScale();
        }
        super.evaluateFlag(b);
        return n;
    }

    /**
     * An inherited product of exactly 0.0 is treated as unset and skipped.
     */
    private double resolveFontScale(final boolean b) {
        double n;
        if ((this.flags & 0x20) == 0x0) {
            final CellStyleResolver celStylRes = createResolver(b, true);
            n = 0.0;
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null) {
                n = cha.resolveFontScale(false);
                if (n != 0.0) {
                    break;
                }
            }
            celStylRes.release();
        }
        else {
            n = this.fontScale * this.fontScaleFactor;
        }
        return n;
    }

    private static double defaultFontScale() {
        return AppDefaults.getInstance().defaultFontSize;
    }

    public final void setFontScale(double value) {
        // Dividing by the current factor keeps it unchanged while making the product equal value.
        // For example, factor 2 and value 24 store fontScale 12, and 12 * 2 gives back 24.
        setFontScaleAndSpacing(value / fontScaleFactor, fontScaleFactor);
    }

    public final void setFontScaleAndSpacing(double value, double scaleFactor) {
        // Zero clears bit 0x20 (-33 is ~0x20) and puts back the 0.0 and 1.0 defaults, so the size
        // is inherited again.
        if (value == 0.0) {
            flags &= -33;
            fontScale = 0.0;
            fontScaleFactor = 1.0;
        }
        else {
            flags |= 0x20;
            fontScale = value;
            fontScaleFactor = scaleFactor;
        }
    }

    public final boolean fetchFontName(ValueHolder holder, boolean b) {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final boolean findFontName = this.findFontName(holder, true);
        super.evaluateFlag(evaluateFlag);
        return findFontName;
    }

    /**
     * Local branch reads through getFontNameValue, so a shading switch can turn this into a
     * style-reference lookup.
     */
    private boolean findFontName(final ValueHolder valueHolder, final boolean b) {
        boolean b2 = true;
        if ((this.flags & 0x40) != 0x0) {
            if (valueHolder != null) {
                valueHolder.value = this.getFontNameValue();
            }
        }
        else {
            final CellStyleResolver celStylRes = createResolver(b, true);
            b2 = false;
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null && !(b2 = cha.findFontName(valueHolder, false))) {}
            celStylRes.release();
        }
        return b2;
    }

    public final StringValue getFontNameOrDefault() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        StringValue stringValue;
        // Falls back to the style reference's font, or the application default when there is no
        // style reference.
        if ((stringValue = this.resolveFontName(true)) == null) {
            stringValue = this.defaultFontName();
        }
        super.evaluateFlag(evaluateFlag);
        return stringValue;
    }

    /**
     * Returns the first non-null name in the chain, or null when there is none.
     */
    private StringValue resolveFontName(final boolean b) {
        StringValue stringValue = null;
        if ((this.flags & 0x40) == 0x0) {
            final CellStyleResolver celStylRes = createResolver(b, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null && (stringValue = cha.resolveFontName(false)) == null) {}
            celStylRes.release();
        }
        else {
            stringValue = this.getFontNameValue();
        }
        return stringValue;
    }

    private StringValue defaultFontName() {
        // The style reference takes priority; the application default is used only when there is
        // none.
        final BaseDocument styleRef = super.getStyleRef();
        StringValue fontName;
        if (styleRef != null) {
            fontName = styleRef.getResolvedLatinFont();
        }
        else {
            fontName = AppDefaults.getInstance().getFont();
            if (fontName != null) {
                fontName.release();
            }
        }
        return fontName;
    }

    /**
     * Own shading gives the style reference's Latin font for the resolved target, base shading
     * gives its East Asian font, and otherwise the stored name is returned. Both shading branches
     * expect getStyleRef to return non-null.
     */
    public final StringValue getFontNameValue() {
        return this.usesOwnShading ? super.getStyleRef().resolveLatinFont(super.resolveTarget()) : (this.usesBaseShading ? super.getStyleRef().resolveEastAsiaFont(super.resolveTarget()) : this.fontName);
    }

    public final void setFontName(final StringValue obj) {
        // An explicit name replaces either shading mode, so both switches are turned off first.
        final boolean b = false;
        this.usesBaseShading = b;
        this.usesOwnShading = b;
        // Passing the same object again leaves the reference count unchanged.
        if (obj != this.fontName) {
            if (this.fontName != null) {
                this.fontName.release();
                this.fontName = null;
            }
            this.fontName = (StringValue)((obj != null) ? obj.retain() : null);
        }
        // Bit 0x40 tracks whether an explicit value is present. Passing null marks the font name as
        // unset so it is inherited again.
        if (obj != null) {
            this.flags |= 0x40;
        }
        else {
            this.flags &= -65;
        }
    }

    /**
     * True only when the shading switch resolves to true here or in an inherited style.
     */
    public final boolean isOwnShadingSet() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final TriBool resolveOwnShadingSet = this.resolveOwnShadingSet(true);
        super.evaluateFlag(evaluateFlag);
        return resolveOwnShadingSet != TriBool._invalid_bool && resolveOwnShadingSet == TriBool._true;
    }

    /**
     * Bit 0x40 is shared with the font name, so an explicit name also makes this resolve to false.
     * shouldInherit always allows an unset state, and the walk over resolveRef stops at the first
     * definite answer.
     */
    private TriBool resolveOwnShadingSet(final boolean b) {
        TriBool triBool = TriBool._invalid_bool;
        if ((this.flags & 0x40) != 0x0) {
            triBool = (this.usesOwnShading ? TriBool._true : TriBool._false);
        }
        else if (this.shouldInherit(TriBool._invalid_bool)) {
            final CellStyleResolver celStylRes = createResolver(b, TriBool._invalid_bool == TriBool._invalid_bool);
            final FlagHolder bool = new FlagHolder(false);
            CharStyle cha;
            while ((cha = celStylRes.resolveRef(bool)) != null && (triBool = cha.resolveOwnShadingSet(false)) == TriBool._invalid_bool) {}
            celStylRes.release();
        }
        else {
            triBool = TriBool._invalid_bool;
        }
        return triBool;
    }

    public final void setOwnShading(final boolean usesOwnShading) {
        // Switching off only clears the field; bit 0x40 and any stored name are left as they are.
        this.usesOwnShading = usesOwnShading;
        if (usesOwnShading) {
            // Own and base shading exclude each other, and the stored name is dropped because
            // getFontNameValue will not read it.
            this.flags |= 0x40;
            this.usesBaseShading = false;
            if (this.fontName != null) {
                this.fontName.release();
                this.fontName = null;
            }
        }
    }

    public final boolean isBaseShadingSet() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final TriBool resolveBaseShadingSet = this.resolveBaseShadingSet(true);
        super.evaluateFlag(evaluateFlag);
        return resolveBaseShadingSet != TriBool._invalid_bool && resolveBaseShadingSet == TriBool._true;
    }

    /**
     * Same as resolveOwnShadingSet, applied to the base shading switch; at most one of the two
     * resolves to true within a single style.
     */
    private TriBool resolveBaseShadingSet(final boolean b) {
        TriBool triBool = TriBool._invalid_bool;
        if ((this.flags & 0x40) != 0x0) {
            triBool = (this.usesBaseShading ? TriBool._true : TriBool._false);
        }
        else if (this.shouldInherit(TriBool._invalid_bool)) {
            final CellStyleResolver celStylRes = createResolver(true, TriBool._invalid_bool == TriBool._invalid_bool);
            final FlagHolder bool = new FlagHolder(false);
            CharStyle cha;
            while ((cha = celStylRes.resolveRef(bool)) != null && (triBool = cha.resolveBaseShadingSet(true)) == TriBool._invalid_bool) {}
            celStylRes.release();
        }
        else {
            triBool = TriBool._invalid_bool;
        }
        return triBool;
    }

    /**
     * Builds a mirror of the child layout node and asks it for its style; returns null when the
     * child is not a LayoutNode or no mirror can be made.
     */
    public CharStyle getParentStyle() {
        final DocumentLayoutHelper child = super.getChild();
        if (child instanceof LayoutNode) {
            final LayoutNode mirror = ((LayoutNode)child).createMirror();
            if (mirror != null) {
                return mirror.getBounds(true);
            }
        }
        return null;
    }

    public final void setBaseShading(final boolean usesBaseShading) {
        // Mirror of setOwnShading: switching on raises bit 0x40, clears own shading and drops the
        // stored name.
        this.usesBaseShading = usesBaseShading;
        if (usesBaseShading) {
            this.flags |= 0x40;
            this.usesOwnShading = false;
            if (this.fontName != null) {
                this.fontName.release();
                this.fontName = null;
            }
        }
    }

    /**
     * On failure writes normal into capsProps but returns false.
     */
    public final boolean fetchCapsType(CapsProps capsProps) {
        boolean result = false;
        boolean flag = super.evaluateFlag(true);
        CapsStyle capsStyle;
        if ((capsStyle = resolveCapsType(true)) == CapsStyle._dcs_invalid) {
            capsProps.caps = CapsStyle._dcs_normal;
        }
        else {
            capsProps.caps = capsStyle;
            result = true;
        }
        super.evaluateFlag(flag);
        return result;
    }

    public final CapsStyle getCapsType() {
        boolean flag = super.evaluateFlag(true);
        CapsStyle capsStyle = resolveCapsType(true);
        super.evaluateFlag(flag);
        return (capsStyle == CapsStyle._dcs_invalid) ? CapsStyle._dcs_normal : capsStyle;
    }

    /**
     * Small caps wins over all caps. For example, small true gives small caps; small false and all
     * true give all caps; both unset give _dcs_invalid.
     */
    private CapsStyle resolveCapsType(boolean shouldClear) {
        CapsStyle capsStyle = CapsStyle._dcs_invalid;
        TriBool resolveSmallCaps = resolveSmallCaps(true);
        TriBool resolveAllCaps = resolveAllCaps(true);
        if (resolveSmallCaps == TriBool._true) {
            capsStyle = CapsStyle._dcs_small_caps;
        }
        else if (resolveAllCaps == TriBool._true) {
            capsStyle = CapsStyle._dcs_all_caps;
        }
        else if (resolveSmallCaps == TriBool._false || resolveAllCaps == TriBool._false) {
            capsStyle = CapsStyle._dcs_normal;
        }
        return capsStyle;
    }

    /**
     * Local fields only, with the same precedence as resolveCapsType.
     */
    private CapsStyle capsFromFlags() {
        CapsStyle capsStyle = CapsStyle._dcs_normal;
        boolean b = smallCaps;
        boolean b2 = allCaps;
        if (b) {
            capsStyle = CapsStyle._dcs_small_caps;
        }
        else if (b2) {
            capsStyle = CapsStyle._dcs_all_caps;
        }
        return capsStyle;
    }

    public final boolean isSmallCaps() {
        boolean flag = super.evaluateFlag(true);
        boolean result = resolveSmallCaps(true) == TriBool._true;
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Toggle resolution like resolveBold, driven by bit 0x400, which small caps shares with all
     * caps.
     */
    private TriBool resolveSmallCaps(boolean shouldClear) {
        TriBool triBool = TriBool._invalid_bool;
        TriBool triBool2 = TriBool._invalid_bool;
        TriBool triBool3 = TriBool._invalid_bool;
        TriBool triBool4 = TriBool._invalid_bool;
        TriBool triBool5 = TriBool._invalid_bool;
        TriBool triBool6 = TriBool._invalid_bool;
        if ((this.flags & 0x400) != 0x0) {
            triBool6 = (this.smallCaps ? TriBool._true : TriBool._false);
            switch (AreaTypeMap.runKindMap[this.getKind() - 1]) {
                case 1:
                    triBool2 = triBool6;
                    break;
                case 2:
                    triBool3 = triBool6;
                    break;
                case 3:
                    triBool4 = triBool6;
                    break;
                case 4:
                    triBool5 = triBool6;
                    break;
            }
        }
        if (this.shouldInherit(triBool6)) {
            CellStyleResolver celStylRes = createResolver(shouldClear, triBool6 == TriBool._invalid_bool);
            FlagHolder bool = new FlagHolder(false);
            CharStyle cha;
            while ((cha = celStylRes.resolveRef(bool)) != null) {
                triBool6 = cha.resolveSmallCaps(false);
                if (triBool6 == TriBool._invalid_bool) {
                    continue;
                }
                switch (AreaTypeMap.runKindMap[cha.getKind() - 1]) {
                    case 1: {
                        if (triBool2 != triBool) {
                            continue;
                        }
                        triBool2 = triBool6;
                        continue;
                    }
                    case 2: {
                        if (triBool3 != triBool) {
                            continue;
                        }
                        triBool3 = triBool6;
                        continue;
                    }
                    case 3: {
                        if (triBool4 != triBool) {
                            continue;
                        }
                        triBool4 = triBool6;
                        continue;
                    }
                    case 4: {
                        if (triBool5 != triBool) {
                            continue;
                        }
                        triBool5 = triBool6;
                        continue;
                    }
                }
            }
            celStylRes.release();
        }
        if (triBool5 == triBool) {
            if (triBool2 == triBool && triBool3 == triBool && triBool4 == triBool) {
                triBool5 = triBool;
            }
            else if ((triBool2 == TriBool._true) ^ (triBool3 == TriBool._true) ^ (triBool4 == TriBool._true)) {
                triBool5 = TriBool._true;
            }
            else {
                triBool5 = TriBool._false;
            }
        }
        return triBool5;
    }

    public final boolean isAllCaps() {
        boolean flag = super.evaluateFlag(true);
        boolean result = (resolveAllCaps(true) == TriBool._true);
        super.evaluateFlag(flag);
        return result;
    }

    /**
     * Same toggle resolution over the allCaps field under the shared bit 0x400.
     */
    private TriBool resolveAllCaps(boolean shouldClear) {
        TriBool triBool = TriBool._invalid_bool;
        TriBool triBool2 = TriBool._invalid_bool;
        TriBool triBool3 = TriBool._invalid_bool;
        TriBool triBool4 = TriBool._invalid_bool;
        TriBool triBool5 = TriBool._invalid_bool;
        TriBool triBool6 = TriBool._invalid_bool;
        if ((this.flags & 0x400) != 0x0) {
            triBool6 = (this.allCaps ? TriBool._true : TriBool._false);
            switch (AreaTypeMap.runKindMap[this.getKind() - 1]) {
                case 1:
                    triBool2 = triBool6;
                    break;
                case 2:
                    triBool3 = triBool6;
                    break;
                case 3:
                    triBool4 = triBool6;
                    break;
                case 4:
                    triBool5 = triBool6;
                    break;
            }
        }
        if (this.shouldInherit(triBool6)) {
            CellStyleResolver celStylRes = createResolver(shouldClear, triBool6 == TriBool._invalid_bool);
            FlagHolder bool = new FlagHolder(false);
            CharStyle cha;
            while ((cha = celStylRes.resolveRef(bool)) != null) {
                triBool6 = cha.resolveAllCaps(false);
                if (triBool6 == TriBool._invalid_bool) {
                    continue;
                }
                switch (AreaTypeMap.runKindMap[cha.getKind() - 1]) {
                    case 1: {
                        if (triBool2 != triBool) {
                            continue;
                        }
                        triBool2 = triBool6;
                        continue;
                    }
                    case 2: {
                        if (triBool3 != triBool) {
                            continue;
                        }
                        triBool3 = triBool6;
                        continue;
                    }
                    case 3: {
                        if (triBool4 != triBool) {
                            continue;
                        }
                        triBool4 = triBool6;
                        continue;
                    }
                    case 4: {
                        if (triBool5 != triBool) {
                            continue;
                        }
                        triBool5 = triBool6;
                        continue;
                    }
                }
            }
            celStylRes.release();
        }
        if (triBool5 == triBool) {
            if (triBool2 == triBool && triBool3 == triBool && triBool4 == triBool) {
                triBool5 = triBool;
            }
            else if ((triBool2 == TriBool._true) ^ (triBool3 == TriBool._true) ^ (triBool4 == TriBool._true)) {
                triBool5 = TriBool._true;
            }
            else {
                triBool5 = TriBool._false;
            }
        }
        return triBool5;
    }

    /**
     * Sets both booleans, so at most one is true and normal clears both.
     */
    public final void setCapsType(final CapsStyle capsStyle) {
        this.flags |= 0x400;
        this.setSmallCaps(capsStyle == CapsStyle._dcs_small_caps);
        this.setAllCaps(capsStyle == CapsStyle._dcs_all_caps);
    }

    public final void setSmallCaps(final boolean smallCaps) {
        this.flags |= 0x400;
        this.smallCaps = smallCaps;
    }

    public final void setAllCaps(final boolean allCaps) {
        this.flags |= 0x400;
        this.allCaps = allCaps;
    }

    /**
     * Writes true or false into flagHolder only when outline resolves to a definite state.
     */
    public final boolean fetchOutline(FlagHolder flagHolder) {
        boolean result = false;
        boolean flag = super.evaluateFlag(true);
        TriBool resolveOutline = resolveOutline(true);
        if (resolveOutline != TriBool._invalid_bool) {
            result = true;
            flagHolder.enabled = (resolveOutline != TriBool._invalid_bool && resolveOutline == TriBool._true);
        }
        super.evaluateFlag(flag);
        return result;
    }

    public final boolean isOutline() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final TriBool resolveOutline = this.resolveOutline(true);
        super.evaluateFlag(evaluateFlag);
        return resolveOutline != TriBool._invalid_bool && resolveOutline == TriBool._true;
    }

    /**
     * Toggle resolution like resolveBold, driven by bit 0x800 and the outline field.
     */
    private TriBool resolveOutline(final boolean b) {
        TriBool triBool = TriBool._invalid_bool;
        TriBool triBool2 = TriBool._invalid_bool;
        TriBool triBool3 = TriBool._invalid_bool;
        TriBool triBool4 = TriBool._invalid_bool;
        TriBool triBool5 = TriBool._invalid_bool;
        TriBool triBool6 = TriBool._invalid_bool;
        if ((this.flags & 0x800) != 0x0) {
            triBool6 = (this.outline ? TriBool._true : TriBool._false);
            switch (AreaTypeMap.runKindMap[this.getKind() - 1]) {
                case 1: {
                    triBool2 = triBool6;
                    break;
                }
                case 2: {
                    triBool3 = triBool6;
                    break;
                }
                case 3: {
                    triBool4 = triBool6;
                    break;
                }
                case 4: {
                    triBool5 = triBool6;
                    break;
                }
            }
        }
        if (this.shouldInherit(triBool6)) {
            final CellStyleResolver celStylRes = createResolver(b, triBool6 == TriBool._invalid_bool);
            final FlagHolder bool = new FlagHolder(false);
            CharStyle cha;
            while ((cha = celStylRes.resolveRef(bool)) != null) {
                triBool6 = cha.resolveOutline(false);
                if (triBool6 == TriBool._invalid_bool) {
                    continue;
                }
                switch (AreaTypeMap.runKindMap[cha.getKind() - 1]) {
                    case 1: {
                        if (triBool2 != triBool) {
                            continue;
                        }
                        triBool2 = triBool6;
                        continue;
                    }
                    case 2: {
                        if (triBool3 != triBool) {
                            continue;
                        }
                        triBool3 = triBool6;
                        continue;
                    }
                    case 3: {
                        if (triBool4 != triBool) {
                            continue;
                        }
                        triBool4 = triBool6;
                        continue;
                    }
                    case 4: {
                        if (triBool5 != triBool) {
                            continue;
                        }
                        triBool5 = triBool6;
                        continue;
                    }
                }
            }
            celStylRes.release();
        }
        if (triBool5 == triBool) {
            if (triBool2 == triBool && triBool3 == triBool && triBool4 == triBool) {
                triBool5 = triBool;
            }
            else if ((triBool2 == TriBool._true) ^ (triBool3 == TriBool._true) ^ (triBool4 == TriBool._true)) {
                triBool5 = TriBool._true;
            }
            else {
                triBool5 = TriBool._false;
            }
        }
        return triBool5;
    }

    public final void setOutline(final boolean outline) {
        // Bit 0x800 makes false explicit too, so it blocks inherited outline at this level.
        this.flags |= 0x800;
        this.outline = outline;
    }

    /**
     * Returns the resolved shadow without retaining it; the style it came from keeps ownership.
     */
    public final BorderProps getShadow() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final BorderProps resolveShadow = this.resolveShadow(true);
        super.evaluateFlag(evaluateFlag);
        return resolveShadow;
    }

    /**
     * Explicit shadow when bit 0x1000 is set; otherwise the first non-null inherited shadow.
     */
    private BorderProps resolveShadow(final boolean b) {
        BorderProps shadow = null;
        if ((this.flags & 0x1000) == 0x0) {
            final CellStyleResolver celStylRes = createResolver(b, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null && (shadow = cha.resolveShadow(false)) == null) {}
            celStylRes.release();
        }
        else {
            shadow = this.shadow;
        }
        return shadow;
    }

    /**
     * Releases the current shadow, updates bit 0x1000 to match whether the new one is null, and
     * retains the new one.
     */
    public final void setShadow(final BorderProps shadow) {
        if (this.shadow != null) {
            this.shadow.release();
            this.shadow = null;
        }
        if (shadow != null) {
            this.flags |= 0x1000;
        }
        else {
            this.flags &= 0xFFFFEFFF;
        }
        this.shadow = (BorderProps)((shadow != null) ? shadow.retain() : null);
    }

    /**
     * Creates a shadow owned by this style on first use and raises its bit.
     */
    private BorderProps ensureShadow() {
        if (this.shadow == null) {
            this.flags |= 0x1000;
            this.shadow = new BorderProps(this);
        }
        return this.shadow;
    }

    /**
     * Merges settings from another style through the public setters, so each copied property
     * becomes explicit here. With b true every property is copied whatever the source's bits say;
     * with b false only the source's explicit ones are. A null source with b true resets to fixed
     * values instead.
     */
    public final void copyFrom(final CharStyle charStyle, final boolean b) {
        if (charStyle != null) {
            final char flags = charStyle.getFlags();
            if (b || (flags & 0x1) != 0x0) {
                this.setBold(charStyle.bold);
            }
            if (b || (flags & 0x2) != 0x0) {
                this.setItalic(charStyle.italic);
            }
            if (b || (flags & 0x4) != 0x0) {
                this.setUnderlineType(charStyle.underline);
            }
            if (b || (flags & 0x8) != 0x0) {
                // Goes through the source's getTextColorValue and this style's setTextColorValue,
                // so the text fill is rebuilt as solid and may also change the font index.
                this.setTextColorValue(charStyle.getTextColorValue());
            }
            if (b || (flags & 0x10) != 0x0) {
                this.setHighlightValue(charStyle.highlight);
            }
            if (b || (flags & 0x20) != 0x0) {
                // Copies the effective product; setFontScale then splits it by this style's own
                // factor.
                this.setFontScale(charStyle.fontScale * charStyle.fontScaleFactor);
            }
            // Own shading takes priority over base shading, and an explicit name is copied only
            // when neither is on.
            if (b || (flags & 0x40) != 0x0) {
                if (charStyle.usesOwnShading) {
                    this.setOwnShading(true);
                }
                else if (charStyle.usesBaseShading) {
                    this.setBaseShading(true);
                }
                else {
                    this.setFontName(charStyle.fontName);
                }
            }
            if (b || (flags & 0x80) != 0x0) {
                this.setStrikeType(charStyle.strikeFromFlags());
            }
            if (b || (flags & 0x100) != 0x0) {
                // Both values resolve through the source's inherited styles, and setScriptOffset
                // then picks the position again from the offset's sign.
                this.setScript(charStyle.getScript());
                this.setScriptOffset(charStyle.readScriptOffset());
            }
            if (b || (flags & 0x200) != 0x0) {
                this.setFontIndex(charStyle.font.index);
                // The enabled switch is copied only in full-copy mode; setFontFlag(true) would
                // clear the 0x200 bit that setFontIndex just set.
                if (b) {
                    this.setFontFlag(charStyle.font.enabled);
                }
            }
            if (b || (flags & 0x400) != 0x0) {
                this.setCapsType(charStyle.capsFromFlags());
            }
            if (b || (flags & 0x800) != 0x0) {
                this.setOutline(charStyle.outline);
            }
        }
        else if (b) {
            this.setBold(false);
            this.setItalic(false);
            this.setUnderlined(false);
            this.setTextColorValue(255);
            this.setHighlightValue(-256);
            this.setFontScale(11.0);
            this.setFontName((StringValue)null);
            this.setStrike(false);
            this.setScript(ScriptPosition._dsss_normal);
            this.setScriptOffset(0.0);
            this.setFontIndex(255);
            this.setCapsType(CapsStyle._dcs_normal);
            this.setOutline(false);
        }
    }

    @Override
    public final ChildWrapper getOwner() {
        // Returns a new style bound to the same child and filled by copyTo.
        final CharStyle charStyle = new CharStyle(this.child);
        this.copyTo(charStyle);
        return charStyle;
    }

    @Override
    public final void copyTo(final ChildWrapper target) {
        // The superclass copies its part first; copyFrom then overwrites the low 15 flag bits and
        // every character field.
        super.copyTo(target);
        ((CharStyle)target).copyFrom(this);
    }

    @Override
    public final int getRecordSize(final SlideContext slideContext) {
        // Sizes must match writeTo field for field: 1 bold, 1 italic, 2 underline, 5 at the font
        // position, then 1 strike, 1 double strike, 1 script, 4 color, 4 highlight, 8 scale, 8
        // factor, the name, three caps and outline bytes, a shadow presence byte, and 15 more when
        // a shadow exists.
        int n = super.getRecordSize(slideContext) + 1 + 1 + 2 + 5;
        n += 1;
        n += 1;
        n += 1;
        n += 4;
        n += 4;
        n += 8;
        n += 8;
        n += CurrencyData.stringSize(this.fontName);
        n += 1;
        n += 1;
        n += 1;
        n += 1;
        if (this.shadow != null) {
            n += 15;
        }
        return n;
    }

    @Override
    public final void readFrom(final byte[] array, final IntHolder2 intHolder2, final SlideContext slideContext) {
        super.readFrom(array, intHolder2, slideContext);
        // Reads in exactly the order writeTo writes, with multi-byte values little-endian;
        // intHolder2 is the cursor and is moved past each field.
        this.bold = (array[intHolder2.value] != 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        this.italic = (array[intHolder2.value] != 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        // Two bytes, low then high; for example, bytes 0x01 0x00 give code 1.
        this.underline = UnderlineType.fromCode((char)((array[intHolder2.value] & 0xFF) + ((array[intHolder2.value + 1] & 0xFF) << 8)));
        if (intHolder2 != null) {
            intHolder2.value += 2;
        }
        this.font.readFrom(array, intHolder2);
        this.strike = (array[intHolder2.value] != 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        this.doubleStrike = (array[intHolder2.value] != 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        this.script = ScriptPosition.fromCode(array[intHolder2.value]);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        final int n = (array[intHolder2.value] & 0xFF) + ((array[intHolder2.value + 1] & 0xFF) << 8) + ((array[intHolder2.value + 2] & 0xFF) << 16) + ((array[intHolder2.value + 3] & 0xFF) << 24);
        if (intHolder2 != null) {
            intHolder2.value += 4;
        }
        // The color bytes are always consumed, but they are applied only when bit 0x8, already
        // loaded by the superclass, says the color is explicit.
        if ((this.flags & 0x8) != 0x0) {
            this.setTextColorValue(n);
        }
        this.highlight = (array[intHolder2.value] & 0xFF) + ((array[intHolder2.value + 1] & 0xFF) << 8) + ((array[intHolder2.value + 2] & 0xFF) << 16) + ((array[intHolder2.value + 3] & 0xFF) << 24);
        if (intHolder2 != null) {
            intHolder2.value += 4;
        }
        // Both doubles are read with ByteBuffer in little-endian order to match putDouble in
        // writeTo.
        this.fontScale = ByteBuffer.wrap(array, intHolder2.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (intHolder2 != null) {
            intHolder2.value += 8;
        }
        this.fontScaleFactor = ByteBuffer.wrap(array, intHolder2.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (intHolder2 != null) {
            intHolder2.value += 8;
        }
        final ValueHolder valueHolder = new ValueHolder();
        CurrencyData.readCharList(array, intHolder2, valueHolder);
        // The previous name is released before take() hands over the newly read value.
        if (this.fontName != null) {
            this.fontName.release();
            this.fontName = null;
        }
        this.fontName = (StringValue)valueHolder.take();
        this.smallCaps = (array[intHolder2.value] != 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        this.allCaps = (array[intHolder2.value] != 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        this.outline = (array[intHolder2.value] != 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        final boolean b = array[intHolder2.value] != 0;
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        // The presence byte decides whether a shadow body follows; ensureShadow creates one if
        // needed and reads into it in place.
        if (b) {
            this.ensureShadow().readFrom(array, intHolder2);
        }
    }

    @Override
    public final void writeTo(final byte[] array, final IntHolder2 intHolder2, final SlideContext slideContext) {
        // Writes a fixed layout that readFrom and getRecordSize rely on, so any change must be
        // made in all three.
        super.writeTo(array, intHolder2, slideContext);
        array[intHolder2.value] = (byte)(this.bold ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        array[intHolder2.value] = (byte)(this.italic ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        // Underline code as two bytes, low byte first.
        array[intHolder2.value] = (byte)(short)this.underline.code;
        array[intHolder2.value + 1] = (byte)((short)this.underline.code >>> 8 & 0xFF);
        if (intHolder2 != null) {
            intHolder2.value += 2;
        }
        this.font.writeTo(array, intHolder2);
        array[intHolder2.value] = (byte)(this.strike ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        array[intHolder2.value] = (byte)(this.doubleStrike ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        array[intHolder2.value] = (byte)this.script.code;
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        // Packed text color, little-endian; the last byte is the top 8 bits shifted down by 24.
        array[intHolder2.value] = (byte)this.getTextColorValue();
        array[intHolder2.value + 1] = (byte)(this.getTextColorValue() >>> 8 & 0xFF);
        array[intHolder2.value + 2] = (byte)(this.getTextColorValue() >>> 16 & 0xFF);
        array[intHolder2.value + 3] = (byte)((this.getTextColorValue() & 0xFF000000) >> 24);
        if (intHolder2 != null) {
            intHolder2.value += 4;
        }
        array[intHolder2.value] = (byte)this.highlight;
        array[intHolder2.value + 1] = (byte)(this.highlight >>> 8 & 0xFF);
        array[intHolder2.value + 2] = (byte)(this.highlight >>> 16 & 0xFF);
        array[intHolder2.value + 3] = (byte)((this.highlight & 0xFF000000) >> 24);
        if (intHolder2 != null) {
            intHolder2.value += 4;
        }
        ByteBuffer.wrap(array, intHolder2.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.fontScale);
        if (intHolder2 != null) {
            intHolder2.value += 8;
        }
        ByteBuffer.wrap(array, intHolder2.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.fontScaleFactor);
        if (intHolder2 != null) {
            intHolder2.value += 8;
        }
        CurrencyData.writeStringBytes(array, intHolder2, this.fontName);
        array[intHolder2.value] = (byte)(this.smallCaps ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        array[intHolder2.value] = (byte)(this.allCaps ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        array[intHolder2.value] = (byte)(this.outline ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        // Presence byte for the shadow; its body follows only when the byte is 1.
        array[intHolder2.value] = (byte)((this.shadow != null) ? 1 : 0);
        if (intHolder2 != null) {
            ++intHolder2.value;
        }
        if (this.shadow != null) {
            this.shadow.writeTo(array, intHolder2);
        }
    }

    /**
     * Compares local fields only, not inherited values or flag bits; glow and text fill are
     * compared only through getTextColorValue.
     */
    public final boolean sameAs(final CharStyle charStyle) {
        boolean b = true;
        if (this.bold != charStyle.bold) {
            b = false;
        }
        else if (this.italic != charStyle.italic) {
            b = false;
        }
        else if (this.underline != charStyle.underline) {
            b = false;
        }
        else if (!this.font.matches(charStyle.font)) {
            b = false;
        }
        else if (this.strike != charStyle.strike) {
            b = false;
        }
        else if (this.doubleStrike != charStyle.doubleStrike) {
            b = false;
        }
        else if (this.script != charStyle.script) {
            b = false;
        }
        else if (this.getTextColorValue() != charStyle.getTextColorValue()) {
            b = false;
        }
        else if (this.highlight != charStyle.highlight) {
            b = false;
        }
        else if (this.fontScale != charStyle.fontScale) {
            b = false;
        }
        else if (this.fontScaleFactor != charStyle.fontScaleFactor) {
            b = false;
        }
        else if (this.usesOwnShading) {
            b = charStyle.usesOwnShading;
        }
        else if (this.usesBaseShading) {
            b = charStyle.usesBaseShading;
        }
        else if (!CurrencyData.sameValue(this.fontName, charStyle.fontName)) {
            b = false;
        }
        // The caps, outline and shadow checks run only after the first group matched. Shadows must
        // both be null, or both present and isSameAs.
        if (b && (this.smallCaps != charStyle.smallCaps || this.allCaps != charStyle.allCaps || this.outline != charStyle.outline || (this.shadow != null && charStyle.shadow == null) || (this.shadow == null && charStyle.shadow != null) || (this.shadow != null && charStyle.shadow != null && !this.shadow.isSameAs(charStyle.shadow)))) {
            b = false;
        }
        return b;
    }

    /**
     * Returns the resolved glow without retaining it.
     */
    public final GradientShape getGlow() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final GradientShape resolveGlow = this.resolveGlow(true);
        super.evaluateFlag(evaluateFlag);
        return resolveGlow;
    }

    /**
     * Explicit glow when bit 0x4000 is set; otherwise the first non-null inherited glow.
     */
    private GradientShape resolveGlow(final boolean b) {
        GradientShape glow = null;
        if ((this.flags & 0x4000) == 0x0) {
            final CellStyleResolver celStylRes = createResolver(b, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null && (glow = cha.resolveGlow(false)) == null) {}
            celStylRes.release();
        }
        else {
            glow = this.glow;
        }
        return glow;
    }

    /**
     * Creates a glow owned by this style on first use and raises bit 0x4000.
     */
    public final GradientShape ensureGlow() {
        if (this.glow == null) {
            this.flags |= 0x4000;
            this.glow = new GradientShape(this);
        }
        return this.glow;
    }

    /**
     * Releases the old glow, updates bit 0x4000 to match, and retains the new one.
     */
    private void setGlow(final GradientShape glow) {
        if (this.glow != null) {
            this.glow.release();
            this.glow = null;
        }
        if (glow != null) {
            this.flags |= 0x4000;
        }
        else {
            this.flags &= 0xFFFFBFFF;
        }
        this.glow = (GradientShape)((glow != null) ? glow.retain() : null);
    }

    /**
     * Returns the resolved fill without retaining it.
     */
    public final Fill getTextFill() {
        final boolean evaluateFlag = super.evaluateFlag(true);
        final Fill resolveTextFill = this.resolveTextFill(true);
        super.evaluateFlag(evaluateFlag);
        return resolveTextFill;
    }

    /**
     * Explicit fill when bit 0x2000 is set; otherwise the first non-null inherited fill.
     */
    private Fill resolveTextFill(final boolean b) {
        Fill textFill = null;
        if ((this.flags & 0x2000) == 0x0) {
            final CellStyleResolver celStylRes = createResolver(b, true);
            CharStyle cha;
            while ((cha = celStylRes.resolveDefault()) != null && (textFill = cha.resolveTextFill(false)) == null) {}
            celStylRes.release();
        }
        else {
            textFill = this.textFill;
        }
        return textFill;
    }

    /**
     * Creates the fill on first use, raising bit 0x2000; setTextColorValue relies on this.
     */
    public final Fill ensureTextFill() {
        if (this.textFill == null) {
            this.flags |= 0x2000;
            this.textFill = new Fill(this);
        }
        return this.textFill;
    }

    /**
     * Releases the old fill, updates bit 0x2000 to match, and retains the new one.
     */
    private void setTextFill(final Fill textFill) {
        if (this.textFill != null) {
            this.textFill.release();
            this.textFill = null;
        }
        if (textFill != null) {
            this.flags |= 0x2000;
        }
        else {
            this.flags &= 0xFFFFDFFF;
        }
        this.textFill = (Fill)((textFill != null) ? textFill.retain() : null);
    }

    // walks the styles this one inherits from
    public CellStyleResolver createResolver(boolean shouldClear, boolean inherit) {
        // A new resolver is created on each call, and every caller in this class releases it once
        // its walk ends.
        return new CellStyleResolver(this, shouldClear, inherit);
    }
}
