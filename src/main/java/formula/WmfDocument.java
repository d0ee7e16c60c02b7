package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * A Windows metafile (WMF) read by ColorUtil.parseWmf and played by ColorUtil.drawWmf: the
 * records after the header, played through the same graphics state as EmfDocument. The window
 * (from the placeable header's box, or the SETWINDOWORG/EXT records) is fitted to the target.
 */
public final class WmfDocument {
    private final byte[] data;
    private final ArrayList<Integer> records = new ArrayList<>();
    private int boxLeft, boxTop, boxRight, boxBottom;
    private boolean placeable;

    private WmfDocument(byte[] data) {
        this.data = data;
    }

    /** Null with status.state 1 and a message when the data is no WMF. */
    static WmfDocument parse(byte[] data, int length, ValueSlot2 status) {
        length = Math.min(length, data == null ? 0 : data.length);
        WmfDocument doc = new WmfDocument(data);
        int pos = 0;
        if (length >= 22 && EmfDocument.Gdi.i32(data, 0) == 0x9AC6CDD7) {
            doc.placeable = true;
            doc.boxLeft = s16(data, 6);
            doc.boxTop = s16(data, 8);
            doc.boxRight = s16(data, 10);
            doc.boxBottom = s16(data, 12);
            pos = 22;
        }
        if (pos + 18 > length || EmfDocument.Gdi.u16(data, pos + 2) != 9) {
            if (status != null) {
                status.state = 1;
                status.value = new StringValue("not a WMF image");
            }
            return null;
        }
        pos += 18;
        while (pos + 6 <= length) {
            long size = (EmfDocument.Gdi.i32(data, pos) & 0xffffffffL) * 2;
            int function = EmfDocument.Gdi.u16(data, pos + 4);
            if (size < 6 || pos + size > length) break;
            doc.records.add(pos);
            pos += (int) size;
            if (function == 0) break; // META_EOF
        }
        if (status != null) status.state = 0;
        return doc;
    }

    private static int s16(byte[] d, int p) {
        return (short) EmfDocument.Gdi.u16(d, p);
    }

    /** Plays the records onto canvas, the window fitted to width by height. */
    void draw(Canvas canvas, float width, float height) {
        EmfDocument.Gdi g = new EmfDocument.Gdi(canvas);
        g.hasWindow = true;
        g.hasViewport = true;
        g.vpExtX = Math.max(1, Math.round(width));
        g.vpExtY = Math.max(1, Math.round(height));
        if (placeable) {
            g.winOrgX = boxLeft;
            g.winOrgY = boxTop;
            g.setWindowExt(boxRight - boxLeft, boxBottom - boxTop);
        }
        g.devScaleX = width / g.vpExtX;
        g.devScaleY = height / g.vpExtY;
        for (int pos : records) {
            play(g, pos);
        }
    }

    private void play(EmfDocument.Gdi g, int p) {
        byte[] d = data;
        int fn = EmfDocument.Gdi.u16(d, p + 4);
        int a = p + 6; // the first parameter word
        switch (fn) {
            case 0x020B: g.winOrgY = s16(d, a); g.winOrgX = s16(d, a + 2); break;
            case 0x020C: g.setWindowExt(s16(d, a + 2), s16(d, a)); break;
            case 0x0214: g.moveTo(s16(d, a + 2), s16(d, a)); break;
            case 0x0213: g.lineTo(s16(d, a + 2), s16(d, a)); break;
            case 0x0324: case 0x0325: { // POLYGON, POLYLINE
                int n = EmfDocument.Gdi.u16(d, a);
                g.poly(fn == 0x0324 ? 3 : 4, points(a + 2, n), n);
                break;
            }
            case 0x0538: { // POLYPOLYGON
                int polys = EmfDocument.Gdi.u16(d, a);
                int at = a + 2 + polys * 2;
                for (int k = 0; k < polys; k++) {
                    int n = EmfDocument.Gdi.u16(d, a + 2 + k * 2);
                    g.poly(3, points(at, n), n);
                    at += n * 4;
                }
                break;
            }
            case 0x041B: g.box(0, s16(d, a + 6), s16(d, a + 4), s16(d, a + 2), s16(d, a), 0, 0); break;
            case 0x0418: g.box(1, s16(d, a + 6), s16(d, a + 4), s16(d, a + 2), s16(d, a), 0, 0); break;
            case 0x061C: g.box(2, s16(d, a + 10), s16(d, a + 8), s16(d, a + 6), s16(d, a + 4), s16(d, a + 2), s16(d, a)); break;
            case 0x02FA: // CREATEPENINDIRECT: style, width (x, y), colour
                g.add(EmfDocument.Gdi.pen(EmfDocument.Gdi.u16(d, a), s16(d, a + 2), EmfDocument.Gdi.i32(d, a + 6)));
                break;
            case 0x02FC: // CREATEBRUSHINDIRECT: style, colour, hatch
                g.add(EmfDocument.Gdi.brush(EmfDocument.Gdi.u16(d, a), EmfDocument.Gdi.i32(d, a + 2)));
                break;
            case 0x02FB: // CREATEFONTINDIRECT: height first
                g.add(EmfDocument.Gdi.font(s16(d, a)));
                break;
            case 0x00F7: case 0x0142: case 0x01F9: case 0x06FF: // palette, pattern brushes, region: a slot each
                g.add(new Object[] {"other"});
                break;
            case 0x012D: g.select(EmfDocument.Gdi.u16(d, a)); break;
            case 0x01F0: g.delete(EmfDocument.Gdi.u16(d, a)); break;
            case 0x0106: g.windingFill = EmfDocument.Gdi.u16(d, a) == 2; break;
            case 0x0209: g.textColor = EmfDocument.Gdi.colorRef(EmfDocument.Gdi.i32(d, a)); break;
            case 0x001E: g.save(); break;
            case 0x0127: g.restore(s16(d, a)); break;
            case 0x0521: { // TEXTOUT: count, string (padded to words), y, x
                int n = EmfDocument.Gdi.u16(d, a);
                int at = a + 2 + ((n + 1) & ~1);
                g.text(ansi(a + 2, n), s16(d, at + 2), s16(d, at));
                break;
            }
            case 0x0A32: { // EXTTEXTOUT: y, x, count, options, [rect], string
                int n = EmfDocument.Gdi.u16(d, a + 4);
                int options = EmfDocument.Gdi.u16(d, a + 6);
                int at = a + 8 + ((options & 6) != 0 ? 8 : 0);
                g.text(ansi(at, n), s16(d, a + 2), s16(d, a));
                break;
            }
            case 0x0F43: { // STRETCHDIB: rop, usage, src h/w/y/x, dest h/w/y/x, DIB
                int dib = a + 22;
                Bitmap bmp = dibAt(p, dib);
                if (bmp != null) {
                    int x = s16(d, a + 20), y = s16(d, a + 18);
                    g.image(bmp, x, y, x + s16(d, a + 16), y + s16(d, a + 14));
                }
                break;
            }
            case 0x0B41: { // DIBSTRETCHBLT: rop, src h/w/y/x, dest h/w/y/x, DIB
                int dib = a + 20;
                Bitmap bmp = dibAt(p, dib);
                if (bmp != null) {
                    int x = s16(d, a + 18), y = s16(d, a + 16);
                    g.image(bmp, x, y, x + s16(d, a + 14), y + s16(d, a + 12));
                }
                break;
            }
            default:
                break;
        }
    }

    /** The DIB at dib inside the record at p: header, palette, then bits to the record's end. */
    private Bitmap dibAt(int p, int dib) {
        int end = p + EmfDocument.Gdi.i32(data, p) * 2;
        if (dib + 40 > end) return null;
        int headerSize = EmfDocument.Gdi.i32(data, dib);
        int bitCount = EmfDocument.Gdi.u16(data, dib + 14);
        int used = EmfDocument.Gdi.i32(data, dib + 32);
        int compression = EmfDocument.Gdi.i32(data, dib + 16);
        int colors = bitCount <= 8 ? (used != 0 ? used : 1 << bitCount) : 0;
        int bits = dib + headerSize + colors * 4 + (compression == 3 && headerSize == 40 ? 12 : 0);
        return EmfDocument.Gdi.dib(data, dib, bits - dib, bits, end - bits);
    }

    private int[] points(int at, int n) {
        if (at + n * 4 > data.length) return new int[0];
        int[] pts = new int[n * 2];
        for (int k = 0; k < n * 2; k++) pts[k] = s16(data, at + k * 2);
        return pts;
    }

    private String ansi(int at, int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n && at + k < data.length; k++) sb.append((char) (data[at + k] & 255));
        return sb.toString();
    }
}
