package formula;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Static XML helpers of the engine: attribute values read and written on XmlElement, OOXML
 * boolean/number/colour text, OPC part and zip entry names, and the zip entries of a package.
 * Several names stand for one helper; they delegate to it.
 */
public final class XmlUtils {
    private XmlUtils() {}

    // ---- text values ----

    /** xsd:boolean and the WordprocessingML on/off values: "1", "true" and "on" are true. */
    public static boolean parseBoolean(StringValue s) {
        if (s == null) return false;
        String v = s.toString().trim();
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on");
    }
    public static boolean parseBool(StringValue s) { return parseBoolean(s); }
    public static boolean toBoolean(StringValue s) { return parseBoolean(s); }
    public static boolean parseBoolValue(StringValue s) { return parseBoolean(s); }
    public static boolean isTrueValue(StringValue s) { return parseBoolean(s); }
    public static boolean parseOnOff(StringValue s) { return parseBoolean(s); }
    public static boolean validate(StringValue s) { return parseBoolean(s); }
    public static boolean validateValue(StringValue s) { return parseBoolean(s); }
    public static boolean checkValue(StringValue s) { return parseBoolean(s); }

    public static StringValue toBoolValue(boolean b) { return new StringValue(b ? "1" : "0"); }
    public static StringValue toBoolElc(boolean b) { return toBoolValue(b); }
    public static StringValue boolToText(boolean b) { return toBoolValue(b); }

    public static int toInt(StringValue s) { return s == null ? 0 : s.toInt(); }

