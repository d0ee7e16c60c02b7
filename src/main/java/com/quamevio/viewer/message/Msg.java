package com.quamevio.viewer.message;

import com.quamevio.support.TraceLog;
import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class Msg {
    public static final byte DISPLAY_INFO_TYPE = -56; // 0xc8
    public static final byte START_TYPE = -55; // 0xc9
    public static final byte SCREEN_INFO_TYPE = -54; // 0xca
    public static final byte SCREEN_TILE_TYPE = -53; // 0xcb
    public static final byte TILE_TO_CACHE_TYPE = -52; // 0xcc
    public static final byte TILE_TO_USE_TYPE = -51; // 0xcd
    public static final byte TILE_CACHE_AOS_TYPE = -50; // 0xce
    public static final byte MOTION_INFO_TYPE = -49; // 0xcf
    public static final byte MSG_TYPE_48 = -48; // 0xd0
    public static final byte MSG_TYPE_47 = -47; // 0xd1
    public static final byte GLYPH_CURSOR_TYPE = -46; // 0xd2
    public static final byte GLYPH_LIB_TYPE = -45; // 0xd3
    public static final byte GLYPH_LIB_ALT_TYPE = -44; // 0xd4
    public static final byte COMPRESSION_CONFIG_TYPE = -43; // 0xd5
    public static final byte TILE_CACHE_CONFIG_TYPE = -42; // 0xd6
    public static final byte GLYPH_CACHE_CONFIG_TYPE = -41; // 0xd7
    public static final byte STATS_TYPE = -40; // 0xd8
    public static final byte SETTINGS_TYPE = -39; // 0xd9
    public static final byte STATE_HEADER = 1;
    public static final byte STATE_BODY = 2;
    public static final byte STATE_COMPLETE = 3;
    public static final byte STATE_FAILED = 4;

    int flags = 0;

    protected static final int HEADER_LENGTH = 4;
    byte state = STATE_HEADER;

    int bodyLength = 0;
    byte[] body = null;
    int bodyRead = 0;

    public Msg() {
    }

    public static Msg readMsg(DataInputStream i_in, ViewerBase i_viewer) throws IOException {
        Msg msg;
        byte id = i_in.readByte();
        TraceLog.verbose("Msg.createMsg - id[" + id + "]");
        switch (id) {
            case DISPLAY_INFO_TYPE:
                msg = new DisplayInfoMsg();
                break;
            case START_TYPE:
                msg = new StartMsg();
                break;
            case SCREEN_INFO_TYPE:
                msg = new ScreenInfoMsg(i_viewer);
                break;
            case SCREEN_TILE_TYPE:
                msg = new ScreenTileMsg();
                break;
            case TILE_TO_CACHE_TYPE:
                msg = new TileToCacheMsg();
                break;
            case TILE_TO_USE_TYPE:
                msg = new TileToUseMsg();
                break;
            case TILE_CACHE_AOS_TYPE:
                msg = new TileCacheAosMsg();
                break;
            case MOTION_INFO_TYPE:
                msg = new MotionInfoMsg();
                break;
            case MSG_TYPE_48:
                msg = new Type48Msg();
                break;
            case MSG_TYPE_47:
                msg = new CursorPosMsg();
                break;
            case GLYPH_CURSOR_TYPE:
                msg = new CursorImageMsg();
                break;
            case GLYPH_LIB_TYPE:
                msg = new GlyphsToLibMsg();
                break;
            case GLYPH_LIB_ALT_TYPE:
                msg = new GlyphsToLibAltMsg();
                break;
            case COMPRESSION_CONFIG_TYPE:
                msg = new CompressionConfigMsg();
                break;
            case TILE_CACHE_CONFIG_TYPE:
                msg = new TileCacheConfigMsg();
                break;
            case GLYPH_CACHE_CONFIG_TYPE:
                msg = new GlyphCacheConfigMsg();
                break;
            case STATS_TYPE:
                msg = new StatsMsg();
                break;
            case SETTINGS_TYPE:
                msg = new SettingsMsg();
                break;
            default:
                throw new IOException("Unknown message type: " + id);
        }
        return msg;
    }

    public static final int getHeaderLength() {
        return HEADER_LENGTH + 1;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public byte getState() {
        return state;
    }

    public void readBody(DataInputStream i_in) throws IOException {
        if (bodyLength <= 0) {
            state = Msg.STATE_COMPLETE;
            return;
        }
        int left = getBodyLength() - getBodyRead();
        int max = i_in.available();
        if (max > left) {
            max = left;
        }
        if (body == null) {
            body = new byte[max];
        } else if (bodyRead + max > body.length) {
            int capacity = Math.max(bodyRead + max, (int) Math.min((long) bodyLength, 2L * body.length));
            body = Arrays.copyOf(body, capacity);
        }
        i_in.readFully(body, bodyRead, max);
        bodyRead += max;
        if (bodyRead >= bodyLength) {
            state = Msg.STATE_COMPLETE;
        }
    }

    public int getBodyRead() {
        return bodyRead;
    }

    public abstract void readPayload(DataInputStream i_in) throws IOException;

    public abstract int getSize();

    public int getFlags() {
        return flags;
    }

    protected void setFlags(int i_flags) {
        flags = i_flags;
    }

    public void apply(ViewerBase viewer) {
        TraceLog.warn("No impl for applying " + this);
    }
}
