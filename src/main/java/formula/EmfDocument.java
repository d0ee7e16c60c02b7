package formula;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * An enhanced metafile (EMF) read by ColorUtil.parseEmf and played by ColorUtil.drawEmf: the
 * records after the header, and the header's bounds (device units) that are fitted to the
 * target. Played are the lines, polygons, Béziers, rectangles, ellipses, paths, pens, brushes,
 * window/viewport mapping, device-independent bitmaps and text; other records are skipped.
 */
public final class EmfDocument {
    final byte[] data;
    /** Offsets of the records after the header. */
    final ArrayList<Integer> records = new ArrayList<>();
    final int left, top, right, bottom;

    private EmfDocument(byte[] data, int left, int top, int right, int bottom) {
        this.data = data;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Null with status.state 1 and a message when the data is no EMF. */
    static EmfDocument parse(byte[] data, int length, ValueSlot2 status) {
        length = Math.min(length, data == null ? 0 : data.length);
        if (length < 88 || Gdi.i32(data, 0) != 1 || Gdi.i32(data, 40) != 0x464D4520) {
            if (status != null) {
                status.state = 1;
                status.value = new StringValue("not an EMF image");
            }
            return null;
        }
        EmfDocument doc = new EmfDocument(data, Gdi.i32(data, 8), Gdi.i32(data, 12), Gdi.i32(data, 16), Gdi.i32(data, 20));
        int pos = Gdi.i32(data, 4);
        while (pos + 8 <= length) {
            int type = Gdi.i32(data, pos);
            int size = Gdi.i32(data, pos + 4);
            if (size < 8 || pos + size > length) break;
            doc.records.add(pos);
            pos += size;
            if (type == 14) break; // EMR_EOF
        }
        if (status != null) status.state = 0;
        return doc;
    }

    /** Plays the records onto canvas, the bounds fitted to size. */
    void draw(Canvas canvas, float width, float height) {
        Gdi g = new Gdi(canvas);
        float w = Math.max(1, right - left + 1), h = Math.max(1, bottom - top + 1);
        g.devLeft = left;
        g.devTop = top;
        g.devScaleX = width / w;
        g.devScaleY = height / h;
        for (int pos : records) {
            play(g, pos);
        }
    }

    private void play(Gdi g, int p) {
        byte[] d = data;
        int type = Gdi.i32(d, p);
        switch (type) {
            case 2: case 3: case 4: case 5: case 6: // POLYBEZIER, POLYGON, POLYLINE, POLYBEZIERTO, POLYLINETO
            case 85: case 86: case 87: case 88: case 89: { // their 16-bit forms
                boolean small = type >= 85;
                int kind = small ? type - 83 : type;
                int n = Gdi.i32(d, p + 24);
                g.poly(kind, points(p + 28, n, small), n);
                break;
            }
            case 7: case 8: case 90: case 91: { // POLYPOLYLINE, POLYPOLYGON (and 16-bit)
                boolean small = type >= 90;
                boolean closed = type == 8 || type == 91;
                int polys = Gdi.i32(d, p + 24);
                int at = p + 32 + polys * 4;
                for (int k = 0; k < polys; k++) {
                    int n = Gdi.i32(d, p + 32 + k * 4);
                    g.poly(closed ? 3 : 4, points(at, n, small), n);
                    at += n * (small ? 4 : 8);
                }
                break;
            }
            case 9: g.setWindowExt(Gdi.i32(d, p + 8), Gdi.i32(d, p + 12)); break;
            case 10: g.winOrgX = Gdi.i32(d, p + 8); g.winOrgY = Gdi.i32(d, p + 12); break;
            case 11: g.setViewportExt(Gdi.i32(d, p + 8), Gdi.i32(d, p + 12)); break;
            case 12: g.vpOrgX = Gdi.i32(d, p + 8); g.vpOrgY = Gdi.i32(d, p + 12); break;
            case 19: g.windingFill = Gdi.i32(d, p + 8) == 2; break;
            case 24: g.textColor = Gdi.colorRef(Gdi.i32(d, p + 8)); break;
            case 27: g.moveTo(Gdi.i32(d, p + 8), Gdi.i32(d, p + 12)); break;
            case 54: g.lineTo(Gdi.i32(d, p + 8), Gdi.i32(d, p + 12)); break;
            case 33: g.save(); break;
            case 34: g.restore(Gdi.i32(d, p + 8)); break;
            case 37: g.select(Gdi.i32(d, p + 8)); break;
            case 40: g.delete(Gdi.i32(d, p + 8)); break;
            case 38: // CREATEPEN: LOGPEN style, width.x, colour
                g.put(Gdi.i32(d, p + 8), Gdi.pen(Gdi.i32(d, p + 12), Gdi.i32(d, p + 16), Gdi.i32(d, p + 24)));
                break;
            case 95: // EXTCREATEPEN: LOGPENEX style, width, brush style, colour
                g.put(Gdi.i32(d, p + 8), Gdi.pen(Gdi.i32(d, p + 28), Gdi.i32(d, p + 32), Gdi.i32(d, p + 40)));
                break;
            case 39: // CREATEBRUSHINDIRECT: style, colour
                g.put(Gdi.i32(d, p + 8), Gdi.brush(Gdi.i32(d, p + 12), Gdi.i32(d, p + 16)));
                break;
            case 82: // EXTCREATEFONTINDIRECTW: LOGFONT height
                g.put(Gdi.i32(d, p + 8), Gdi.font(Gdi.i32(d, p + 12)));
                break;
            case 42: case 43: case 44: { // ELLIPSE, RECTANGLE, ROUNDRECT
                int r = type == 44 ? Gdi.i32(d, p + 24) : 0;
                g.box(type == 42 ? 1 : type == 44 ? 2 : 0, Gdi.i32(d, p + 8), Gdi.i32(d, p + 12), Gdi.i32(d, p + 16), Gdi.i32(d, p + 20), r, type == 44 ? Gdi.i32(d, p + 28) : 0);
                break;
            }
            case 59: g.beginPath(); break;
            case 60: g.inPath = false; break;
            case 61: g.closeFigure(); break;
            case 62: g.endPath(true, false); break;
            case 63: g.endPath(true, true); break;
            case 64: g.endPath(false, true); break;
            case 81: { // STRETCHDIBITS
                int offBmi = Gdi.i32(d, p + 48), cbBmi = Gdi.i32(d, p + 52), offBits = Gdi.i32(d, p + 56), cbBits = Gdi.i32(d, p + 60);
                Bitmap bmp = Gdi.dib(d, p + offBmi, cbBmi, p + offBits, cbBits);
                if (bmp != null) {
                    int x = Gdi.i32(d, p + 24), y = Gdi.i32(d, p + 28);
                    g.image(bmp, x, y, x + Gdi.i32(d, p + 72), y + Gdi.i32(d, p + 76));
                }
                break;
            }
            case 84: { // EXTTEXTOUTW
                int n = Gdi.i32(d, p + 44), off = Gdi.i32(d, p + 48);
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < n && p + off + k * 2 + 1 < d.length; k++) {
                    sb.append((char) Gdi.u16(d, p + off + k * 2));
                }
                g.text(sb.toString(), Gdi.i32(d, p + 36), Gdi.i32(d, p + 40));
                break;
            }
            default:
                break;
        }
    }