    /** A CSS/VML length in points: pt, in, cm, mm, pc, px and emu units; a bare number is points. */
    public static double parseLength(StringValue s) {
        if (s == null) return 0.0;
        String v = s.toString().trim().toLowerCase(Locale.ROOT);
        double scale = 1.0;
        String[][] units = {{"pt", "1"}, {"in", "72"}, {"cm", "28.346456692913385"}, {"mm", "2.834645669291339"},
            {"pc", "12"}, {"px", "0.75"}, {"emu", "0.00007874015748031496"}};
        for (String[] u : units) {
            if (v.endsWith(u[0])) {
                v = v.substring(0, v.length() - u[0].length()).trim();
                scale = Double.parseDouble(u[1]);
                break;
            }
        }
        try {
            return Double.parseDouble(v) * scale;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    static String formatDouble(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
        return Double.toString(d);
    }

    /** DrawingML alpha: an opacity of 0..1 in thousandths of a percent. */
    public static StringValue alphaValue(double opacity) { return new StringValue(Integer.toString((int) Math.round(opacity * 100000.0))); }

    /** DrawingML rotation: degrees in 60000ths. */
    public static StringValue rotationValue(double degrees) { return new StringValue(Long.toString(Math.round(degrees * 60000.0))); }

    /** Arrow head width and length: 0 small, 1 medium, 2 large. */
    public static StringValue lengthValue(double size) {
        int n = (int) Math.round(size);
        return new StringValue(n <= 0 ? "sm" : n == 1 ? "med" : "lg");
    }

    // ---- colours ----
    // The engine holds colours as RGBA (0xRRGGBBAA): 255 is opaque black, -256 (alpha 0) none.

    private static final String[] HIGHLIGHT_NAMES = {"black", "blue", "cyan", "green", "magenta", "red", "yellow", "white",
        "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow", "darkGray", "lightGray"};
    static final int[] HIGHLIGHT_RGB = {0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
        0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0};

    /**
     * An RGBA colour as text. FIRST gives RRGGBB, SECOND AARRGGBB, THIRD the nearest highlight
     * name. upperCase picks the hex digit case; with noneWhenClear a colour of alpha 0 gives "none".
     */
    public static StringValue toColorText(int rgba, int form, boolean upperCase, boolean unused1, boolean unused2, boolean noneWhenClear) {
        int alpha = rgba & 255, rgb = rgba >>> 8;
        if (noneWhenClear && alpha == 0) return new StringValue("none");
        String s;
        if (form == OrderedConstants.THIRD) {
            int best = 0;
            long bestDist = Long.MAX_VALUE;
            for (int i = 0; i < HIGHLIGHT_RGB.length; i++) {
                int c = HIGHLIGHT_RGB[i];
                long dr = ((c >> 16) & 255) - ((rgb >> 16) & 255), dg = ((c >> 8) & 255) - ((rgb >> 8) & 255), db = (c & 255) - (rgb & 255);
                long d = dr * dr + dg * dg + db * db;
                if (d < bestDist) { bestDist = d; best = i; }
            }
            return new StringValue(HIGHLIGHT_NAMES[best]);
        } else if (form == OrderedConstants.SECOND) {
            s = String.format("%02X%06X", alpha, rgb);
        } else {
            s = String.format("%06X", rgb);
        }
        return new StringValue(upperCase ? s : s.toLowerCase(Locale.ROOT));
    }
    public static StringValue toColorText(int rgba, int form, boolean upperCase, boolean a, boolean b) { return toColorText(rgba, form, upperCase, a, b, false); }
    public static StringValue toColorString(int rgba, int form, boolean upperCase, boolean a, boolean b) { return toColorText(rgba, form, upperCase, a, b, false); }
    public static StringValue colorValueOf(int rgba, int form, boolean upperCase, boolean a, boolean b) { return toColorText(rgba, form, upperCase, a, b, false); }
    public static StringValue resolveEnumValue(int rgba, int form, boolean upperCase, boolean a, boolean b) { return toColorText(rgba, form, upperCase, a, b, false); }
    public static StringValue resolveEnumValue(int rgba, int form, boolean upperCase, boolean a, boolean b, boolean noneWhenClear) { return toColorText(rgba, form, upperCase, a, b, noneWhenClear); }

    /** Hex AARRGGBB or RRGGBB (opaque; an optional leading '#') as RGBA. Bad text gives dflt. */
    public static int parseArgb(StringValue s, int dflt) {
        if (s == null) return dflt;
        String v = s.toString().trim();
        if (v.startsWith("#")) v = v.substring(1);
        if (v.length() != 6 && v.length() != 8) return dflt;
        try {
            long n = Long.parseLong(v, 16);
            int argb = v.length() == 6 ? (int) (0xFF000000L | n) : (int) n;
            return (argb << 8) | (argb >>> 24);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A VML colour: "#RGB", "#RRGGBB" or a highlight/basic colour name, as opaque RGBA; otherwise dflt. */
    public static int parseColor(StringValue s, int dflt) {
        if (s == null) return dflt;
        String v = s.toString().trim();
        int sp = v.indexOf(' ');
        if (sp > 0) v = v.substring(0, sp);
        if (v.startsWith("#")) {
            v = v.substring(1);
            if (v.length() == 3) v = "" + v.charAt(0) + v.charAt(0) + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2);
            if (v.length() != 6) return dflt;
            try {
                return (Integer.parseInt(v, 16) << 8) | 0xFF;
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
        for (int i = 0; i < HIGHLIGHT_NAMES.length; i++)
            if (HIGHLIGHT_NAMES[i].equalsIgnoreCase(v)) return (HIGHLIGHT_RGB[i] << 8) | 0xFF;
        return dflt;
    }

    // ---- attributes ----

    public static boolean readBoolAttr(XmlElement e, String name, boolean dflt) {
        StringValue s = e.getAttributeString(name);
        if (s == null) return dflt;
        boolean b = parseBoolean(s);
        s.release();
        return b;
    }
    public static boolean readBoolean(XmlElement e, String name, boolean dflt) { return readBoolAttr(e, name, dflt); }
    public static boolean getAttrBool(XmlElement e, String name, boolean dflt) { return readBoolAttr(e, name, dflt); }
    public static boolean readAttribute(XmlElement e, String name, boolean dflt) { return readBoolAttr(e, name, dflt); }

    /** _invalid_bool when the attribute is absent. */
    public static TriBool readTriBool(XmlElement e, String name) {
        StringValue s = e.getAttributeString(name);
        if (s == null) return TriBool._invalid_bool;
        boolean b = parseBoolean(s);
        s.release();
        return b ? TriBool._true : TriBool._false;
    }
    public static TriBool readTriState(XmlElement e, String name) { return readTriBool(e, name); }
    public static TriBool getTriBool(XmlElement e, String name) { return readTriBool(e, name); }
    public static TriBool getAttrTriState(XmlElement e, String name) { return readTriBool(e, name); }

    public static int readIntAttr(XmlElement e, String name, int dflt) {
        StringValue s = e.getAttributeString(name);
        if (s == null) return dflt;
        int v = s.toInt();
        s.release();
        return v;
    }
    public static int readInt(XmlElement e, String name, int dflt) { return readIntAttr(e, name, dflt); }
    public static int getInt(XmlElement e, String name, int dflt) { return readIntAttr(e, name, dflt); }
    public static int getAttrInt(XmlElement e, String name, int dflt) { return readIntAttr(e, name, dflt); }
    public static int readAttribute(XmlElement e, String name, int dflt) { return readIntAttr(e, name, dflt); }

    public static double readDoubleAttr(XmlElement e, String name, double dflt) {
        StringValue s = e.getAttributeString(name);
        if (s == null) return dflt;
        double v = s.toDouble();
        s.release();
        return v;
    }
    public static double readDoubleAttribute(XmlElement e, String name, double dflt) { return readDoubleAttr(e, name, dflt); }

    public static void setAttrBool(XmlElement e, String name, boolean b) {
        StringValue s = toBoolValue(b);
        e.setNamedAttribute(name, s);
        s.release();
    }
    public static void writeBoolAttr(XmlElement e, String name, boolean b) { setAttrBool(e, name, b); }
    public static void setBool(XmlElement e, String name, boolean b) { setAttrBool(e, name, b); }
    public static void writeBool(XmlElement e, String name, boolean b) { setAttrBool(e, name, b); }

    public static void setIntAttr(XmlElement e, String name, int v) { e.setIntAttribute(name, v); }
    public static void setAttrInt(XmlElement e, String name, int v) { e.setIntAttribute(name, v); }
    public static void setIntAttribute(XmlElement e, String name, int v) { e.setIntAttribute(name, v); }
    public static void setInt(XmlElement e, String name, int v) { e.setIntAttribute(name, v); }
    public static void writeIntAttr(XmlElement e, String name, int v) { e.setIntAttribute(name, v); }

    public static void setAttrDouble(XmlElement e, String name, double v) {
        StringValue s = new StringValue(formatDouble(v));
        e.setNamedAttribute(name, s);
        s.release();
    }
    public static void writeDoubleAttr(XmlElement e, String name, double v) { setAttrDouble(e, name, v); }

    /** The relationship id of an element: its r:embed, r:id, r:link or id attribute. */
    public static StringValue readRelationshipId(XmlElement e) {
        if (e == null) return null;
        for (String name : new String[] {"r:embed", "r:id", "r:link", "id"}) {
            StringValue s = e.getAttributeString(name);
            if (s != null) return s;
        }
        return null;
    }
    public static StringValue getTargetId(XmlElement e) { return readRelationshipId(e); }

    /** The xml declaration: version 1.0, UTF-8, standalone. */
    public static void initAttributes(XmlElement decl) {
        decl.setText(new StringValue("xml"));
        decl.putAttribute("version", new StringValue("1.0"));
        decl.putAttribute("encoding", new StringValue("UTF-8"));
        decl.putAttribute("standalone", new StringValue("yes"));
    }
    public static void initHeader(XmlElement decl) { initAttributes(decl); }
    public static void initDocument(XmlElement decl) { initAttributes(decl); }

    // ---- text body properties ----

    private static final double EMU_PER_INCH = 914400.0;

    /** An a:bodyPr inset (EMU) along the chain, in inches; false leaves inches as it was. */
    private static boolean readInset(TextBodyChain chain, String attr, Accumulator inches) {
        LiteralValue v = chain == null ? null : chain.findValue(new StringValue("a"), "bodyPr", attr);
        if (v == null) return false;
        inches.total = v.toDouble() / EMU_PER_INCH;
        return true;
    }
    public static boolean readLeftInset(TextBodyChain chain, Accumulator inches) { return readInset(chain, "lIns", inches); }
    public static boolean readRightInset(TextBodyChain chain, Accumulator inches) { return readInset(chain, "rIns", inches); }
    public static boolean readTopInset(TextBodyChain chain, Accumulator inches) { return readInset(chain, "tIns", inches); }
    public static boolean readBottomInset(TextBodyChain chain, Accumulator inches) { return readInset(chain, "bIns", inches); }
    public static boolean readMarginA(TextBodyChain chain, Accumulator inches) { return readLeftInset(chain, inches); }
    public static boolean readMarginB(TextBodyChain chain, Accumulator inches) { return readRightInset(chain, inches); }
    public static boolean readMarginC(TextBodyChain chain, Accumulator inches) { return readTopInset(chain, inches); }
    public static boolean readMarginD(TextBodyChain chain, Accumulator inches) { return readBottomInset(chain, inches); }

    /** The a:bodyPr anchor ("t", "ctr", "b") and anchorCtr of the shape or what it inherits. */
    public static boolean readAnchor(ShapeProperties2 props, TextAnchorHolder holder) {
        LiteralValue v = props == null ? null : props.findValue(new StringValue("a"), "bodyPr", "anchor");
        if (v == null) return false;
        StringValue anchor = v.unquoted(true);
        String a = anchor == null ? "" : anchor.toString();
        if (anchor != null) anchor.release();
        LiteralValue ctr = props.findValue(new StringValue("a"), "bodyPr", "anchorCtr");
        boolean centred = false;
        if (ctr != null) {
            StringValue c = ctr.unquoted(true);
            centred = parseBoolean(c);
            if (c != null) c.release();
        }
        if (a.equals("ctr") || a.equals("just") || a.equals("dist"))
            holder.value = centred ? TextAnchor2._etat_middle_centered : TextAnchor2._etat_middle;
        else if (a.equals("b"))
            holder.value = centred ? TextAnchor2._etat_bottom_centered : TextAnchor2._etat_bottom;
        else
            holder.value = centred ? TextAnchor2._etat_top_centered : TextAnchor2._etat_top;
        return true;
    }
    public static boolean resolveAnchorFromProps(ShapeProperties2 props, TextAnchorHolder holder) { return readAnchor(props, holder); }

    /**
     * The shrink-on-overflow fit of a text body (or of its bodyPr): a:normAutofit's fontScale
     * and lnSpcReduction as fractions. False when the body has no normAutofit.
     */
    public static boolean resolveStyleSize(XmlElement body, Accumulator fontScale, Accumulator spacingReduction) {
        if (body == null) return false;
        XmlElement bodyPr = body.findChildNamed("a:bodyPr", 0);
        if (bodyPr == null) bodyPr = body.findChildNamed("wps:bodyPr", 0);
        if (bodyPr == null) bodyPr = body;
        XmlElement fit = bodyPr.findChildNamed("a:normAutofit", 0);
        if (fit == null) return false;
        fontScale.total = readDoubleAttr(fit, "fontScale", 100000.0) / 100000.0;
        spacingReduction.total = readDoubleAttr(fit, "lnSpcReduction", 0.0) / 100000.0;
        return true;
    }
    // ---- DrawingML shapes of workbooks and documents (ShapeHandler) ----

    /**
     * The base style of a shape: its style element (the *:style child, with lnRef, fillRef,
     * effectRef and fontRef) goes in the holder; a shape without one leaves the holder alone.
     */
    public static void applyStyle(XmlElement shape, ValueHolder holder) {
        StringValue prefix = shape.prefix();
        XmlElement style = shape.findQualifiedChild(prefix, "style", 0);
        if (prefix != null) prefix.release();
        if (style != null) holder.assign(style);
    }

    /** The shape takes the rect (x, y, width and height) as its frame. */
    public static void applyShapeStyle(Shape2 shape, XmlElement shapeProperties, Rect2 rect) {
        shape.setBounds(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
    }

    public static boolean readPair(XmlElement body, Accumulator fontScale, Accumulator spacingReduction) { return resolveStyleSize(body, fontScale, spacingReduction); }
    public static boolean readScale(XmlElement body, Accumulator fontScale, Accumulator spacingReduction) { return resolveStyleSize(body, fontScale, spacingReduction); }

    // ---- presentation shape elements ----

    /**
     * The preset geometry's adjust value of a p:sp (a triangle's apex, a rounded rectangle's corner
     * level), as a fraction: PresentationBuilder's setLineWidth and setRoundRectGeometry pass it.
     */
    public static void applyLineWidth(XmlElement shape, double points) {
        applyEffectAlpha(shape, points);
    }

    private static XmlElement guideList(XmlElement shape) {
        XmlElement spPr = shape.findChildNamed("p:spPr", 0);
        XmlElement geom = spPr == null ? null : spPr.findChildNamed("a:prstGeom", 0);
        return geom == null ? null : geom.obtainChild("a:avLst", false);
    }

    /** Drops the preset geometry's adjust values, so its defaults apply. */
    public static void clearEffects(XmlElement shape) {
        XmlElement av = guideList(shape);
        if (av != null)
            while (av.removeChildNamed("a:gd") >= 0) { }
    }
    public static void clearOutline(XmlElement shape) { clearEffects(shape); }

    /** Sets the preset geometry's adjust value to size (a fraction, in 100000ths). */
    public static void applyEffectAlpha(XmlElement shape, double size) {
        XmlElement av = guideList(shape);
        if (av == null) return;
        while (av.removeChildNamed("a:gd") >= 0) { }
        XmlElement gd = av.obtainChild("a:gd", false);
        gd.setAttribute("name", new StringValue("adj"));
        gd.setAttribute("fmla", new StringValue("val " + Math.round(size * 100000.0)));
    }

    /** A line end's DrawingML type. */
    public static StringValue fromCode(ArrowType type) {
        switch (type) {
            case _as_arrow: case _as_line: return new StringValue("arrow");
            case _as_stealth: return new StringValue("stealth");
            case _as_diamond: return new StringValue("diamond");
            case _as_oval: return new StringValue("oval");
            case _as_triangle: return new StringValue("triangle");
            default: return new StringValue("none");
        }
    }

    /** The media part name pattern (one %d for the id) of an image kind; null for an unknown kind. */
    public static StringValue imageExtension(ImageType kind) {
        String ext;
        switch (kind) {
            case _it_png: ext = "png"; break;
            case _it_jpeg: ext = "jpeg"; break;
            case _it_gif: ext = "gif"; break;
            case _it_tiff: ext = "tiff"; break;
            case _it_emf: ext = "emf"; break;
            case _it_wmf: ext = "wmf"; break;
            case _it_dib: ext = "bmp"; break;
            case _it_pict: ext = "pict"; break;
            default: return null;
        }
        return new StringValue("media/image%d." + ext);
    }

    /** The placeholder element of a p:sp (p:nvSpPr/p:nvPr/p:ph); null when it is no placeholder. */
    public static XmlElement findPlaceholder(XmlElement shape) {
        XmlElement nvSpPr = shape == null ? null : shape.findChildNamed("p:nvSpPr", 0);
        XmlElement nvPr = nvSpPr == null ? null : nvSpPr.findChildNamed("p:nvPr", 0);
        return nvPr == null ? null : nvPr.findChildNamed("p:ph", 0);
    }

    /** Binary slide text spacing: zero and above is a percentage of the line, below zero master units. */
    public static boolean isPercentValue(short value) { return value >= 0; }

    // ---- part and entry names ----

    /** The zip entry name of a part name: the same path without its leading '/'. */
    public static StringValue toEntryName(StringValue partName) {
        if (partName == null) return null;
        String v = partName.toString();
        while (v.startsWith("/")) v = v.substring(1);
        return new StringValue(v);
    }
    public static StringValue toPartName(StringValue partName) { return toEntryName(partName); }
    public static StringValue copyValue(StringValue partName) { return toEntryName(partName); }
    /**
     * An owned copy of a relationship target. The target stays as written (relative to its source
     * part's folder, or absolute), since EntryFinder.resolvePath takes either form.
     */
    public static StringValue toRelativeName(StringValue target) { return target == null ? null : new StringValue(target.toString()); }

    /** "dir/name.xml" gives "dir/_rels/name.xml.rels". */
    public static StringValue relsPathFor(StringValue path) {
        if (path == null) return null;
        String v = path.toString();
        int slash = v.lastIndexOf('/');
        return new StringValue(v.substring(0, slash + 1) + "_rels/" + v.substring(slash + 1) + ".rels");
    }
    public static StringValue relsPathOf(StringValue path) { return relsPathFor(path); }
    public static StringValue normalizePath(StringValue path) { return relsPathFor(path); }

    /** Zip names compare without a leading '/', with '/' separators and ignoring case. */
    public static StringValue normalizeName(StringValue name) {
        if (name == null) return null;
        String v = name.toString().replace('\\', '/');
        while (v.startsWith("/")) v = v.substring(1);
        return new StringValue(v.toLowerCase(Locale.ROOT));
    }

    // ---- zip entries ----

    private static final int LOCAL_SIG = 0x04034b50, DESCRIPTOR_SIG = 0x08074b50, END_SIG = 0x06054b50;

    /** Reads count bytes of entry data; an empty entry gets an empty block. */
    private static boolean readData(DataReader reader, ExtraField data, int count) {
        if (count > 0) return data.read(reader, count);
        data.data = new ByteBlock2();
        return true;
    }

    /**
     * Reads the entries of a zip held from the reader's position on: through its central
     * directory when the end record is found (so entries written with a data descriptor get
     * their sizes), else local entry after local entry. Null when no entry can be read.
     */
    public static EntryFinder readEntries(DataReader reader) {
        int start = reader.position();
        int total = start + reader.available();
        int end = -1;
        for (int p = total - 22; p >= start && p >= total - 22 - 65535 && end < 0; p--) {
            reader.seek(p);
            if (reader.readInt() == END_SIG) end = p;
        }
        reader.seek(start);
        try {
            if (end >= 0) {
                EntryFinder finder = readIndexed(reader, start, end);
                reader.seek(start);
                if (finder != null) return finder;
            }
            return readSequential(reader, total);
        } catch (RuntimeException e) {
            // a reader throws when asked for bytes past its end: the zip is cut short
            return null;
        }
    }

    private static EntryFinder readIndexed(DataReader reader, int start, int end) {
        reader.seek(end);
        EndOfCentralDirectory eocd = new EndOfCentralDirectory();
        eocd.read(reader);
        int count = eocd.totalEntries;
        int dir = start + eocd.centralDirOffset;
        eocd.release();
        EntryFinder finder = new EntryFinder();
        for (int i = 0; i < count; i++) {
            reader.seek(dir);
            CentralHeader central = new CentralHeader();
            boolean ok = central.read(reader);
            dir = reader.position();
            LocalHeader header = new LocalHeader();
            ExtraField data = new ExtraField();
            if (ok && reader.seek(start + central.localHeaderOffset) && reader.readInt() == LOCAL_SIG) {
                reader.seek(start + central.localHeaderOffset);
                ok = header.read(reader);
                header.flags = (char) (header.flags & ~8);
                header.crc = central.crc;
                header.compressedSize = central.compressedSize;
                header.uncompressedSize = central.uncompressedSize;
                ok = ok && readData(reader, data, header.compressedSize);
            } else {
                ok = false;
            }
            central.release();
            if (!ok) {
                header.release();
                data.release();
                finder.release();
                return null;
            }
            CurrencyData.addItem(finder.index, new ZipEntry2(header, data, null), false);
        }
        if (CurrencyData.sizeOf(finder.index) == 0) {
            finder.release();
            return null;
        }
        return finder;
    }

    private static EntryFinder readSequential(DataReader reader, int total) {
        EntryFinder finder = new EntryFinder();
        while (reader.position() + 4 <= total) {
            int pos = reader.position();
            int sig = reader.readInt();
            reader.seek(pos);
            if (sig != LOCAL_SIG) break;
            LocalHeader header = new LocalHeader();
            ExtraField data = new ExtraField();
            if (!header.read(reader) || !readData(reader, data, header.compressedSize)) {
                header.release();
                data.release();
                finder.release();
                return null;
            }
            TokenRange descriptor = null;
            if ((header.flags & 8) != 0 && reader.position() + 12 <= total) {
                pos = reader.position();
                if (reader.readInt() != DESCRIPTOR_SIG) reader.seek(pos);
                descriptor = new TokenRange();
                descriptor.readFrom(reader);
            }
            CurrencyData.addItem(finder.index, new ZipEntry2(header, data, descriptor), false);
        }
        if (CurrencyData.sizeOf(finder.index) == 0) {
            finder.release();
            return null;
        }
        return finder;
    }

    /** The entry's uncompressed bytes (stored or deflated); null when they cannot be inflated. */
    public static byte[] readEntryData(LocalHeader header, ExtraField data) {
        byte[] raw = data == null || data.data == null ? new byte[0] : data.data.getData();
        int rawLength = data == null || data.data == null ? 0 : data.data.length();
        byte[] out = new byte[header.uncompressedSize];
        if (header.compressionMethod == 0) {
            System.arraycopy(raw, 0, out, 0, Math.min(rawLength, out.length));
            return out;
        }
        if (header.compressionMethod != 8) return null;
        Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(raw, 0, rawLength);
            int n = 0;
            while (n < out.length && !inflater.finished()) {
                int got = inflater.inflate(out, n, out.length - n);
                if (got == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                n += got;
            }
            return n == out.length ? out : null;
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** A new entry holding length bytes of buffer, deflated when deflate is set, else stored. */
    public static ZipEntry2 createZipEntry(StringValue name, byte[] buffer, int length, boolean deflate) {
        if (name == null) return null;
        byte[] nameBytes = name.toString().getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(buffer, 0, length);
        byte[] stored;
        if (deflate) {
            Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
            deflater.setInput(buffer, 0, length);
            deflater.finish();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(64, length / 2));
            byte[] chunk = new byte[8192];
            while (!deflater.finished()) bos.write(chunk, 0, deflater.deflate(chunk));
            deflater.end();
            stored = bos.toByteArray();
        } else {
            stored = new byte[length];
            System.arraycopy(buffer, 0, stored, 0, length);
        }
        LocalHeader header = new LocalHeader();
        header.versionNeeded = (char) 20;
        header.flags = (char) (nameBytes.length != name.toString().length() ? 0x0800 : 0);
        header.compressionMethod = (char) (deflate ? 8 : 0);
        header.modDate = (char) 0x21; // 1980-01-01
        header.crc = (int) crc.getValue();
        header.compressedSize = stored.length;
        header.uncompressedSize = length;
        header.nameLength = (char) nameBytes.length;
        header.name = new byte[nameBytes.length + 1];
        System.arraycopy(nameBytes, 0, header.name, 0, nameBytes.length);
        ExtraField data = new ExtraField();
        data.data = new ByteBlock2().setDataLength(stored, stored.length);
        ZipEntry2 entry = new ZipEntry2(header, data, null);
        entry.name = new StringValue(name.toString());
        return entry;
    }

    /** Writes the entries, their central directory and its end record. */
    public static boolean writeParts(BinaryOutput dest, ValueList parts) {
        int count = CurrencyData.sizeOf(parts);
        int[] offsets = new int[count];
        int offset = 0;
        boolean ok = true;
        for (int i = 0; i < count && ok; i++) {
            ZipEntry2 entry = CurrencyData.itemAt(parts, i);
            offsets[i] = offset;
            ok = entry.write(dest);
            LocalHeader h = entry.localHeader;
            offset += 30 + h.nameLength + h.extraLength + entry.extraField.size();
        }
        int dirStart = offset;
        for (int i = 0; i < count && ok; i++) {
            LocalHeader h = ((ZipEntry2) CurrencyData.itemAt(parts, i)).localHeader;
            CentralHeader c = new CentralHeader();
            c.versionMadeBy = (char) 20;
            c.versionNeeded = h.versionNeeded;
            c.flags = (char) (h.flags & ~8);
            c.compressionMethod = h.compressionMethod;
            c.modTime = h.modTime;
            c.modDate = h.modDate;
            c.crc = h.crc;
            c.compressedSize = h.compressedSize;
            c.uncompressedSize = h.uncompressedSize;
            c.nameLength = h.nameLength;
            c.name = h.name;
            c.localHeaderOffset = offsets[i];
            ok = c.write(dest);
            offset += 46 + c.nameLength;
            c.name = null;
            c.release();
        }
        if (ok) {
            EndOfCentralDirectory end = new EndOfCentralDirectory();
            end.entriesOnDisk = (char) count;
            end.totalEntries = (char) count;
            end.centralDirSize = offset - dirStart;
            end.centralDirOffset = dirStart;
            ok = end.write(dest);
            end.release();
        }
        return ok;
    }

    // ---- DrawingML preset names of the shape types (ShapeBase2, ShapeGroup3, ShapeProperties,
    // FloatingShapeAnchor, ConnectorShape) ----

    private static final String[] SHAPE_PRESETS = {
        "rect", "rect", "rect", "line", "bentConnector3", "curvedConnector3", "ellipse", "triangle",
        "rect", "parallelogram", "rect", "diamond", "pentagon", "hexagon", "octagon", "rect",
        "rightArrow", "upArrow", "leftRightArrow", "curvedLeftArrow", "curvedRightArrow", "chevron",
        "leftArrowCallout", "notchedRightArrow", "upArrowCallout", "wedgeEllipseCallout",
        "lightningBolt", "sun", "donut", "plus", "leftArrow", "downArrow", "upDownArrow", "bentArrow",
        "stripedRightArrow", "uturnArrow", "flowChartDecision", "flowChartPredefinedProcess",
        "flowChartDocument", "flowChartMultidocument", "flowChartPreparation", "flowChartManualInput",
        "flowChartPunchedTape", "flowChartMagneticDisk", "flowChartDisplay", "flowChartDelay",
        "flowChartInputOutput", "flowChartPunchedCard", "flowChartOnlineStorage",
        "flowChartMagneticTape", "flowChartProcess", "flowChartOffpageConnector", "frame",
        "borderCallout1", "borderCallout2", "borderCallout3", "accentBorderCallout1",
        "accentBorderCallout2", "accentBorderCallout3", "accentCallout1", "accentCallout2",
        "accentCallout3", "callout1", "callout2", "callout3",
    };

    /** The preset geometry name a shape of this type is created with (its code indexes the table). */
    public static StringValue nameOf(ShapeType3 type) {
        int code = type == null ? 0 : type.code;
        return new StringValue(code >= 0 && code < SHAPE_PRESETS.length ? SHAPE_PRESETS[code] : "rect");
    }
    public static StringValue defaultNameFor(ShapeType3 type) { return nameOf(type); }
    public static StringValue forShapeType(ShapeType3 type) { return nameOf(type); }

    /** The shape type of a freeform's preset name; names of no listed type give st_complex_shape. */
    public static ShapeType3 typeFromRecord(StringValue preset) {
        String name = preset == null ? null : preset.toString();
        if (name != null) {
            for (int code = ShapeType3.st_complex_shape.code + 1; code < SHAPE_PRESETS.length; code++)
                if (SHAPE_PRESETS[code].equals(name)) return ShapeType3.fromCode(code);
        }
        return ShapeType3.st_complex_shape;
    }

    private static final ConnectorType[] CONNECTOR_TYPES = {
        ConnectorType._ct_straight, ConnectorType._ct_connector_1, ConnectorType._ct_elbow, ConnectorType._ct_curved,
        ConnectorType._ct_bent_2, ConnectorType._ct_bent_3, ConnectorType._ct_bent_4, ConnectorType._ct_bent_5,
        ConnectorType._ct_curved_2, ConnectorType._ct_curved_3, ConnectorType._ct_curved_4, ConnectorType._ct_curved_5,
    };
    private static final String[] CONNECTOR_PRESETS = {
        "line", "straightConnector1", "bentConnector3", "curvedConnector3",
        "bentConnector2", "bentConnector3", "bentConnector4", "bentConnector5",
        "curvedConnector2", "curvedConnector3", "curvedConnector4", "curvedConnector5",
    };

    /** The preset geometry a connector of this type draws. */
    public static StringValue connectorPreset(ConnectorType type) {
        for (int i = 0; i < CONNECTOR_TYPES.length; i++)
            if (CONNECTOR_TYPES[i] == type) return new StringValue(CONNECTOR_PRESETS[i]);
        return new StringValue("line");
    }

    /** The connector type of a preset name: the first type drawn with it, straight when none. */
    public static ConnectorType parseConnectorType(StringValue preset) {
        String name = preset == null ? "" : preset.toString();
        for (int i = 0; i < CONNECTOR_PRESETS.length; i++)
            if (CONNECTOR_PRESETS[i].equals(name)) return CONNECTOR_TYPES[i];
        return ConnectorType._ct_straight;
    }

    // ---- binary slide placeholders (PlaceholderAtom, RoundTripHFPlaceholder) ----

    /** A binary placeholder type as the shape's placeholder type of the same name. */
    public static PlaceholderType toShapeType(PlaceholderType2 type) {
        if (type == null) return PlaceholderType._st_other;
        switch (type) {
            case PT_MasterTitle: return PlaceholderType._st_master_title;
            case PT_MasterBody: return PlaceholderType._st_master_body;
            case PT_MasterCenterTitle: return PlaceholderType._st_master_center_title;
            case PT_MasterSubTitle: return PlaceholderType._st_master_sub_title;
            case PT_MasterNotesSlideImage: return PlaceholderType._st_master_notes_slide_image;
            case PT_MasterNotesBody: return PlaceholderType._st_master_notes_body;
            case PT_MasterDate: return PlaceholderType._st_master_date;
            case PT_MasterSlideNumber: return PlaceholderType._st_master_slide_number;
            case PT_MasterFooter: return PlaceholderType._st_master_footer;
            case PT_MasterHeader: return PlaceholderType._st_master_header;
            case PT_NotesSlideImage: return PlaceholderType._st_notes_slide_image;
            case PT_NotesBody: return PlaceholderType._st_notes_body;
            case PT_Title: return PlaceholderType._st_title;
            case PT_Body: return PlaceholderType._st_body;
            case PT_CenterTitle: return PlaceholderType._st_center_title;
            case PT_SubTitle: return PlaceholderType._st_sub_title;
            case PT_VerticalTitle: return PlaceholderType._st_vertical_title;
            case PT_VerticalBody: return PlaceholderType._st_vertical_body;
            case PT_Object: return PlaceholderType._st_object;
            case PT_Graph: return PlaceholderType._st_graph;
            case PT_Table: return PlaceholderType._st_table;
            case PT_ClipArt: return PlaceholderType._st_clip_art;
            case PT_OrgChart: return PlaceholderType._st_org_chart;
            case PT_Media: return PlaceholderType._st_media;
            case PT_VerticalObject: return PlaceholderType._st_vertical_object;
            case PT_Picture: return PlaceholderType._st_picture;
            default: return PlaceholderType._st_other;
        }
    }

    /** The binary placeholder type of the same name (the inverse of toShapeType); PT_None for others. */
    public static PlaceholderType2 placeholderTypeOf(PlaceholderType type) {
        for (PlaceholderType2 t : PlaceholderType2.values())
            if (t != PlaceholderType2.PT_None && toShapeType(t) == type) return t;
        return PlaceholderType2.PT_None;
    }

    /**
     * The size a binary placeholder atom saves for a placeholder: quarter size for the date,
     * footer, header and slide number placeholders, full size for the others.
     */
    public static PlaceholderSizeType placeholderSizeOf(PlaceholderType type) {
        switch (type) {
            case _st_master_date:
            case _st_master_footer:
            case _st_master_header:
            case _st_master_slide_number:
            case _st_slide_number:
                return PlaceholderSizeType.PS_Quarter;
            default:
                return PlaceholderSizeType.PS_Full;
        }
    }

    // ---- binary text colours (TextRunContext) ----

    /**
     * A text colour as RGBA: its index byte (bits 24 and up) below 8 picks that colour of the
     * slide's colour scheme (red, green, blue in flagA, flagB, flagC); otherwise the colour is its
     * own red, green and blue.
     */
    public static int resolveColor(ColorProperty color, ValueList scheme) {
        int index = (color.bit24 ? 1 : 0) | (color.bit25 ? 2 : 0) | (color.bit26 ? 4 : 0) | (color.bit27 ? 8 : 0) | (color.bit28 ? 16 : 0);
        int r = color.red & 0xff, g = color.green & 0xff, b = color.blue & 0xff;
        if (!color.isSystemColor && index < 8 && scheme != null && index < CurrencyData.sizeOf(scheme)) {
            FlagsAtom2 entry = (FlagsAtom2) CurrencyData.itemAt(scheme, index);
            if (entry != null) {
                r = entry.flagA & 0xff;
                g = entry.flagB & 0xff;
                b = entry.flagC & 0xff;
            }
        }
        return (r << 24) | (g << 16) | (b << 8) | 0xff;
    }

    /** ShapeImporter: the text type that a shape's text header names; other text without one. */
    public static TextBodyType readBodyType(TextHeaderAtom2 header, SlideEventHandler target) {
        return header != null ? header.type : TextBodyType.Tx_TYPE_OTHER;
    }

    // ---- binary text defaults, colours and fonts (TextRunContext) ----

    /** Body, half body and quarter body text is bulleted by default; titles, notes and other text are not. */
    public static boolean defaultBulletFlag(TextBodyType type) {
        return type == TextBodyType.Tx_TYPE_BODY || type == TextBodyType.Tx_TYPE_HALFBODY || type == TextBodyType.Tx_TYPE_QUARTERBODY;
    }

    /** Titles and centred text default to centre alignment, the rest to left; a default always exists. */
    public static boolean applyDefaultAlignment(TextBodyType type, TextAlignment2 holder) {
        boolean centred = type == TextBodyType.Tx_TYPE_TITLE || type == TextBodyType.Tx_TYPE_CENTERTITLE || type == TextBodyType.Tx_TYPE_CENTERBODY;
        holder.alignment = centred ? TextAlignType.Tx_ALIGNCenter : TextAlignType.Tx_ALIGNLeft;
        return true;
    }

    /**
     * Line spacing, space before and after, and indent: every text type but free text (Tx_TYPE_OTHER)
     * has a master default, which the caller's holder already carries.
     */
    public static boolean hasDefaultLevelValue(TextBodyType type) { return type != TextBodyType.Tx_TYPE_OTHER; }
    public static boolean hasDefaultSpacing(TextBodyType type) { return type != TextBodyType.Tx_TYPE_OTHER; }
    public static boolean hasDefaultSpaceAfter(TextBodyType type) { return type != TextBodyType.Tx_TYPE_OTHER; }
    public static boolean hasDefaultIndent(TextBodyType type) { return type != TextBodyType.Tx_TYPE_OTHER; }

    /** Default point sizes: titles 44, body 32, half body 28, quarter body 24, notes 12, other text 18. */
    public static boolean applyDefaultFontSize(TextBodyType type, ShortHolder holder) {
        switch (type) {
            case Tx_TYPE_TITLE: case Tx_TYPE_CENTERTITLE: holder.value = 44; break;
            case Tx_TYPE_BODY: case Tx_TYPE_CENTERBODY: holder.value = 32; break;
            case Tx_TYPE_HALFBODY: holder.value = 28; break;
            case Tx_TYPE_QUARTERBODY: holder.value = 24; break;
            case Tx_TYPE_NOTES: holder.value = 12; break;
            default: holder.value = 18; break;
        }
        return true;
    }

    /** The binary text alignment as the paragraph alignment; the distributed kinds map to distributed. */
    public static TextAlignment toTextAlignment(TextAlignType align) {
        switch (align) {
            case Tx_ALIGNCenter: return TextAlignment._ta_center;
            case Tx_ALIGNRight: return TextAlignment._ta_right;
            case Tx_ALIGNJustify: case Tx_ALIGNJustifyLow: return TextAlignment._ta_justified;
            case Tx_ALIGNDistributed: case Tx_ALIGNThaiDistributed: return TextAlignment._ta_distributed;
            default: return TextAlignment._ta_left;
        }
    }

    /**
     * A run colour (red, green, blue, index) as RGBA: an index below 8 picks that entry of the
     * scheme, any other index keeps the colour's own red, green and blue.
     */
    public static int resolveSchemeColor(ByteQuadRecord2 color, ColorSchemeAtom scheme) {
        int r = color.first & 0xff, g = color.second & 0xff, b = color.third & 0xff;
        int index = color.fourth & 0xff;
        if (index < 8 && scheme != null && index < CurrencyData.sizeOf(scheme.colors)) {
            FlagsAtom2 entry = (FlagsAtom2) CurrencyData.itemAt(scheme.colors, index);
            if (entry != null) {
                r = entry.flagA & 0xff;
                g = entry.flagB & 0xff;
                b = entry.flagC & 0xff;
            }
        }
        return (r << 24) | (g << 16) | (b << 8) | 0xff;
    }

    /** The face name of entry fontRef of the document's font collection, up to its first NUL; null without one. */
    public static StringValue resolveFontName(DocumentContainer document, char fontRef) {
        ListRecordAlt fonts = document != null && document.documentInfo != null ? document.documentInfo.fontCollection : null;
        if (fonts == null || fontRef >= CurrencyData.sizeOf(fonts.entries)) return null;
        FontEmbedContainer font = (FontEmbedContainer) CurrencyData.itemAt(fonts.entries, fontRef);
        if (font == null || font.fontEntity == null || font.fontEntity.fontName == null) return null;
        char[] name = font.fontEntity.fontName;
        int length = 0;
        while (length < name.length && name[length] != '\0') length++;
        return CurrencyData.createFromChars(name, 0, length);
    }

    /**
     * A new run at the end of the paragraph, formatted for the paragraph's level from the run's
     * own properties (none when run is null), the slide master and the type defaults.
     */
    public static TextShape createTextShape(TextBodyType type, Paragraph paragraph, CharPropsEntry run, TextRunContext context) {
        TextShape shape = paragraph.findAt(paragraph.getChildCount());
        Paragraph2 format = paragraph.getListFormat();
        context.renderRun(type, shape, format != null ? format.level : 0, run);
        return shape;
    }

    /** An adjust property id (adjustValue is 327) as its 1-based adjust number. */
    public static int mapHandleIndex(FreeformShape shape, int propertyId) {
        return propertyId - 326;
    }

    /** The kind of the shape's n-th adjust value (1-based); n - 1 when the shape has fewer. */
    public static int resolveAdjustIndex(FreeformShape shape, int number) {
        shape.ensureAdjustValues();
        if (number >= 1 && number <= CurrencyData.sizeOf(shape.adjustValues)) {
            Threshold entry = (Threshold) CurrencyData.itemAt(shape.adjustValues, number - 1);
            if (entry != null) return entry.kind;
        }
        return number - 1;
    }

    /** Stored adjust values are fractions times 21600 (see ShapePropertyCodec.setAdjustment). */
    public static double scaleAdjustValue(FreeformShape shape, int kind, double stored) {
        return stored / 21600.0;
    }

    /** A fraction is kept as it is: the stored form holds any value, so there is nothing to bound. */
    public static double clampAdjustValue(FreeformShape shape, int kind, double value) {
        return value;
    }

    /** The inverse of clampAdjustValue for ShapePropertyCodec.setAdjustment: the value as it is. */
    public static double unscale(Shape2 shape, int kind, double value) {
        return value;
    }

    /**
     * The inverse of scaleAdjustValue short of its 21600 factor, which setAdjustment applies: the
     * fraction as it is.
     */
    public static double scale(Shape2 shape, int kind, double value) {
        return value;
    }

    /**
     * The 1-based adjust number of the shape's adjust value of this kind, the inverse of
     * resolveAdjustIndex: kind + 1 when the shape has no such value.
     */
    public static int typeOf(Shape2 shape, int kind) {
        if (shape instanceof FreeformShape) {
            FreeformShape freeform = (FreeformShape) shape;
            freeform.ensureAdjustValues();
            for (int i = 0; i < CurrencyData.sizeOf(freeform.adjustValues); i++) {
                Threshold entry = (Threshold) CurrencyData.itemAt(freeform.adjustValues, i);
                if (entry != null && entry.kind == kind) return i + 1;
            }
        }
        return kind + 1;
    }

    /**
     * Sets the preset geometry's adjust guide of this kind (ConstraintSolver.getDimensionType's
     * numbering: 0 adj, n adjn, 11 hf, 12 vf) to value, replacing a guide of that name.
     */
    public static void setOptionValue(XmlElement shape, int kind, double value) {
        XmlElement av = guideList(shape);
        if (av == null) return;
        String name = kind == 11 ? "hf" : kind == 12 ? "vf" : kind == 0 ? "adj" : "adj" + kind;
        for (int i = CurrencyData.sizeOf(av.children) - 1; i >= 0; i--) {
            XmlElement gd = (XmlElement) CurrencyData.itemAt(av.children, i);
            StringValue gdName = gd.getAttributeString("name");
            if (gd.equalsString("a:gd") && gdName != null && name.equals(gdName.toString())) av.removeChildAt(i);
            if (gdName != null) gdName.release();
        }
        XmlElement gd = av.addChildNamed("a:gd", false);
        gd.setAttribute("name", new StringValue(name));
        gd.setAttribute("fmla", new StringValue("val " + Math.round(value)));
    }

    // ---- styles part (StylesPart) ----

    /** A style's w:default attribute: only an on value makes it the default of its type. */
    public static boolean isSupportedStyle(StringValue defaultValue) { return parseBoolean(defaultValue); }

    // ---- DrawingML picture outline (ShapeElement3) ----

    /**
     * Reads a picture's pic:spPr/a:ln: width (EMU) as points into weight, an a:srgbClr fill as
     * RGBA into color with its a:alpha as a fraction into opacity, and a:prstDash as the line
     * style. False when there is no a:ln, or it has a:noFill; holders without a value keep theirs.
     */
    public static boolean readLine(XmlElement picture, IntHolder2 color, Accumulator weight, LineStyleHolder2 lineStyle, Accumulator opacity) {
        XmlElement spPr = picture.findChildNamed("pic:spPr", 0);
        XmlElement ln = spPr != null ? spPr.findChildNamed("a:ln", 0) : null;
        if (ln == null || ln.findChildNamed("a:noFill", 0) != null) return false;
        StringValue w = ln.getAttributeString("w");
        if (!CurrencyData.isLengthZero(w)) weight.total = w.toInt() / 12700.0;
        XmlElement fill = ln.findChildNamed("a:solidFill", 0);
        XmlElement rgb = fill != null ? fill.findChildNamed("a:srgbClr", 0) : null;
        if (rgb != null) {
            color.value = parseArgb(rgb.getAttributeString("val"), color.value);
            XmlElement alpha = rgb.findChildNamed("a:alpha", 0);
            StringValue a = alpha != null ? alpha.getAttributeString("val") : null;
            if (!CurrencyData.isLengthZero(a)) opacity.total = a.toInt() / 100000.0;
        }
        XmlElement dash = ln.findChildNamed("a:prstDash", 0);
        String d = dash != null && dash.getAttributeString("val") != null ? dash.getAttributeString("val").toString() : "solid";
        StringValue cap = ln.getAttributeString("cap");
        boolean round = cap != null && cap.toString().equals("rnd");
        if (d.equals("dot") || d.equals("sysDot")) lineStyle.value = round ? LineStyle4._ls_dotted_round : LineStyle4._ls_dotted;
        else if (d.equals("dash") || d.equals("sysDash")) lineStyle.value = LineStyle4._ls_dashed;
        else if (d.equals("lgDash")) lineStyle.value = LineStyle4._ls_dashed_long;
        else lineStyle.value = LineStyle4._ls_solid;
        return true;
    }

    // ---- w:shd (RunProperties, CellProperties2) ----

    /**
     * Reads a w:shd: w:color (the pattern colour) into foreground, w:fill into background, each as
     * RGBA with its auto flag cleared; "auto" or an absent colour leaves holder and flag as they
     * are. w:val names the pattern (PatternStyle's names are the values).
     */
    public static void extractPattern(XmlElement shd, IntHolder2 foreground, IntHolder2 background, FlagHolder foregroundAuto, FlagHolder backgroundAuto, PatternProps pattern) {
        readShadingColor(shd.getAttributeString("w:color"), foreground, foregroundAuto);
        readShadingColor(shd.getAttributeString("w:fill"), background, backgroundAuto);
        StringValue val = shd.getAttributeString("w:val");
        if (val != null) {
            try {
                pattern.pattern = PatternStyle.valueOf("_dspt_" + val);
            } catch (IllegalArgumentException e) {
                // an unknown pattern keeps the one given
            }
        }
    }
    public static void applyShadingPattern(XmlElement shd, IntHolder2 foreground, IntHolder2 background, FlagHolder foregroundAuto, FlagHolder backgroundAuto, PatternProps pattern) {
        extractPattern(shd, foreground, background, foregroundAuto, backgroundAuto, pattern);
    }

    private static void readShadingColor(StringValue text, IntHolder2 color, FlagHolder auto) {
        if (text == null || text.toString().equals("auto")) return;
        color.value = parseArgb(text, color.value);
        auto.enabled = false;
    }

    /**
     * ShapeContainer5.setOwnsFormat on a binary slide: a slide with its own format does not show
     * the master's objects (fMasterObjects, bit 0x01 of the slide atom's flags), as showMasterSp
     * does for an XML slide.
     */
    public static void setContainerOwnership(SlideContainer4 slide, boolean ownsFormat) {
        slide.header.headerData.flag1 = !ownsFormat;
    }

    /**
     * PlaceholderContainer.setHidden on a binary slide: the flag is the slide show info atom's
     * 0x4 bit (fHidden), read back into PlaceholderContainer.hidden by SlideEventHandler, as
     * show="0" is for an XML slide.
     */
    public static void setContainerFlag(SlideContainer4 slide, boolean hidden) {
        if (slide.slideInfo == null) slide.slideInfo = new SlideShowSlideInfoAtom();
        slide.slideInfo.hidden = hidden;
    }

    // ---- shapes of a binary slide (PlaceholderContainer, RenderingSurface, VisibleShapeContainer) ----
    // A new shape goes at the end of the slide drawing's top-level list (after its patriarch group
    // shape) with a new shape id, its type in the shape record, an empty option table and its
    // anchor in EMU from x, y, width and height in inches.

    /** A freeform's path kind goes into the shape's shapePath option (0x0144). */
    public static void setLines(ShapeContainer3 template, Hyperlink kind) {
        ColorUtil.setOption(template, '\u0144', kind.code);
    }

    /** A freeform's path points go into the shape's pVertices option (0x0145, complex data); a shape with none writes none. */
    public static void setData(ShapeContainer3 template, ImageDataRecord data) {
        if (data == null) return;
        byte[] bytes = new byte[data.getSize()];
        data.write(bytes, new IntHolder2(0));
        template.getOptions(new FlagHolder(false)).replaceText('\u0145', bytes, bytes.length);
    }

    private static DrawingData drawingOf(SlideRecordBase slide) {
        if (slide.textStyle == null) slide.textStyle = new DrawingContainer();
        return slide.textStyle.drawingData;
    }

    private static ShapeDescriptor addTemplate(SlideRecordBase slide, ShapeType type, double x, double y, double width, double height) {
        DrawingData drawing = drawingOf(slide);
        RecordList shapes = drawing.shapes();
        ShapeDescriptor shape = new ShapeDescriptor();
        shape.text = new EscherBitFieldsProperty(type);
        shape.text.value = drawing.lastShapeId() + 1;
        shape.text.flag9 = true; // fHaveAnchor
        shape.text.flag11 = true; // fHaveSpt
        shape.getOptions(new FlagHolder(false));
        ColorUtil.setPoint(shape, x, y);
        ColorUtil.setSize(shape, width, height);
        DrawingData.add(shapes, shape, -1);
        return shape;
    }

    private static ShapeDescriptor addTemplateByEdges(SlideRecordBase slide, ShapeType type, double left, double top, double right, double bottom) {
        return addTemplate(slide, type, left, top, right - left, bottom - top);
    }

    /** A line. */
    public static ShapeContainer3 createConnector(SlideRecordBase slide, double x, double y, double width, double height, ShapeStyler theme) {
        ShapeDescriptor shape = addTemplate(slide, ShapeType.msosptLine, x, y, width, height);
        shape.text.flag8 = true; // fConnector
        return shape;
    }
    public static ShapeContainer3 newConnectorTemplate(SlideContainer4 slide, double x, double y, double width, double height, ShapeStyler theme) { return createConnector(slide, x, y, width, height, theme); }

    /** A rectangle, unfilled as a new one is in the editor; setFlagD makes it rounded. */
    public static ShapeContainer3 createRoundRect(SlideRecordBase slide, double x, double y, double width, double height, ShapeStyler theme) {
        ShapeDescriptor shape = addTemplate(slide, ShapeType.msosptRectangle, x, y, width, height);
        setFillEnabled(shape, false);
        return shape;
    }
    public static ShapeContainer3 newRoundRectTemplate(SlideContainer4 slide, double x, double y, double width, double height, ShapeStyler theme) { return createRoundRect(slide, x, y, width, height, theme); }

    /**
     * A placeholder rectangle of the given type: its client data holds the placeholder atom (with
     * index as its placeholder id; a slide number gets its header/footer tag instead), and its text
     * box the text atoms of that placeholder type.
     */
    public static ShapeContainer3 createStyledShape(SlideRecordBase slide, double x, double y, double width, double height, PlaceholderType type, int index, ShapeStyler theme) {
        ShapeDescriptor shape = addTemplate(slide, ShapeType.msosptRectangle, x, y, width, height);
        DrawingState state = new DrawingState();
        ShapeStyler.buildSlideNumberPlaceholder(shape, type, state);
        state.release();
        SlideShapeContainer data = (SlideShapeContainer) shape.format;
        if (data.placeholderAtom != null) data.placeholderAtom.m_placeholderId = index;
        theme.buildPlaceholder(shape, type);
        return shape;
    }
    public static ShapeContainer3 newStyledRectTemplate(SlideRecordBase slide, double x, double y, double width, double height, PlaceholderType type, int index, ShapeStyler theme) { return createStyledShape(slide, x, y, width, height, type, index, theme); }
    public static ShapeContainer3 buildShapeNode(SlideRecordBase slide, double x, double y, double width, double height, PlaceholderType type, int index, ShapeStyler theme) { return createStyledShape(slide, x, y, width, height, type, index, theme); }

    /** An ellipse. */
    public static ShapeContainer3 createEllipse(SlideRecordBase slide, double x, double y, double width, double height, ShapeStyler theme) {
        return addTemplate(slide, ShapeType.msosptEllipse, x, y, width, height);
    }
    public static ShapeContainer3 newEllipseTemplate(SlideContainer4 slide, double x, double y, double width, double height, ShapeStyler theme) { return createEllipse(slide, x, y, width, height, theme); }

    /** A regular polygon: the binary types of 3, 4, 5, 6 and 8 sides; other counts are freeform. */
    public static ShapeContainer3 createPolygon(SlideRecordBase slide, double x, double y, double width, double height, int sides, ShapeStyler theme) {
        ShapeType type;
        switch (sides) {
            case 3: type = ShapeType.msosptIsocelesTriangle; break;
            case 4: type = ShapeType.msosptDiamond; break;
            case 5: type = ShapeType.msosptPentagon; break;
            case 6: type = ShapeType.msosptHexagon; break;
            case 8: type = ShapeType.msosptOctagon; break;
            default: type = ShapeType.msosptNotPrimitive; break;
        }
        return addTemplate(slide, type, x, y, width, height);
    }
    public static ShapeContainer3 newPolygonTemplate(SlideContainer4 slide, double x, double y, double width, double height, int sides, ShapeStyler theme) { return createPolygon(slide, x, y, width, height, sides, theme); }

    /** A right triangle when rightAngled, else an isosceles one. */
    public static ShapeContainer3 createTriangle(SlideRecordBase slide, double x, double y, double width, double height, ShapeStyler theme, boolean rightAngled) {
        return addTemplate(slide, rightAngled ? ShapeType.msosptRightTriangle : ShapeType.msosptIsocelesTriangle, x, y, width, height);
    }
    public static ShapeContainer3 newTriangleTemplate(SlideContainer4 slide, double x, double y, double width, double height, ShapeStyler theme, boolean rightAngled) { return createTriangle(slide, x, y, width, height, theme, rightAngled); }

    /**
     * A picture frame between the edges; blip receives the picture's new blip record, which the
     * picture's image then fills.
     */
    public static ShapeContainer3 createPicture(SlideRecordBase slide, double left, double top, double right, double bottom, ShapeStyler theme, ValueHolder blip) {
        ShapeDescriptor shape = addTemplateByEdges(slide, ShapeType.msosptPictureFrame, left, top, right, bottom);
        blip.value = new PictureBlip();
        return shape;
    }
    public static ShapeContainer3 newPictureTemplate(SlideContainer4 slide, double left, double top, double right, double bottom, ShapeStyler theme, ValueHolder blip) { return createPicture(slide, left, top, right, bottom, theme, blip); }

    /** A preset shape of the given binary type between the edges. */
    public static ShapeContainer3 createFreeform(SlideRecordBase slide, double left, double top, double right, double bottom, ShapeType type, ShapeStyler theme) {
        return addTemplateByEdges(slide, type, left, top, right, bottom);
    }
    public static ShapeContainer3 newFreeformTemplate(SlideContainer4 slide, double left, double top, double right, double bottom, ShapeType type, ShapeStyler theme) { return createFreeform(slide, left, top, right, bottom, type, theme); }

    /** Sets one flag of a boolean option with its use bit (16 above it), adding the option when absent. */
    private static void setOptionFlag(ShapeContainer3 template, char id, int bit, boolean value) {
        TextPropertyRecord option = template.getOptions(new FlagHolder(false)).findOrAddRun(id, false, false, 0);
        option.length = (option.length | (1 << (bit + 16))) & ~(1 << bit) | (value ? 1 << bit : 0);
    }

    /** fFilled of the fill booleans (0x01BF). */
    public static void setFillEnabled(ShapeContainer3 template, boolean value) { setOptionFlag(template, '\u01bf', 4, value); }

    /** fLine of the line booleans (0x01FF). */
    public static void setLineEnabled(ShapeContainer3 template, boolean value) { setOptionFlag(template, '\u01ff', 3, value); }

    /** fShadow of the shadow booleans (0x023F). */
    public static void setShadowEnabled(ShapeContainer3 template, boolean value) { setOptionFlag(template, '\u023f', 1, value); }

    /** fFitShapeToText of the text booleans (0x00BF): the shape grows to fit its text. */
    public static void setAutoFit(ShapeContainer3 template, boolean value) { setOptionFlag(template, '\u00bf', 1, value); }

    /** The text wrapping (0x0085): square (0) when wrapping, none (2) when not. */
    public static void setWrap(ShapeContainer3 template, boolean value) { ColorUtil.setOption(template, '\u0085', value ? 0 : 2); }

    // ---- background of a binary slide or notes page (Fill on a ShapeContainer5) ----
    // The background is the drawing's own shape (after its shape list), flagged fBackground.

    private static ShapeContainer3 backgroundOf(DrawingContainer container) {
        DrawingData drawing = container.drawingData;
        ShapeContainer3 shape = drawing.ensureShapeRecord();
        if (shape.text == null) {
            shape.text = new EscherBitFieldsProperty(ShapeType.msosptRectangle);
            shape.text.value = drawing.lastShapeId() + 1;
            shape.text.flag10 = true; // fBackground
            shape.text.flag11 = true; // fHaveSpt
        }
        return shape;
    }

    /** The slide takes a background of its own (not the master's) with this fill type. */
    public static void applyFillType(SlideRecordBase slide, FillType type, ShapeStyler theme) {
        if (slide.textStyle == null) slide.textStyle = new DrawingContainer();
        slide.header.headerData.flag4 = false; // fMasterBackground
        IdSource.setFillFlag(backgroundOf(slide.textStyle), type);
    }

    /** The slide background's fill colour, given in the engine's RGBA form. */
    public static void applyColor(SlideRecordBase slide, int rgba, ShapeStyler theme) {
        if (slide.textStyle == null) slide.textStyle = new DrawingContainer();
        ColorUtil.setFillColor(backgroundOf(slide.textStyle), rgba);
    }

    private static final BlipType[] BLIP_TYPES = { BlipType.msoblipUNKNOWN, BlipType.msoblipPNG, BlipType.msoblipJPEG,
            BlipType.msoblipUNKNOWN, BlipType.msoblipEMF, BlipType.msoblipWMF, BlipType.msoblipPICT, BlipType.msoblipDIB,
            BlipType.msoblipTIFF };

    /**
     * The background picture: with no image the blip in the holder is dropped; with one, the holder
     * gets a blip (kept when it has one) holding the image's data, and the background a picture fill.
     */
    private static void applyBlip(DrawingContainer container, ValueHolder blip, Drawable2 image) {
        if (image == null || image.image == null) {
            blip.release2();
            return;
        }
        BlipType type = BLIP_TYPES[image.kind.ordinal()];
        PictureBlip picture = (PictureBlip) blip.value;
        if (picture == null) {
            picture = new PictureBlip(type);
            blip.value = picture;
        }
        fillBlip(picture, type, (ByteBlock2) image.image.retain());
        IdSource.setFillFlag(backgroundOf(container), FillType._ft_image);
    }

    /** The blip takes the picture data (whose reference it keeps) as a payload record of its blip type. */
    private static void fillBlip(PictureBlip picture, BlipType type, ByteBlock2 data) {
        picture.header.recordInstance = (char) type.value;
        picture.leftBlipType = type;
        picture.rightBlipType = type;
        if (picture.blipPayload != null) picture.blipPayload.release();
        picture.blipPayload = new EscherBlipRecord();
        picture.blipPayload.initialize((byte) 0, (char) 0, (char) (0xF018 + type.value));
        picture.blipPayload.pictureData = data;
    }

    /**
     * A picture shape's new image data written to its picture record (the pib option, 0x0104): the
     * blip takes the bytes and the blip type of the image kind, as applyBlip fills a background's.
     */
    public static void applyImageEffects(DrawingContainer container, char option, PictureBlip picture, byte[] data, int length,
            ImageType kind, StringValue name, ShapeStyler style) {
        if (picture == null || option != '\u0104') return;
        fillBlip(picture, BLIP_TYPES[kind.ordinal()], new ByteBlock2().setDataLength(java.util.Arrays.copyOf(data, length), length));
    }

    public static void applyBlipHolder(SlideRecordBase slide, ValueHolder blip, Drawable2 image, ShapeStyler theme) {
        if (slide.textStyle == null) slide.textStyle = new DrawingContainer();
        applyBlip(slide.textStyle, blip, image);
    }

    public static void applyBlipHolder(NotesContainer notes, ValueHolder blip, Drawable2 image, ShapeStyler theme) {
        if (notes.headerAtom == null) notes.headerAtom = new DrawingContainer();
        applyBlip(notes.headerAtom, blip, image);
    }

    /** The list and index of the entry holding template (a shape, or the group shape of a group). */
    private static int findEntry(RecordList list, ShapeContainer3 template, RecordList[] owner) {
        int n = CurrencyData.sizeOf(list.items);
        for (int i = 0; i < n; i++) {
            EscherRecord child = ((RecordItem) CurrencyData.itemAt(list.items, i)).child;
            if (child == template) {
                owner[0] = list;
                return i;
            }
            if (child instanceof RecordList) {
                RecordList group = (RecordList) child;
                RecordItem first = CurrencyData.itemAt(group.items, 0);
                if (first != null && first.child == template) {
                    owner[0] = list;
                    return i;
                }
                int found = findEntry(group, template, owner);
                if (found >= 0) return found;
            }
        }
        return -1;
    }

    /**
     * Drops a shape's template (or a group's) from the slide drawing. A picture's blip record goes
     * with it: the shape no longer names it.
     */
    public static void removeTemplate(SlideRecordBase slide, ShapeContainer3 template, PictureBlip blip, ShapeStyler theme) {
        if (template == null || slide.textStyle == null || slide.textStyle.drawingData.groupRecord == null) return;
        RecordList[] owner = new RecordList[1];
        int index = findEntry(slide.textStyle.drawingData.groupRecord, template, owner);
        if (index >= 0) CurrencyData.removeItemAt(owner[0].items, index, true);
        if (blip != null) blip.release();
    }
    public static void bindShape(SlideRecordBase slide, ShapeContainer3 template, PictureBlip blip, ShapeStyler theme) { removeTemplate(slide, template, blip, theme); }

    /**
     * Moves a shape's template (or a group's) to index among its list's shapes; the first entry of a
     * list is its group shape, so shape index i is entry i + 1.
     */
    public static void insertTemplate(SlideRecordBase slide, ShapeContainer3 template, int index, ShapeStyler theme) {
        if (template == null || slide.textStyle == null || slide.textStyle.drawingData.groupRecord == null) return;
        RecordList[] owner = new RecordList[1];
        int from = findEntry(slide.textStyle.drawingData.groupRecord, template, owner);
        if (from < 0) return;
        RecordItem entry = CurrencyData.removeItemAt(owner[0].items, from, false);
        int to = Math.min(Math.max(index + 1, 1), CurrencyData.sizeOf(owner[0].items));
        CurrencyData.insertElement(owner[0].items, entry, to, false);
    }
    public static void bindShapeIndex(SlideRecordBase slide, ShapeContainer3 template, int index, ShapeStyler theme) { insertTemplate(slide, template, index, theme); }

    // ---- outline text of a binary slide (ShapeImporter) ----

    /**
     * The text that an outline text reference names: text number ref.textRefId (from 0) of the
     * current slide's entry in the document's slide list, that is its header atom, with the
     * characters (or bytes) and style runs that follow it, given back through the holders. Null, with
     * the holders as they were, when the slide or the text is not found.
     */
    public static TextHeaderAtom2 readRefHeader(TextRunContext context, OutlineTextRefAtom ref, ValueHolder text, ValueHolder bytes, ValueHolder props) {
        SlideRecordBase slide = null;
        ShapePropertyCodec source = null;
        for (ShapeVisitor v = context; v != null; v = v.parent) {
            if (v instanceof TextRunContext) {
                if (slide == null) slide = ((TextRunContext) v).slide;
                if (source == null) source = ((TextRunContext) v).source;
            }
        }
        DocumentContainer document = context.getStyle();
        if (slide == null || source == null || !(source.tracker instanceof DrawingState) || document == null
                || document.slideListWithTextSlides == null) {
            return null;
        }
        int persistId = -1;
        ValueList records = ((DrawingState) source.tracker).recordList;
        for (int i = 0; i < CurrencyData.sizeOf(records); i++) {
            IndexedRunRef entry = (IndexedRunRef) CurrencyData.itemAt(records, i);
            if (entry.target == slide) {
                persistId = entry.index;
                break;
            }
        }
        ValueList list = document.slideListWithTextSlides.entries;
        int n = CurrencyData.sizeOf(list);
        boolean inSlide = false;
        int headers = -1;
        TextHeaderAtom2 header = null;
        for (int i = 0; i < n; i++) {
            BaseRecordAdapter atom = ((TextRecord3) CurrencyData.itemAt(list, i)).child;
            if (atom instanceof SlidePersistAtom3) {
                if (inSlide) break;
                inSlide = ((SlidePersistAtom3) atom).persistId == persistId;
            } else if (inSlide && atom instanceof TextHeaderAtom2) {
                if (header != null) break;
                if (++headers == ref.textRefId) header = (TextHeaderAtom2) atom;
            } else if (header != null) {
                if (atom instanceof TextCharsRecord) text.value = atom;
                else if (atom instanceof CenteredTextBytesRecord) bytes.value = atom;
                else if (atom instanceof TextPropsRecord) props.value = atom;
            }
        }
        return header;
    }

    // ---- presentation theme ----

    private static XmlElement child(XmlElement parent, String name, String attr, String value) {
        XmlElement e = parent.addChildNamed(name, false);
        if (attr != null) e.setAttribute(attr, new StringValue(value));
        return e;
    }

    private static void themeColor(XmlElement scheme, String slot, String rgb) {
        child(child(scheme, "a:" + slot, null, null), "a:srgbClr", "val", rgb);
    }

    private static void themeFonts(XmlElement scheme, String name, String latin) {
        XmlElement f = child(scheme, name, null, null);
        child(f, "a:latin", "typeface", latin);
        child(f, "a:ea", "typeface", "");
        child(f, "a:cs", "typeface", "");
    }

    private static void styleFill(XmlElement list, String lumMod) {
        XmlElement clr = child(child(list, "a:solidFill", null, null), "a:schemeClr", "val", "phClr");
        if (lumMod != null) child(clr, "a:lumMod", "val", lumMod);
    }

    /**
     * Fills the a:theme root of themeDoc with the default Office colour, font and format schemes.
     * With extUri set, the theme also names its theme family (vid and id) in an a:ext of that uri.
     */
    public static void applyThemeColors(StringValue extUri, StringValue vid, StringValue id, XmlDeclaration themeDoc) {
        XmlElement root = themeDoc.endMarker;
        XmlElement elements = child(root, "a:themeElements", null, null);
        XmlElement clr = child(elements, "a:clrScheme", "name", "Office");
        XmlElement dk1 = child(clr, "a:dk1", null, null);
        child(dk1, "a:sysClr", "val", "windowText").setAttribute("lastClr", new StringValue("000000"));
        XmlElement lt1 = child(clr, "a:lt1", null, null);
        child(lt1, "a:sysClr", "val", "window").setAttribute("lastClr", new StringValue("FFFFFF"));
        String[][] colors = { { "dk2", "1F497D" }, { "lt2", "EEECE1" }, { "accent1", "4F81BD" },
                { "accent2", "C0504D" }, { "accent3", "9BBB59" }, { "accent4", "8064A2" },
                { "accent5", "4BACC6" }, { "accent6", "F79646" }, { "hlink", "0000FF" },
                { "folHlink", "800080" } };
        for (String[] c : colors) themeColor(clr, c[0], c[1]);
        XmlElement fonts = child(elements, "a:fontScheme", "name", "Office");
        themeFonts(fonts, "a:majorFont", "Calibri");
        themeFonts(fonts, "a:minorFont", "Calibri");
        XmlElement fmt = child(elements, "a:fmtScheme", "name", "Office");
        XmlElement fills = child(fmt, "a:fillStyleLst", null, null);
        styleFill(fills, null);
        styleFill(fills, "90000");
        styleFill(fills, "75000");
        XmlElement lines = child(fmt, "a:lnStyleLst", null, null);
        String[] widths = { "9525", "25400", "38100" };
        for (String w : widths) {
            XmlElement ln = child(lines, "a:ln", "w", w);
            ln.setAttribute("cap", new StringValue("flat"));
            ln.setAttribute("cmpd", new StringValue("sng"));
            ln.setAttribute("algn", new StringValue("ctr"));
            child(child(ln, "a:solidFill", null, null), "a:schemeClr", "val", "phClr");
            child(ln, "a:prstDash", "val", "solid");
        }
        XmlElement effects = child(fmt, "a:effectStyleLst", null, null);
        for (int i = 0; i < 3; i++) child(child(effects, "a:effectStyle", null, null), "a:effectLst", null, null);
        XmlElement bgFills = child(fmt, "a:bgFillStyleLst", null, null);
        styleFill(bgFills, null);
        styleFill(bgFills, "95000");
        styleFill(bgFills, "85000");
        child(root, "a:objectDefaults", null, null);
        child(root, "a:extraClrSchemeLst", null, null);
        if (extUri != null) {
            XmlElement ext = child(child(root, "a:extLst", null, null), "a:ext", "uri", extUri.toString());
            XmlElement family = child(ext, "thm15:themeFamily", "xmlns:thm15", "http://schemas.microsoft.com/office/thememl/2012/main");
            family.setAttribute("name", new StringValue("Office Theme"));
            family.setAttribute("id", id);
            family.setAttribute("vid", vid);
        }
    }

    /** The text of a shape's text (a Document) as one string: paragraphs end in \r. */
    static String plainText(ListParagraph text) {
        TextBuffer buffer = new TextBuffer();
        text.store.writeText(buffer, false);
        String value = buffer.toString().replace("\r\n", "\r").replace('\n', '\r');
        buffer.release();
        return value;
    }

    /**
     * A shape's new text into its binary records: the text atom of its client text box (made, as
     * for a text placeholder, when the shape has none) becomes a chars atom with the text, its
     * paragraphs ending in \r; its style atom, when it has one, gets a paragraph run a paragraph
     * (setParagraphRuns), and its character runs are cut where the text's runs change, each with
     * the text's own size, colour, bold, italic and underline (setCharRuns).
     */
    public static void setShapeRef(ShapeContainer3 template, ListParagraph text, int level, ShapeStyler styler) {
        if (!(template.tail instanceof TextBody)) {
            ShapeStyler.buildTextRecords(template, TextBodyType.Tx_TYPE_OTHER);
        }
        String value = plainText(text);
        if (value.endsWith("\r")) {
            value = value.substring(0, value.length() - 1);
        }
        byte[] chars = value.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
        ValueList records = ((TextBody) template.tail).records;
        int at = -1;
        for (int i = CurrencyData.sizeOf(records) - 1; i >= 0; i--) {
            TextAtomFactory record = (TextAtomFactory) CurrencyData.itemAt(records, i);
            if (record.child instanceof TextCharsRecord || record.child instanceof CenteredTextBytesRecord) {
                CurrencyData.removeAt(records, i, true);
                at = i;
            } else if (record.child instanceof TextPropsRecord) {
                TextPropsRecord props = (TextPropsRecord) record.child;
                while (CurrencyData.sizeOf(props.paraEntries) > 1) {
                    CurrencyData.removeAt(props.paraEntries, CurrencyData.sizeOf(props.paraEntries) - 1, true);
                }
                if (CurrencyData.sizeOf(props.charEntries) > 0) {
                    setParagraphRuns(props, text, value);
                }
                if (CurrencyData.sizeOf(props.paraEntries) == 1) {
                    setCharRuns(props, (CharPropsEntry) CurrencyData.itemAt(props.paraEntries, 0), text, value.length());
                }
            }
        }
        TextAtomFactory atom = new TextAtomFactory();
        atom.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextCharsAtom.code);
        TextCharsRecord record = new TextCharsRecord();
        atom.child = record;
        record.data = chars;
        record.dataLength = chars.length;
        // After the text header atom, where a read text body has its text.
        CurrencyData.insertAt(records, atom, at >= 0 ? at : Math.min(1, CurrencyData.sizeOf(records)), false);
    }

    /**
     * The paragraph runs of a shape's new text: one a paragraph (the runs read are kept for the
     * paragraphs they stand for, the others dropped or added), each covering its paragraph and its
     * mark (the last one the end mark), at the paragraph's level, with its alignment and whether
     * it is bulleted, as TextBody.createParagraph reads them back.
     */
    private static void setParagraphRuns(TextPropsRecord props, ListParagraph text, String value) {
        String[] paragraphs = value.split("\r", -1);
        while (CurrencyData.sizeOf(props.charEntries) > paragraphs.length) {
            CurrencyData.removeAt(props.charEntries, CurrencyData.sizeOf(props.charEntries) - 1, true);
        }
        Section section = text.getFirstSection(0);
        for (int i = 0; i < paragraphs.length; i++) {
            if (i == CurrencyData.sizeOf(props.charEntries)) {
                CurrencyData.appendTo(props.charEntries, new TextRangeRecord(0), false);
            }
            TextRangeRecord range = (TextRangeRecord) CurrencyData.itemAt(props.charEntries, i);
            range.startOffset = paragraphs[i].length() + 1;
            if (i < section.getChildCount() && section.getChild(i) instanceof Paragraph) {
                Paragraph2 format = ((Paragraph) section.getChild(i)).getListFormat();
                range.separator = (char) format.level;
                // The paragraph's and the binary alignments list left, centre, right, justified and distributed alike.
                range.content.setAlignment(TextAlignType.values()[format.alignment.ordinal()]);
                range.content.mask.publicFlag = true;
                if (range.content.bulletProps == null) {
                    range.content.bulletProps = new StyleFlags();
                }
                range.content.bulletProps.hasBorder = format.getListKind() != BulletType._pls_none;
            }
        }
    }

    /**
     * The character runs of a shape's new text: the first run entry, then one more where each text
     * run of the model ends, the last covering the end mark too, each with the size, colour, bold,
     * italic and underline its text run is drawn in, as ColorUtil.setShapeRef cuts a .pptx
     * paragraph's runs.
     */
    private static void setCharRuns(TextPropsRecord props, CharPropsEntry run, ListParagraph text, int length) {
        java.util.List<LayoutNode> nodes = ShapeConverter.formattedNodes(text.store, new java.util.ArrayList<LayoutNode>());
        int from = 0, to;
        do {
            CharStyle style = null;
            to = length;
            for (LayoutNode node : nodes) {
                if (node instanceof TextShape && node.getStart() <= from && from < node.getStart() + node.getExtent()) {
                    style = ((TextShape) node).getHolder(true);
                    to = Math.min(to, node.getStart() + node.getExtent());
                } else if (node instanceof TextShape && node.getStart() > from) {
                    // A paragraph mark has no text run: its run ends where the next one starts.
                    to = Math.min(to, node.getStart());
                }
            }
            if (from > 0) {
                run = new CharPropsEntry(from);
                CurrencyData.appendTo(props.paraEntries, run, false);
            }
            run.index = to - from + (to == length ? 1 : 0);
            if (style != null) {
                int argb = style.getTextColor();
                run.charProps.setShort((short) Math.round(style.getFontScale()));
                run.charProps.setColor((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) 0xfe);
                TextCharProps chars = run.charProps;
                chars.flags.flag1 = chars.flags.flag2 = chars.flags.flag3 = true;
                if (chars.paragraphProps == null) {
                    chars.paragraphProps = new CfFlags();
                }
                chars.paragraphProps.bold = style.isBold();
                chars.paragraphProps.italic = style.isItalic();
                chars.paragraphProps.strike = style.getUnderlineType() != UnderlineType._dus_none;
            }
            from = to;
        } while (from < length);
    }

    // ---- theme lookups (charts) ----

    private static final String THEME_RELATIONSHIP = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    /** The colour slots of a theme in theme index order, with the colours applyThemeColors gives them. */
    private static final String[] THEME_SLOTS = { "lt1", "dk1", "lt2", "dk2", "accent1", "accent2", "accent3",
            "accent4", "accent5", "accent6", "hlink", "folHlink" };
    private static final int[] THEME_DEFAULT_RGB = { 0xFFFFFF, 0x000000, 0xEEECE1, 0x1F497D, 0x4F81BD, 0xC0504D,
            0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x0000FF, 0x800080 };

    /**
     * The theme part of the document that source stands for, retained: a slide's comes through its
     * master, another part's is the theme relationship of its own relationships. Null without one.
     */
    private static XmlDeclaration themeOf(ShapeHandler source) {
        if (source == null) return null;
        if (source instanceof SlideShapeContext) {
            SlidePart slide = ((SlideShapeContext) source).getShape();
            return slide != null ? slide.getThemeRef() : null;
        }
        OpcPackage pkg = source.getTextSource();
        RelationshipsPart rels = source.resolveValue();
        XmlDeclaration theme = null;
        if (pkg != null && rels != null) {
            StringValue target = rels.getTargetByType(new StringValue(THEME_RELATIONSHIP));
            if (target != null) {
                StringValue folder = source.getNameHandle();
                theme = pkg.loadPart(folder, target);
                if (folder != null) folder.release();
            }
        }
        if (rels != null) rels.release();
        return theme;
    }

    /** The a:themeElements child named name (qualified like the theme root), or null. */
    private static XmlElement themeElement(XmlDeclaration theme, String group, String name) {
        XmlElement root = theme != null ? theme.endMarker : null;
        if (root == null) return null;
        StringValue prefix = root.prefix();
        XmlElement elements = root.findQualifiedChild(prefix, "themeElements", 0);
        XmlElement groupElement = elements != null ? elements.findQualifiedChild(prefix, group, 0) : null;
        XmlElement result = groupElement != null ? groupElement.findQualifiedChild(prefix, name, 0) : null;
        if (prefix != null) prefix.release();
        return result;
    }

    /**
     * The a:majorFont ("major") or a:minorFont ("minor") element of the theme of source's document,
     * retained; null when the document has no theme or the theme no such font.
     */
    public static XmlElement themeFontElement(StringValue kind, ShapeHandler source) {
        XmlDeclaration theme = themeOf(source);
        XmlElement font = themeElement(theme, "fontScheme", CurrencyData.equalsIgnoreCaseString(kind, "major") ? "majorFont" : "minorFont");
        if (font != null) font.retain();
        if (theme != null) theme.release();
        return font;
    }

    /**
     * The RGBA colour of a theme colour slot (lt1, dk1, ..., accent1 to accent6, hlink, folHlink) in
     * colorScheme, or, when that is null, in the theme of source's document; a slot the scheme
     * lacks has the default theme's colour. An unknown slot gives -256 (no colour).
     */
    private static int themeSlotColor(String slot, XmlElement colorScheme, ShapeHandler source) {
        int index = -1;
        for (int i = 0; i < THEME_SLOTS.length; i++)
            if (THEME_SLOTS[i].equalsIgnoreCase(slot)) index = i;
        if (index < 0) return -256;
        int color = (THEME_DEFAULT_RGB[index] << 8) | 0xFF;
        XmlDeclaration theme = colorScheme == null ? themeOf(source) : null;
        XmlElement entry = colorScheme != null ? colorScheme.findChildNamed("a:" + THEME_SLOTS[index], 0)
                : themeElement(theme, "clrScheme", THEME_SLOTS[index]);
        XmlElement value = entry != null ? (XmlElement) CurrencyData.itemAt(entry.children, 0) : null;
        if (value != null) {
            StringValue rgb = value.getAttributeString(value.equalsString("a:sysClr") ? "lastClr" : "val");
            color = parseArgb(rgb, color);
            if (rgb != null) rgb.release();
        }
        if (theme != null) theme.release();
        return color;
    }

    /**
     * The RGBA colour of a scheme colour name: bg1, tx1, bg2 and tx2 go through colorMap (a colour
     * map's attributes; null maps them to lt1, dk1, lt2 and dk2, or, for a slide, to its own map),
     * the other names are theme slots looked up as themeSlotColor does.
     */
    public static int resolveTextValue(StringValue name, XmlElement colorMap, XmlElement colorScheme, ShapeHandler source) {
        if (colorMap == null && source instanceof SlideShapeContext) {
            SlidePart slide = ((SlideShapeContext) source).getShape();
            if (slide != null && slide.partRef != null) colorMap = slide.getColorMap();
        }
        String slot = name != null ? name.toString() : "";
        String[][] defaults = { { "bg1", "lt1" }, { "tx1", "dk1" }, { "bg2", "lt2" }, { "tx2", "dk2" } };
        for (String[] d : defaults) {
            if (d[0].equalsIgnoreCase(slot)) {
                StringValue mapped = colorMap != null ? colorMap.getAttributeString(d[0]) : null;
                slot = mapped != null ? mapped.toString() : d[1];
                if (mapped != null) mapped.release();
            }
        }
        return themeSlotColor(slot, colorScheme, source);
    }

    /** As resolveTextValue, with the colour map of the slide part host. */
    public static int resolveTextValue(SlidePart host, StringValue name, XmlElement colorMap, XmlElement colorScheme, ShapeHandler source) {
        if (colorMap == null && host != null && host.partRef != null) colorMap = host.getColorMap();
        return resolveTextValue(name, colorMap, colorScheme, source);
    }

    /**
     * The RGBA colour of theme colour index (the order of THEME_SLOTS: 4 is accent1) in the theme of
     * source's document; indexes past accent6 start again at accent1, as chart series colours do.
     * colorScheme, when given, is used instead of the theme's colour scheme.
     */
    public static int lookupColorIndex(int index, ShapeHandler source, XmlElement colorScheme) {
        if (index > 9) index = 4 + (index - 4) % 6;
        if (index < 0) return -256;
        return themeSlotColor(THEME_SLOTS[index], colorScheme, source);
    }

    // ---- slide parts of a binary presentation (PresentationDocument) ----
    // Only a slide whose master has a binary part gets one; no reader or start sets a master's
    // part yet, so these run on no path today.

    /** A new binary slide container for a slide made from layout under master, shown in the slide show. */
    public static SlideRecordBase createSlidePart(ShapeStyler theme, SlideRecordBase master, LayoutShape layout, PlaceholderContainer slide) {
        SlideContainer4 part = new SlideContainer4();
        part.slideInfo = new SlideShowSlideInfoAtom();
        java.util.Arrays.fill(part.header.slots, PlaceholderType2.PT_None); // a blank slide: no placeholder slots
        // The default colour scheme: background, text, shadow, title text, fill, accent, hyperlink, followed hyperlink.
        int[] scheme = { 0xFFFFFF, 0x000000, 0x808080, 0x000000, 0xBBE0E3, 0x333399, 0x009999, 0x99CC00 };
        for (int rgb : scheme)
            part.properties.addColor((byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb);
        return part;
    }

    /**
     * A slide part's place in the presentation's slide list. The styler holds no binary slide list
     * (the order is the one of PresentationDocument.slides, which the caller updates), so the part
     * itself does not change.
     */
    public static void moveSlidePart(SlideContainer4 part, int index, ShapeStyler theme) {
    }

    /** A removed slide's part: its shapes' records go with it, released with the slide. */
    public static void removeSlidePart(SlideContainer4 part, ShapeStyler theme) {
        CurrencyData.clearList(part.extras);
    }

    /**
     * The placeholders of layout as empty placeholders of slide, at the same places (date, footer,
     * header and slide number are left out, as for a slide part made from a layout part).
     */
    public static void applyLayout(PlaceholderContainer slide, LayoutShape layout) {
        addLayoutPlaceholders(slide, layout.children);
    }

    private static void addLayoutPlaceholders(PlaceholderContainer slide, ShapeGroup3 group) {
        for (int i = 0; i < CurrencyData.sizeOf(group.children); i++) {
            ShapeBase2 child = group.childAt(i);
            if (child instanceof ShapeGroup3) {
                addLayoutPlaceholders(slide, (ShapeGroup3) child);
            } else if (child instanceof Shape2 && ((Shape2) child).shapeType != null) {
                PlaceholderType type = ((Shape2) child).shapeType;
                if (type == PlaceholderType._st_master_date || type == PlaceholderType._st_master_footer
                        || type == PlaceholderType._st_master_header || type == PlaceholderType._st_master_slide_number
                        || type == PlaceholderType._st_slide_number) {
                    continue;
                }
                Accumulator left = new Accumulator(0), top = new Accumulator(0), right = new Accumulator(0), bottom = new Accumulator(0);
                child.getExtentsInto(left, top, right, bottom);
                slide.addStyledRect(left.total, top.total, right.total - left.total, bottom.total - top.total, type, i);
            }
        }
    }
}
