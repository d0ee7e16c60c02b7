/*
 * Holds a packed RGB screen image whose rows are padded to four-byte multiples, together with
 * cursor state, a tile cache and a glyph table. Most public operations forward to an UpdateHandler
 * chosen by configure: 24 and 32 bits per pixel get the active handler, which allocates and edits
 * the pixels, while other depths get a handler that does nothing. Glyphs flow through three calls
 * in order: pushGlyphData sets the glyph depth, decodeGlyphs stores decoded glyph images in the
 * table, and drawGlyphs copies them onto the screen through putRegionPixels. Every read or write
 * of the pixel array synchronizes on that array.
 */
package com.quamevio.viewer;

import com.seltaren.MPC.BinaryTreeDecoder;
import com.seltaren.MPC.MPC8BitCodec;
import com.seltaren.MPC.MPCCodec;
import com.seltaren.MPC.MPC24BitCodec;
import com.seltaren.MPC.MPCStream;
import com.seltaren.airtop.model.InsessionConfigureInfo;
import com.seltaren.airtop.utils.JNIUtils;
import com.quamevio.support.TraceLog;

/**
 * <p/>
 * Buffer of pixels to be displayed in a canvas user interface component.
 * <p/>
 * 
 */
public class ScreenBuffer {

    /**
     * Screen rows hold three bytes per pixel; cursor images use four, RGBA.
     */
    static public final int BYTES_PER_PIXEL_RGB = 3 ;
    static protected final int BYTES_PER_PIXEL_RGBA = 4 ;

    /**
     * Viewport set by setClip and passed unchanged to the surface on each applyToSurface.
     */
    private int clipLeft ;
    private int clipTop ;
    private int clipRight ;
    private int clipBottom ;

    private int width ;
    private int height ;

    /**
     * Null until the active handler configures it; it is also the lock that every pixel read or
     * write synchronizes on.
     */
    private byte[] pixels ;
    
    private int cursorX;
    private int cursorY;
    private byte[] cursorPixels;    // RGBA
    private boolean cursorVisible ;

    /**
     * Scroll offsets in pixels, converted to tile counts and cleared by the active handler's
     * applyToSurface.
     */
    private int pendingOffsetX = 0 ;
    private int pendingOffsetY = 0 ;

    /**
     * Null until configure; the delegating methods check it and do nothing while it is null.
     */
    private UpdateHandler handler = null ;
    private TileManager pixelCache = new TileManager() ;
    private TileStore glyphTable = new TileStore() ;

    private CursorImage cursor;
    
    public void setPendingOffset(int x, int y)
    {
        pendingOffsetX = x;
        pendingOffsetY = y;
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }
    
    public int getCursorX()
    {
        return cursorX;
    }

    public int getCursorY()
    {
        return cursorY;
    }
    
    public byte[] getCursorPixels() {
        return cursorPixels;
    }

    public int getCursorWidth()
    {
        return cursor == null ? 0 : cursor.getWidth();
    }

    public int getCursorHeight()
    {
        return cursor == null ? 0 : cursor.getHeight();
    }

    public int getCursorHotX()
    {
        return cursor == null ? -1 : cursor.getHotX();
    }

    public int getCursorHotY()
    {
        return cursor == null ? -1 : cursor.getHotY();
    }
    
    public void setClip(int left, int top, int right, int bottom)
    {
        clipLeft   = left ;
        clipTop    = top ;
        clipRight  = right ;
        clipBottom = bottom ;
    }
    
    public void applyToSurface(ViewerBase surface) {
        if (handler != null)
            handler.applyToSurface(surface) ;
    }

    /**
     * Only 24 and 32 bits per pixel get the active handler; any other depth installs the no-op
     * handler, which never allocates pixels.
     */
    public void configure(int width, int height, int bpp) {
        switch (bpp) {
        case 24:
        case 32:
            handler = new ActiveUpdateHandler() ;
            break;
        default:
            handler = new NullUpdateHandler() ;
            break;
        }
        handler.configure(width, height, bpp) ;
    }