    private int[] points(int at, int n, boolean small) {
        if (n < 0 || at + n * (small ? 4 : 8) > data.length) return new int[0];
        int[] pts = new int[n * 2];
        for (int k = 0; k < n * 2; k++) {
            pts[k] = small ? (short) Gdi.u16(data, at + k * 2) : Gdi.i32(data, at + k * 4);
        }
        return pts;
    }

    /**
     * The graphics state that EMF and WMF records drive: object table, pen, brush, font, the
     * current position and path, and the mapping from logical units through the window and
     * viewport to the device, and from the device to the target.
     */
    static final class Gdi {
        final Canvas canvas;
        final ArrayList<Object[]> objects = new ArrayList<>();
        final ArrayList<float[]> saved = new ArrayList<>();
        int winOrgX, winOrgY, winExtX = 1, winExtY = 1, vpOrgX, vpOrgY, vpExtX = 1, vpExtY = 1;
        boolean hasWindow, hasViewport, windingFill, inPath;
        float devLeft, devTop, devScaleX = 1, devScaleY = 1;
        /** Pen: {colour, width, null}; brush: {colour, null}; font height. */
        int penColor = 0xff000000, penWidth = 0, brushColor = 0xffffffff, textColor = 0xff000000, fontHeight = 12;
        boolean penNull, brushNull;
        float curX, curY;
        Path path = new Path();

