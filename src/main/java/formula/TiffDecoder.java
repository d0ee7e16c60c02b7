package formula;

import android.graphics.Bitmap;

/**
 * Decodes the first image of a baseline TIFF file (ImageUtils.decodeImage): strips, uncompressed,
 * LZW or PackBits, with the horizontal predictor; bilevel, grey, palette and RGB(A) pixels of
 * 1, 4 or 8 bits per sample, chunky planar configuration. Anything else gives null.
 */
public final class TiffDecoder {
    private byte[] data;
    private boolean little;

    /** "II*\0" or "MM\0*". */
    public static boolean isTiff(byte[] data) {
        if (data == null || data.length < 8) return false;
        return (data[0] == 'I' && data[1] == 'I' && data[2] == 42 && data[3] == 0)
                || (data[0] == 'M' && data[1] == 'M' && data[2] == 0 && data[3] == 42);
    }

    public Bitmap decode(byte[] bytes) {
        if (!isTiff(bytes)) return null;
        data = bytes;
        little = bytes[0] == 'I';
        int ifd = u32(4);
        if (ifd < 0 || ifd > data.length - 2) return null;
        int count = u16(ifd);
        int width = 0, height = 0, compression = 1, photometric = 1, samples = 1, predictor = 1;
        int rowsPerStrip = Integer.MAX_VALUE, planar = 1, extraSamples = 0;
        int[] bits = {1}, offsets = null, counts = null, colorMap = null;
        for (int i = 0; i < count; i++) {
            int e = ifd + 2 + i * 12;
            if (e > data.length - 12) return null;
            int tag = u16(e);
            int[] v = values(e);
            if (v == null || v.length == 0) continue;
            switch (tag) {
                case 256: width = v[0]; break;
                case 257: height = v[0]; break;
                case 258: bits = v; break;
                case 259: compression = v[0]; break;
                case 262: photometric = v[0]; break;
                case 273: offsets = v; break;
                case 277: samples = v[0]; break;
                case 278: rowsPerStrip = v[0]; break;
                case 279: counts = v; break;
                case 284: planar = v[0]; break;
                case 317: predictor = v[0]; break;
                case 320: colorMap = v; break;
                case 338: extraSamples = v[0]; break;
                default: break;
            }
        }
        int bps = bits[0];
        if (width <= 0 || height <= 0 || offsets == null || planar != 1 || (bps != 1 && bps != 4 && bps != 8)) return null;
        if (counts == null) {
            counts = new int[offsets.length];
            for (int i = 0; i < offsets.length; i++) counts[i] = data.length - offsets[i];
        }
        int rowBytes = (width * samples * bps + 7) / 8;
        rowsPerStrip = Math.min(rowsPerStrip, height);
        int[] pixels = new int[width * height];
        int row = 0;
        for (int s = 0; s < offsets.length && row < height; s++) {
            int rows = Math.min(rowsPerStrip, height - row);
            byte[] strip = strip(offsets[s], Math.min(counts[s], data.length - offsets[s]), compression, rowBytes * rows);
            if (strip == null) return null;
            for (int r = 0; r < rows; r++, row++) {
                int base = r * rowBytes;
                if (predictor == 2 && bps == 8) {
                    for (int b = samples; b < rowBytes && base + b < strip.length; b++) strip[base + b] += strip[base + b - samples];
                }
                for (int x = 0; x < width; x++) {
                    pixels[row * width + x] = pixel(strip, base, x, samples, bps, photometric, colorMap, extraSamples);
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private int pixel(byte[] strip, int base, int x, int samples, int bps, int photometric, int[] colorMap, int extra) {
        if (bps == 8) {
            int p = base + x * samples;
            if (p + samples > strip.length) return 0;
            if (photometric == 2 && samples >= 3) {
                int a = samples >= 4 && extra != 0 ? strip[p + 3] & 255 : 255;
                return (a << 24) | ((strip[p] & 255) << 16) | ((strip[p + 1] & 255) << 8) | (strip[p + 2] & 255);
            }
            return grey(strip[p] & 255, 255, photometric, colorMap);
        }
        int bit = x * bps;
        int p = base + bit / 8;
        if (p >= strip.length) return 0;
        int max = (1 << bps) - 1;
        int v = ((strip[p] & 255) >> (8 - bps - bit % 8)) & max;
        return grey(v, max, photometric, colorMap);
    }

    private static int grey(int v, int max, int photometric, int[] colorMap) {
        if (photometric == 3 && colorMap != null) {
            int n = colorMap.length / 3;
            if (v >= n) return 0xff000000;
            return 0xff000000 | ((colorMap[v] >> 8) << 16) | ((colorMap[n + v] >> 8) << 8) | (colorMap[2 * n + v] >> 8);
        }
        int g = v * 255 / max;
        if (photometric == 0) g = 255 - g;
        return 0xff000000 | (g << 16) | (g << 8) | g;
    }

    private byte[] strip(int offset, int length, int compression, int expected) {
        if (offset < 0 || length < 0 || offset + length > data.length) return null;
        byte[] out = new byte[expected];
        if (compression == 1) {
            System.arraycopy(data, offset, out, 0, Math.min(length, expected));
        } else if (compression == 32773) {
            int o = 0, i = offset, end = offset + length;
            while (i < end && o < expected) {
                int n = data[i++];
                if (n >= 0) {
                    for (int k = 0; k <= n && i < end && o < expected; k++) out[o++] = data[i++];
                } else if (n != -128 && i < end) {
                    byte b = data[i++];
                    for (int k = 0; k <= -n && o < expected; k++) out[o++] = b;
                }
            }
        } else if (compression == 5) {
            lzw(offset, offset + length, out);
        } else {
            return null;
        }
        return out;
    }

    /** TIFF LZW: MSB-first codes of 9 to 12 bits, 256 clear, 257 end, early code-width change. */
    private void lzw(int start, int end, byte[] out) {
        byte[][] table = new byte[4096][];
        int size = 258, width = 9, o = 0;
        long acc = 0;
        int accBits = 0, i = start;
        byte[] prev = null;
        for (int k = 0; k < 256; k++) table[k] = new byte[] {(byte) k};
        while (o < out.length) {
            while (accBits < width && i < end) {
                acc = (acc << 8) | (data[i++] & 255);
                accBits += 8;
            }
            if (accBits < width) break;
            int code = (int) ((acc >> (accBits - width)) & ((1 << width) - 1));
            accBits -= width;
            if (code == 257) break;
            if (code == 256) {
                size = 258;
                width = 9;
                prev = null;
                continue;
            }
            byte[] entry;
            if (code < size && table[code] != null) {
                entry = table[code];
            } else if (prev != null) {
                entry = new byte[prev.length + 1];
                System.arraycopy(prev, 0, entry, 0, prev.length);
                entry[prev.length] = prev[0];
            } else {
                break;
            }
            for (int k = 0; k < entry.length && o < out.length; k++) out[o++] = entry[k];
            if (prev != null && size < 4096) {
                byte[] add = new byte[prev.length + 1];
                System.arraycopy(prev, 0, add, 0, prev.length);
                add[prev.length] = entry[0];
                table[size++] = add;
            }
            prev = entry;
            if (size + 1 >= (1 << width) && width < 12) width++;
        }
    }

    /** The values of an IFD entry of type BYTE, SHORT or LONG, inline or at their offset. */
    private int[] values(int e) {
        int type = u16(e + 2);
        int n = u32(e + 4);
        int size = type == 3 ? 2 : type == 4 ? 4 : type == 1 ? 1 : 0;
        if (size == 0 || n <= 0 || n > data.length) return null;
        int at = n * size <= 4 ? e + 8 : u32(e + 8);
        if (at < 0 || at + n * size > data.length) return null;
        int[] v = new int[n];
        for (int k = 0; k < n; k++) {
            v[k] = size == 2 ? u16(at + k * 2) : size == 4 ? u32(at + k * 4) : data[at + k] & 255;
        }
        return v;
    }

    private int u16(int p) {
        int a = data[p] & 255, b = data[p + 1] & 255;
        return little ? a | (b << 8) : (a << 8) | b;
    }

    private int u32(int p) {
        return little ? u16(p) | (u16(p + 2) << 16) : (u16(p) << 16) | u16(p + 2);
    }
}