    private void allocatePixels() {
        // Rounds each row up to four bytes: width 5 gives 15 bytes, padded to 16, while width 4
        // stays at 12.
        int stride = ((width * BYTES_PER_PIXEL_RGB + 3) / 4) * 4 ;
        pixels = new byte [stride * height] ;
    }

    public void resizeCache(int screenWidth, int screenHeight) {
        pixelCache.updateScreenSize(screenWidth, screenHeight) ;
    }

    public void renderRegion(ViewerBase surface,
            boolean scale, int rDens, int rQuality,
            int column, int row) {
        if (handler != null)
            handler.renderRegion(surface, 
                    scale, rDens, rQuality, column, row) ;
    }
    
    public void renderCachedRegion(ViewerBase surface,
            boolean scale, int rDens, int rQuality, int column, int row) {
        if (handler != null)
        handler.renderCachedRegion(surface,
                scale, rDens, rQuality, column, row) ;
    }
    
    public void pushGlyphData(short width, byte bpp) {
        glyphTable.setTileSize(width) ;
        glyphTable.setBitsPerPixel(bpp) ;
    }

    public void decodeGlyphs(int count, byte [] data)
    {
        handler.decodeGlyphs(count, data) ;
    }

    public byte [] getPixels() {
        return pixels;
    }

    boolean putCompressedRegion(int x, int y, int w, int h, byte [] data) {
        boolean result = false;
        if (handler != null)
            result = handler.putCompressedRegion(x, y, w, h, data);
        return result;
    }

    /**
     * Passes the compression settings on to the session configuration.
     */
    public void setRemoteCursor(int density, int imageQuality, boolean useDynamicEncoding) {
        InsessionConfigureInfo.getInstance().setCompressionSettings(density, imageQuality, useDynamicEncoding);
    }


    public void movePixels(int x0, int y0, int width, int height, 
            int dx, int dy) {
        if (handler != null)
            handler.movePixels(x0, y0, width, height, dx, dy) ;
    }

    private boolean regionFitsScreen(int x, int y, int w, int h) {
        // Written as x <= width - w rather than x + w <= width so that large sizes cannot overflow
        // int; a zero width or height passes.
        return x >= 0 && y >= 0 && w >= 0 && h >= 0
                && x <= width - w && y <= height - h ;
    }

    public byte [] getRegionPixels(int x, int y, int w, int h) {
        byte [] rgb ;

        // Extract portion of screen buffer.
        if (pixels == null || !regionFitsScreen(x, y, w, h))
            rgb = null ;
        else {
            synchronized (pixels) {
                // The copy is packed without row padding, w * h * 3 bytes.
                rgb = new byte[w * h * BYTES_PER_PIXEL_RGB] ;
                int stride = ((width * BYTES_PER_PIXEL_RGB + 3) / 4) * 4 ;
    
                // Offset into screen pixels for start of section.
                int src = (y * stride) + (x * BYTES_PER_PIXEL_RGB) ;
                // For x=2, y=1, w=3 on a 5-pixel-wide screen (stride 16), src starts at 22 and
                // each row copies 9 bytes, stepping src by 16 and dst by 9.
                int dst = 0 ;
                int rowSize = (w * BYTES_PER_PIXEL_RGB) ;
                for (int row = 0 ; row < h ; ++row) {
                    System.arraycopy(pixels, src, rgb, dst, rowSize) ;
                    src += stride ;
                    dst += rowSize ;
                }
            }
        }
        
        return rgb ;
    }