        Gdi(Canvas canvas) {
            this.canvas = canvas;
        }

        static int u16(byte[] d, int p) {
            return (d[p] & 255) | ((d[p + 1] & 255) << 8);
        }

        static int i32(byte[] d, int p) {
            return u16(d, p) | (u16(d, p + 2) << 16);
        }

        /** COLORREF 0x00BBGGRR as opaque ARGB. */
        static int colorRef(int c) {
            return 0xff000000 | ((c & 255) << 16) | (c & 0xff00) | ((c >> 16) & 255);
        }

        static Object[] pen(int style, int width, int color) {
            return new Object[] {"pen", (style & 15) == 5, width, colorRef(color)};
        }

        static Object[] brush(int style, int color) {
            return new Object[] {"brush", style == 1, colorRef(color)};
        }

        static Object[] font(int height) {
            return new Object[] {"font", Math.abs(height)};
        }

        void setWindowExt(int x, int y) {
            winExtX = x == 0 ? 1 : x;
            winExtY = y == 0 ? 1 : y;
            hasWindow = true;
        }

        void setViewportExt(int x, int y) {
            vpExtX = x == 0 ? 1 : x;
            vpExtY = y == 0 ? 1 : y;
            hasViewport = true;
        }

        float x(float lx) {
            float dev = hasWindow && hasViewport ? (lx - winOrgX) * vpExtX / winExtX + vpOrgX : lx - winOrgX + vpOrgX;
            return (dev - devLeft) * devScaleX;
        }

        float y(float ly) {
            float dev = hasWindow && hasViewport ? (ly - winOrgY) * vpExtY / winExtY + vpOrgY : ly - winOrgY + vpOrgY;
            return (dev - devTop) * devScaleY;
        }

        float scale() {
            float s = Math.abs(x(1) - x(0));
            return s == 0 ? 1 : s;
        }

        /** WMF slots: the lowest free one; EMF gives its index. */
        void put(int index, Object[] object) {
            while (objects.size() <= index) objects.add(null);
            objects.set(index, object);
        }

        int add(Object[] object) {
            int i = objects.indexOf(null);
            if (i < 0) {
                objects.add(object);
                return objects.size() - 1;
            }
            objects.set(i, object);
            return i;
        }

        void delete(int index) {
            if (index >= 0 && index < objects.size()) objects.set(index, null);
        }

        /** Stock objects (high bit set): white, grey and black brushes, null brush, pens. */
        void select(int index) {
            if ((index & 0x80000000) != 0) {
                int stock = index & 0x7fffffff;
                if (stock <= 4) {
                    int g = new int[] {255, 192, 128, 64, 0}[stock];
                    brushNull = false;
                    brushColor = 0xff000000 | (g << 16) | (g << 8) | g;
                } else if (stock == 5) {
                    brushNull = true;
                } else if (stock == 6 || stock == 7) {
                    penNull = false;
                    penWidth = 0;
                    penColor = stock == 6 ? 0xffffffff : 0xff000000;
                } else if (stock == 8) {
                    penNull = true;
                }
                return;
            }
            if (index < 0 || index >= objects.size() || objects.get(index) == null) return;
            Object[] o = objects.get(index);
            if ("pen".equals(o[0])) {
                penNull = (Boolean) o[1];
                penWidth = (Integer) o[2];
                penColor = (Integer) o[3];
            } else if ("brush".equals(o[0])) {
                brushNull = (Boolean) o[1];
                brushColor = (Integer) o[2];
            } else if ("font".equals(o[0])) {
                fontHeight = (Integer) o[1];
            }
        }

