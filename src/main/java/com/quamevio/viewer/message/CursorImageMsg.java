package com.quamevio.viewer.message;

import com.quamevio.support.TraceLog;
import com.quamevio.viewer.CursorImage;
import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class CursorImageMsg extends Msg {
    short posX;
    short posY;
    byte flags2;

    public CursorImageMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        posX = i_in.readShort();
        posY = i_in.readShort();
        flags2 = i_in.readByte();
        bodyLength = i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize() {
        return 9;
    }

    public void apply(ViewerBase viewer) {
        viewer.setDisplayEnabled((flags2 & 1) != 0);
        if (body == null || body.length < 5) {
            TraceLog.warn("MsgCursorImage.apply() incomplete cursor data");
            return;
        }
        int width = body[0] & 255;
        int height = body[1] & 255;
        int hotSpotX = body[2] & 255;
        int hotSpotY = body[3] & 255;
        byte cursorBPP = body[4];
        int maskWidthBytes = maskRowBytes(width);
        int iconWidthBytes = iconRowBytes(cursorBPP, width);
        TraceLog.debug("MsgCursorImage.apply() width " + width + " height " + height + " xHotspot " + hotSpotX + " yHotspot " + hotSpotY + " cursorBPP " + cursorBPP + " maskWidthBytes " + maskWidthBytes + " iconWidthBytes " + iconWidthBytes + " _length " + bodyLength);
        int maskOffset = 5;
        int maskLength = maskOffset + maskWidthBytes * height;
        if (maskLength + iconWidthBytes * height > body.length) {
            TraceLog.warn("MsgCursorImage.apply() incomplete cursor data");
            return;
        }
        byte[] cursorMask = new byte[maskWidthBytes * height];
        System.arraycopy(body, maskOffset, cursorMask, 0, cursorMask.length);
        int iconOffset = maskLength;
        byte[] cursorIcon = new byte[iconWidthBytes * height];
        System.arraycopy(body, iconOffset, cursorIcon, 0, cursorIcon.length);
        if (iconWidthBytes == maskWidthBytes) {
            viewer.setCursor(new CursorImage(width, height, hotSpotX, hotSpotY, cursorMask, cursorIcon, null, null, null, cursorBPP));
        } else {
            int paletteSize = 0;
            
            switch (cursorBPP) {
                case 1:
                    break;
                case 4:
                    paletteSize = 64;
                    break;
                case 8:
                    paletteSize = 1024;
                    break;
                case 16:
                    paletteSize = 12;
                    break;
                case 24:
                    paletteSize = 12;
                    break;
                case 32:
                    paletteSize = 12;
                    break;
            }
            if (iconOffset + cursorIcon.length + paletteSize > body.length) {
                TraceLog.warn("MsgCursorImage.apply() incomplete cursor data");
                return;
            }
            byte[] _reds = new byte[paletteSize / 4];
            byte[] _greens = new byte[paletteSize / 4];
            byte[] _blues = new byte[paletteSize / 4];
            int offset = iconOffset + cursorIcon.length;
            int paletteIndex = 0;
            int index = offset + paletteSize;
            // palette entries are stored as blue, green, red, reserved
            while(offset < index) {
                _blues[paletteIndex] = body[offset++];
                _greens[paletteIndex] = body[offset++];
                _reds[paletteIndex] = body[offset++];
                offset++;
                paletteIndex++;
            }
            viewer.setCursor(new CursorImage(width, height, hotSpotX, hotSpotY, cursorMask, cursorIcon, _reds, _greens, _blues, cursorBPP));
        }
        viewer.updateScroll(posX, posY, true);
    }

    private static int maskRowBytes(int width) {
        return (width + 7) / 8 + 3 & -4;
    }

    private static int iconRowBytes(int depth, int length) {
        int rowBytes;
        switch (depth) {
            case 1:
                rowBytes = maskRowBytes(length);
                break;
            case 4:
                rowBytes = (length + 1) / 2 + 3 & -4;
                break;
            case 8:
                rowBytes = length + 3 & -4;
                break;
            case 16:
                rowBytes = length * 2 + 3 & -4;
                break;
            case 24:
                rowBytes = length * 3 + 3 & -4;
                break;
            case 32:
                rowBytes = length * 4;
                break;
            default:
                throw new IllegalArgumentException("Illegal cursor image bit depth");
        }

        return rowBytes;
    }
}