    public void putRegionPixels(int x, int y, int w, int h, byte [] rgb) {
        // Invalid input is ignored silently; the length check is done in long so that w * h * 3
        // cannot overflow.
        if (pixels != null && rgb != null && regionFitsScreen(x, y, w, h)
                && rgb.length >= (long) w * h * BYTES_PER_PIXEL_RGB) {
            synchronized (pixels) {
                // Offset into screen pixels for start of section.
                int stride = ((width * BYTES_PER_PIXEL_RGB + 3) / 4) * 4 ;
                int src = 0 ;
                // The reverse of getRegionPixels: the source is read packed and the destination
                // steps by the padded stride.
                int dst = (y * stride) + (x * BYTES_PER_PIXEL_RGB) ;
                int rowSize = (w * BYTES_PER_PIXEL_RGB) ;
                for (int row = 0 ; row < h ; ++row) {
                    System.arraycopy(rgb, src, pixels, dst, rowSize) ;
                    src += rowSize ;
                    dst += stride ;
                }
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    
    /** Adjust position of cursor (which may not be hotspot) in screen buffer.*/
    public void setCursorPosition(int x, int y, boolean hardwareCursor) {
        cursorX = x;
        cursorY = y;
    }

    public void setCursor(CursorImage cursor) {
        if (handler != null)
            handler.setCursor(cursor) ;
    }

    protected byte[] buildCursorPixels(CursorImage cursor) {
        int w = cursor.getWidth();
        int h = cursor.getHeight();
        byte[] pixel = cursor.getXorData();
        byte[] mask = cursor.getAndMask();
        // An unsupported depth only logs, leaving this array all zero.
        byte[] rgba = new byte[w * h * BYTES_PER_PIXEL_RGBA] ;

        switch (cursor.getBitsPerPixel()) {
        case 1 :
            expand1BitCursor(rgba, w, h, pixel, mask) ;
            break ;
        case 8 :
            expand8BitCursor(rgba, cursor, w, h, pixel, mask) ;
            break ;
        case 24 :
        case 32 :
            expand32BitCursor(rgba, w, h, pixel, mask) ;
            break ;
        default :
            TraceLog.debug("Unimplemented Cursor BPP " + cursor.getBitsPerPixel()) ;
        }

        return rgba ;
    }

    private static void expand1BitCursor(byte[] rgba, int w, int h, 
            byte[] pixel, byte[] mask)
    {
        // Cursor is one bit per pixel (1BPP) status is determined by
        // eight bits packed in each byte.  Alpha gets shoved in to
        // the 'and mask' to generate transparency.
        for (int y=0 ; y<h ; ++y) {
            for (int x=0 ; x<w ; ++x) {
                int yw = y * w + x ;
                // Bits are packed MSB first and run on across rows without padding, so pixel 10
                // reads byte 1 with flag 0x20.
                byte bitFlag = (byte) (0x80 >> (yw % 8)) ;
                
                // Split 'and' and 'xor' 8-bit blocks into individual bits 
                // and generate RGBA pixel (loop of eight shifts the test 
                // bit so when it overflows it also moves to next byte).
                int flip = (mask[yw/8] & bitFlag) ;
                int flop = (pixel[yw/8] & bitFlag) ;
                
                // Masking decides opacity.
                byte colour = (byte) (flop == 0 ? 0 : 0xFF) ;
                byte alpha = (byte) (flop == 0 && flip != 0 ? 0 : 0xFF) ;
                
                rgba[yw*BYTES_PER_PIXEL_RGBA + 0] = colour ;
                rgba[yw*BYTES_PER_PIXEL_RGBA + 1] = colour ;
                rgba[yw*BYTES_PER_PIXEL_RGBA + 2] = colour ;
                rgba[yw*BYTES_PER_PIXEL_RGBA + 3] = alpha ;
            }
        }
    }
    
    private static void expand8BitCursor(byte[] rgba, CursorImage cursor, int w, int h,
            byte[] pixel, byte[] mask) {
        for (int y=0 ; y<h ; ++y) {
            for (int x=0 ; x<w ; ++x) {
                int offset = y * w + x ;
                // The AND mask is one bit per pixel in the same MSB-first packing; a set bit makes
                // the pixel transparent.
                int transp = (((byte) (0x80 >> (offset % 8))) 
                        & mask[offset/8]) ;
                // Each pixel is one palette index, looked up in the cursor's colour tables.
                byte colorIdx = pixel[offset] ;

                byte r = cursor.getRed(colorIdx) ;
                byte g = cursor.getGreen(colorIdx) ;
                byte b = cursor.getBlue(colorIdx) ;
                byte a = (byte) ((transp != 0) ? 0 : 0xFF) ;
                
                rgba[offset*BYTES_PER_PIXEL_RGBA + 0] = r ;
                rgba[offset*BYTES_PER_PIXEL_RGBA + 1] = g ;
                rgba[offset*BYTES_PER_PIXEL_RGBA + 2] = b ;
                rgba[offset*BYTES_PER_PIXEL_RGBA + 3] = a ;
            }
        }
    }
    
    private static void expand32BitCursor(byte[] rgba, int w, int h,
            byte[] pixel, byte[] mask) {        
        for (int y=0 ; y<h ; ++y) {
            for (int x=0 ; x<w ; ++x) {
                // Both 24 and 32 bits per pixel land here; the source is read at four bytes per
                // pixel and copied through unchanged.
                int offset = y * w + x ;
                byte r = pixel[offset*BYTES_PER_PIXEL_RGBA + 0] ;
                byte g = pixel[offset*BYTES_PER_PIXEL_RGBA + 1] ;
                byte b = pixel[offset*BYTES_PER_PIXEL_RGBA + 2] ;
                byte a = pixel[offset*BYTES_PER_PIXEL_RGBA + 3] ;

                rgba[offset*BYTES_PER_PIXEL_RGBA + 0] = r ;
                rgba[offset*BYTES_PER_PIXEL_RGBA + 1] = g ;
                rgba[offset*BYTES_PER_PIXEL_RGBA + 2] = b ;
                rgba[offset*BYTES_PER_PIXEL_RGBA + 3] = a ;
            }
        }        
    }

    public void setCursorVisible(boolean visible) {
        cursorVisible = visible;
    }

    public void drawGlyphs(int len, byte [] data) {
        if (handler != null)
            handler.drawGlyphs(len, data) ;
    }

    /**
     * After this the handler is null, so the delegating methods stop working until configure is
     * called again.
     */
    public void release() {
        pixels =  null ;
        cursorPixels = null ;
        handler = null ;
        System.gc() ;
    }

    /**
     * Inner rather than static, so each handler reads and writes the enclosing buffer's fields.
     */
    abstract class UpdateHandler {
        abstract void configure(int width, int height, int bpp) ;

        abstract void movePixels(int x0, int y0, int width, int height,
                int dx, int dy) ;

        abstract void renderRegion(ViewerBase surface,
                boolean scale, int rDens, int rQuality, int column, int row) ;

        abstract void renderCachedRegion(ViewerBase surface,
                boolean scale, int rDens, int rQuality, int column, int row) ;

        abstract void decodeGlyphs(int count, byte [] data) ;
        
        abstract boolean putCompressedRegion(int x, int y, int w, int h, byte [] data);

        abstract void setCursor(CursorImage cursor) ;

        abstract void applyToSurface(ViewerBase surface) ;

        abstract void drawGlyphs(int len, byte [] data);

    }

    /**
     * Installed for unsupported depths: every operation does nothing and putCompressedRegion
     * reports failure.
     */
    class NullUpdateHandler extends UpdateHandler {
        void applyToSurface(ViewerBase surface) {
            // pass
        }

        void configure(int width, int height, int bpp) {
            // pass
        }

        @Override
        public void decodeGlyphs(int count, byte[] data) {
            // pass
        }

        @Override
        boolean putCompressedRegion(int x, int y, int w, int h, byte [] data) {
            return false;
        }

        void movePixels(int x0, int y0, int width, int height, int dx, int dy) {
            // pass
        }

        @Override
        public void drawGlyphs(int len, byte[] data) {
            // pass
        }

        void renderCachedRegion(ViewerBase surface, boolean scale, int rDens,
                int rQuality, int column, int row) {
            // pass
        }

        void renderRegion(ViewerBase surface, boolean scale, int rDens,
                int rQuality, int column, int row) {
            // pass
        }

        void setCursor(CursorImage cursor) {
            // pass
        }
    }

    class ActiveUpdateHandler extends UpdateHandler {

        void applyToSurface(ViewerBase surface) {
            // Apply pending move operation
            if (pendingOffsetX != 0 || pendingOffsetY != 0) {
                // Pixel offsets become tile counts for the surface scroll; clearing them
                // afterwards makes each pending move apply once.
                surface.onScroll(surface.getTileCount(pendingOffsetX),
                        surface.getTileCount(pendingOffsetY));
                pendingOffsetX = 0;
                pendingOffsetY = 0;
            }
            
            // The viewport is pushed on every call, whether or not a scroll was pending.
            surface.onViewportSet(clipLeft, clipTop, clipRight, clipBottom);
        }

        void configure(int width, int height, int bpp) {
            // The dimensions must be set before allocatePixels, which sizes the buffer from them.
            ScreenBuffer.this.width = width;
            ScreenBuffer.this.height = height;

            pixelCache.setScreenSize(width, height) ;
            // Glyph indexes stored under an earlier mode are dropped.
            glyphTable.clear() ;

            // The old array is released before the GC request and the new allocation, so it can be
            // reclaimed first; the new array also becomes the new lock object.
            pixels =  null ;

            // Release pixels before allocating new buffer.
            System.gc() ;

            allocatePixels();
        }

        void renderRegion(ViewerBase surface, boolean scale, int rDens,
                int rQuality, int column, int row) {
            pixelCache.captureTile(surface, scale, rDens, rQuality, column, row);
        }

        void renderCachedRegion(ViewerBase surface, boolean scale, int rDens,
                int rQuality, int column, int row) {

            // The local pixels below holds the decompressed tile, not the screen buffer.
            byte[] compressed = pixelCache.getTile(column, row, rDens, scale,
                    rQuality);

            // Calculate size of region
            int tileWidth = pixelCache.getColumnWidth(column);
            int tileHeight = pixelCache.getRowHeight(row);

            // The size uses this column's and row's own extent, while the position uses the fixed
            // tile size, so column c starts at c * getTileWidth().
            int descompressed_size = tileWidth * tileHeight
                    * BYTES_PER_PIXEL_RGB;
            byte[] pixels = pixelCache.decompressTile(compressed,
                    descompressed_size);

            // A failed decompression yields null and the tile is skipped.
            if (pixels != null) {
                surface.storeTile(column * pixelCache.getTileWidth(), row
                        * pixelCache.getTileHeight(), tileWidth, tileHeight,
                        pixels);
            }
        }

        void decodeGlyphs(int count, byte[] data) {
            final int PIXEL_STRIDE_8_BPP = 1;
            final int PIXEL_STRIDE_32_BPP = 3;

            MPCCodec codec = null;
            int pixelStride = 0;

            // At 8 bits per pixel each glyph pixel is one byte; 32 bits per pixel is decoded with
            // the 24-bit codec into three bytes; any other depth returns before reading data.
            if (glyphTable.getBitsPerPixel() == 8) {
                pixelStride = PIXEL_STRIDE_8_BPP;
                codec = new MPC8BitCodec();
            } else if (glyphTable.getBitsPerPixel() == 32) {
                pixelStride = PIXEL_STRIDE_32_BPP;
                codec = new MPC24BitCodec();
            } else {
                TraceLog.debug("Unsupported Bits Per Pixel.");
                return;
            }

            // Make a stream
            MPCStream stream = new MPCStream(data, codec, false);
            // Three decoders share one stream and are read in the fixed order index, width, height
            // for each glyph, followed by that glyph's pixels.
            BinaryTreeDecoder indexes = stream.createDecoder();
            BinaryTreeDecoder nw = stream.createDecoder();
            BinaryTreeDecoder nh = stream.createDecoder();

            for (int loop = 0; loop < count; loop++) {
                final int index = indexes.decode();
                final int w1 = nw.decode();
                final int h1 = nh.decode();
                // Sizes are capped by the screen; on a bad size decoding stops, and glyphs already
                // stored stay in the table.
                if (w1 < 0 || h1 < 0 || w1 > getWidth() || h1 > getHeight()) {
                    TraceLog.error("decodeGlyphs: glyph size out of range: " + w1 + "x" + h1);
                    return;
                }
                // An 8-bit glyph 4 wide and 2 high needs 8 bytes with a row stride of 4.
                byte[] rgb = new byte[w1 * h1 * pixelStride];

                stream.decode(w1, h1, rgb, w1 * pixelStride);
                glyphTable.putTile(index, w1, h1, rgb);
            }
        }

        boolean putCompressedRegion(int x, int y, int w, int h, byte [] data) {
            boolean success = false ;
        
            // Returns false without decoding when there is no buffer or the region does not fit.
            if (pixels != null && regionFitsScreen(x, y, w, h)) {
                synchronized (pixels) {
                    MPC24BitCodec codec = new MPC24BitCodec();
                    MPCStream stream = new MPCStream(data, codec, true);
                    stream.setQuality(InsessionConfigureInfo.getInstance().getImageQuality());
                    // Quality and options are read from the session configuration on each call.
                    stream.setOptions(InsessionConfigureInfo.getInstance().isDynamicCompression() ? 1 : 3);

                    // Decoding writes straight into the screen buffer, starting at the region's
                    // top-left byte and stepping by the padded row stride.
                    int screenStride = ((getWidth()*BYTES_PER_PIXEL_RGB + 3) / 4) * 4;
                    int offset = y * screenStride + BYTES_PER_PIXEL_RGB*x;
                    stream.decodeLossy(w, h, pixels, screenStride, offset);

                    success = true;
                }
            }

            return success;
        }


        void movePixels(int x, int y, int width, int height, int dx, int dy) {
            if (pixels != null) {
                synchronized (pixels) {
                    int bpp = 3;
                    // The native call gets three bytes per pixel and the same padded stride as
                    // allocatePixels, under the buffer lock.
                    JNIUtils.movePixels(x, y, width, height, dx, dy, bpp,
                            ((ScreenBuffer.this.width * bpp + 3) / 4) * 4, pixels);
                }
            }
        }

        void setCursor(CursorImage cursor) {
            // The cursor is stored first so the width, height and hotspot getters agree with the
            // RGBA pixels built next.
            ScreenBuffer.this.cursor = cursor;
            cursorPixels = buildCursorPixels(cursor);
        }

        void drawGlyphs(int len, byte [] data) {
            MPC24BitCodec codec = new MPC24BitCodec();
    
            MPCStream stream = new MPCStream(data, codec, false);
            BinaryTreeDecoder indexes = stream.createDecoder();
            BinaryTreeDecoder x = stream.createDecoder();
    
            int screenWidth = getWidth();
            int screenHeight = getHeight();
    
            // Glyph positions are coded as steps back from the last pixel of the screen.
            int pos = (screenHeight * screenWidth - 1);
            for (int loop = 0; loop < len; loop++) {
                final int ndx = indexes.decode();
                // A zero value here flips the sign of the step, so the position moves forward
                // instead of back.
                final int pos1 = stream.getDecoder();
                int dx = x.decode();
                if (pos1 == 0) 
                    dx = -dx;
    
                // On a 100 x 50 screen pos starts at 4999; a step of 120 gives 4879, which is x
                // 79, y 48.
                pos -= dx;
                final int xPos = pos % screenWidth;
                final int yPos = pos / screenWidth;
                
                TileStore.Tile tile = glyphTable.getTile(ndx);
    
                // A missing glyph is logged and skipped, and the loop goes on to the next one.
                if (tile == null) {
                    TraceLog.error(String
                            .format("handleGlyphsToScreen: reference to a glyph that does not exist: glyphIndex[%d] xPos[%d] yPos[%d]",
                                    Integer.valueOf(ndx), Integer.valueOf(xPos),
                                    Integer.valueOf(yPos)));
                } else {
                    // The tile's stored X and Y serve as its width and height; putRegionPixels
                    // silently drops a placement that does not fit.
                    putRegionPixels(xPos, yPos, tile.getX(), tile.getY(), tile
                            .getData());
                }
            }
        }
    }
}