        void save() {
            saved.add(new float[] {winOrgX, winOrgY, winExtX, winExtY, vpOrgX, vpOrgY, vpExtX, vpExtY,
                    hasWindow ? 1 : 0, hasViewport ? 1 : 0, penColor, penWidth, penNull ? 1 : 0,
                    brushColor, brushNull ? 1 : 0, textColor, fontHeight, windingFill ? 1 : 0});
        }

        /** relative is negative: -1 the latest saved state. */
        void restore(int relative) {
            int i = relative < 0 ? saved.size() + relative : relative - 1;
            if (i < 0 || i >= saved.size()) return;
            float[] s = saved.get(i);
            while (saved.size() > i) saved.remove(saved.size() - 1);
            winOrgX = (int) s[0]; winOrgY = (int) s[1]; winExtX = (int) s[2]; winExtY = (int) s[3];
            vpOrgX = (int) s[4]; vpOrgY = (int) s[5]; vpExtX = (int) s[6]; vpExtY = (int) s[7];
            hasWindow = s[8] != 0; hasViewport = s[9] != 0;
            penColor = (int) s[10]; penWidth = (int) s[11]; penNull = s[12] != 0;
            brushColor = (int) s[13]; brushNull = s[14] != 0; textColor = (int) s[15];
            fontHeight = (int) s[16]; windingFill = s[17] != 0;
        }

        void moveTo(float lx, float ly) {
            curX = lx;
            curY = ly;
            if (inPath) path.moveTo(x(lx), y(ly));
        }

        void lineTo(float lx, float ly) {
            if (inPath) {
                path.lineTo(x(lx), y(ly));
            } else if (!penNull) {
                canvas.drawLine(x(curX), y(curY), x(lx), y(ly), stroke());
            }
            curX = lx;
            curY = ly;
        }

        /** kind: 2 Béziers, 3 polygon, 4 polyline, 5 Béziers from the current point, 6 lines from it. */
        void poly(int kind, int[] pts, int n) {
            if (pts.length < n * 2 || n == 0) return;
            Path p = inPath ? path : new Path();
            int k = 0;
            if (kind == 5 || kind == 6) {
                if (!inPath) p.moveTo(x(curX), y(curY));
            } else {
                p.moveTo(x(pts[0]), y(pts[1]));
                k = 1;
            }
            if (kind == 2 || kind == 5) {
                for (; k + 2 < n; k += 3) {
                    p.cubicTo(x(pts[k * 2]), y(pts[k * 2 + 1]), x(pts[k * 2 + 2]), y(pts[k * 2 + 3]), x(pts[k * 2 + 4]), y(pts[k * 2 + 5]));
                }
            } else {
                for (; k < n; k++) p.lineTo(x(pts[k * 2]), y(pts[k * 2 + 1]));
            }
            curX = pts[n * 2 - 2];
            curY = pts[n * 2 - 1];
            if (kind == 3) p.close();
            if (!inPath) paint(p, kind == 3, true);
        }

        /** shape: 0 rectangle, 1 ellipse, 2 rounded rectangle with corner rx by ry. */
        void box(int shape, int l, int t, int r, int b, int rx, int ry) {
            RectF rect = new RectF(Math.min(x(l), x(r)), Math.min(y(t), y(b)), Math.max(x(l), x(r)), Math.max(y(t), y(b)));
            Path p = inPath ? path : new Path();
            if (shape == 1) {
                p.addOval(rect, Path.Direction.CW);
            } else if (shape == 2) {
                p.addRoundRect(rect, Math.abs(x(rx) - x(0)) / 2, Math.abs(y(ry) - y(0)) / 2, Path.Direction.CW);
            } else {
                p.addRect(rect, Path.Direction.CW);
            }
            if (!inPath) paint(p, true, true);
        }

