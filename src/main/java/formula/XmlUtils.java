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

    private static final String[] HIGHLIGHT_NAMES = {"black", "blue", "cyan", "green", "magenta", "red", "yellow", "white",
        "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow", "darkGray", "lightGray"};
    private static final int[] HIGHLIGHT_RGB = {0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
        0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0};

    /**
     * An ARGB colour as text. FIRST gives RRGGBB, SECOND AARRGGBB, THIRD the nearest highlight name.
     * upperCase picks the hex digit case; with noneWhenClear a colour of alpha 0 gives "none".
     */
    public static StringValue toColorText(int argb, int form, boolean upperCase, boolean unused1, boolean unused2, boolean noneWhenClear) {
        if (noneWhenClear && (argb >>> 24) == 0) return new StringValue("none");
        String s;
        if (form == OrderedConstants.THIRD) {
            int best = 0;
            long bestDist = Long.MAX_VALUE;
            for (int i = 0; i < HIGHLIGHT_RGB.length; i++) {
                int c = HIGHLIGHT_RGB[i];
                long dr = ((c >> 16) & 255) - ((argb >> 16) & 255), dg = ((c >> 8) & 255) - ((argb >> 8) & 255), db = (c & 255) - (argb & 255);
                long d = dr * dr + dg * dg + db * db;
                if (d < bestDist) { bestDist = d; best = i; }
            }
            return new StringValue(HIGHLIGHT_NAMES[best]);
        } else if (form == OrderedConstants.SECOND) {
            s = String.format("%08X", argb);
        } else {
            s = String.format("%06X", argb & 0xFFFFFF);
        }
        return new StringValue(upperCase ? s : s.toLowerCase(Locale.ROOT));
    }
    public static StringValue toColorText(int argb, int form, boolean upperCase, boolean a, boolean b) { return toColorText(argb, form, upperCase, a, b, false); }
    public static StringValue toColorString(int argb, int form, boolean upperCase, boolean a, boolean b) { return toColorText(argb, form, upperCase, a, b, false); }
    public static StringValue colorValueOf(int argb, int form, boolean upperCase, boolean a, boolean b) { return toColorText(argb, form, upperCase, a, b, false); }
    public static StringValue resolveEnumValue(int argb, int form, boolean upperCase, boolean a, boolean b) { return toColorText(argb, form, upperCase, a, b, false); }
    public static StringValue resolveEnumValue(int argb, int form, boolean upperCase, boolean a, boolean b, boolean noneWhenClear) { return toColorText(argb, form, upperCase, a, b, noneWhenClear); }

    /** Hex RRGGBB or AARRGGBB (an optional leading '#'); six digits get an opaque alpha. Bad text gives dflt. */
    public static int parseArgb(StringValue s, int dflt) {
        if (s == null) return dflt;
        String v = s.toString().trim();
        if (v.startsWith("#")) v = v.substring(1);
        if (v.length() != 6 && v.length() != 8) return dflt;
        try {
            long n = Long.parseLong(v, 16);
            return v.length() == 6 ? (int) (0xFF000000L | n) : (int) n;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A VML colour: "#RGB", "#RRGGBB" or a highlight/basic colour name, as RGB; otherwise dflt. */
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
                return Integer.parseInt(v, 16);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
        for (int i = 0; i < HIGHLIGHT_NAMES.length; i++)
            if (HIGHLIGHT_NAMES[i].equalsIgnoreCase(v)) return HIGHLIGHT_RGB[i];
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

    /** The r:id (or id) attribute of a relationship-bearing element. */
    public static StringValue readRelationshipId(XmlElement e) {
        if (e == null) return null;
        StringValue s = e.getAttributeString("r:id");
        return s != null ? s : e.getAttributeString("id");
    }

    /** The xml declaration: version 1.0, UTF-8, standalone. */
    public static void initAttributes(XmlElement decl) {
        decl.setText(new StringValue("xml"));
        decl.putAttribute("version", new StringValue("1.0"));
        decl.putAttribute("encoding", new StringValue("UTF-8"));
        decl.putAttribute("standalone", new StringValue("yes"));
    }
    public static void initHeader(XmlElement decl) { initAttributes(decl); }
    public static void initDocument(XmlElement decl) { initAttributes(decl); }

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

    private static final int LOCAL_SIG = 0x04034b50, DESCRIPTOR_SIG = 0x08074b50;

    /** Reads the local entries from the start of a zip; null when the first one is not a zip entry. */
    public static EntryFinder readEntries(DataReader reader) {
        EntryFinder finder = new EntryFinder();
        while (reader.available() >= 4) {
            int pos = reader.position();
            int sig = reader.readInt();
            reader.seek(pos);
            if (sig != LOCAL_SIG) break;
            LocalHeader header = new LocalHeader();
            ExtraField data = new ExtraField();
            if (!header.read(reader) || !data.read(reader, header.compressedSize)) {
                header.release();
                data.release();
                finder.release();
                return null;
            }
            TokenRange descriptor = null;
            if ((header.flags & 8) != 0 && reader.available() >= 12) {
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
}