        void beginPath() {
            path = new Path();
            inPath = true;
        }

        void closeFigure() {
            path.close();
        }

        void endPath(boolean fill, boolean stroke) {
            inPath = false;
            paint(path, fill, stroke);
            path = new Path();
        }

        void paint(Path p, boolean fill, boolean stroke) {
            p.setFillType(windingFill ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
            if (fill && !brushNull) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(brushColor);
                canvas.drawPath(p, paint);
            }
            if (stroke && !penNull) canvas.drawPath(p, stroke());
        }

        Paint stroke() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(penColor);
            paint.setStrokeWidth(Math.max(1f, penWidth * scale()));
            return paint;
        }

        void image(Bitmap bmp, int l, int t, int r, int b) {
            RectF rect = new RectF(Math.min(x(l), x(r)), Math.min(y(t), y(b)), Math.max(x(l), x(r)), Math.max(y(t), y(b)));
            canvas.drawBitmap(bmp, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        void text(String s, int lx, int ly) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextSize(Math.max(1f, fontHeight * scale()));
            canvas.drawText(s, x(lx), y(ly) + paint.getTextSize() * 0.8f, paint);
        }

        /**
         * A device-independent bitmap: BITMAPINFOHEADER with 1, 4, 8, 24 or 32 bits (uncompressed
         * or bit fields), or a JPEG/PNG payload. Null for anything else.
         */
        static Bitmap dib(byte[] d, int bmi, int cbBmi, int bits, int cbBits) {
            if (bmi < 0 || bmi + 40 > d.length || bits < 0 || bits > d.length) return null;
            int headerSize = i32(d, bmi), width = i32(d, bmi + 4), height = i32(d, bmi + 8);
            int bitCount = u16(d, bmi + 14), compression = i32(d, bmi + 16), used = i32(d, bmi + 32);
            if (compression == 4 || compression == 5) {
                return BitmapFactory.decodeByteArray(d, bits, Math.min(cbBits, d.length - bits));
            }
            if ((compression != 0 && compression != 3) || width <= 0 || height == 0) return null;
            boolean bottomUp = height > 0;
            height = Math.abs(height);
            int colors = bitCount <= 8 ? (used != 0 ? used : 1 << bitCount) : 0;
            int paletteAt = bmi + headerSize + (compression == 3 && headerSize == 40 ? 12 : 0);
            int[] palette = new int[colors];
            for (int k = 0; k < colors && paletteAt + k * 4 + 2 < d.length; k++) {
                int q = paletteAt + k * 4;
                palette[k] = 0xff000000 | ((d[q + 2] & 255) << 16) | ((d[q + 1] & 255) << 8) | (d[q] & 255);
            }
            int stride = ((width * bitCount + 31) / 32) * 4;
            if ((long) bits + (long) stride * height > d.length) return null;
            int[] px = new int[width * height];
            for (int row = 0; row < height; row++) {
                int src = bits + (bottomUp ? height - 1 - row : row) * stride;
                for (int col = 0; col < width; col++) {
                    int c;
                    if (bitCount == 24 || bitCount == 32) {
                        int q = src + col * (bitCount / 8);
                        c = 0xff000000 | ((d[q + 2] & 255) << 16) | ((d[q + 1] & 255) << 8) | (d[q] & 255);
                    } else if (bitCount == 8 || bitCount == 4 || bitCount == 1) {
                        int bit = col * bitCount;
                        int v = ((d[src + bit / 8] & 255) >> (8 - bitCount - bit % 8)) & ((1 << bitCount) - 1);
                        c = v < colors ? palette[v] : 0xff000000;
                    } else {
                        return null;
                    }
                    px[row * width + col] = c;
                }
            }
            return Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
