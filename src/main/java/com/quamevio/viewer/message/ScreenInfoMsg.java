package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class ScreenInfoMsg extends Msg {
    int readOffset = HEADER_LENGTH;

    int screenX = 0;
    int screenY = 0;
    int screenWidth = 0;
    int screenHeight = 0;

    ViewerBase viewer;

    ScreenInfoMsg(ViewerBase viewer) {
        this.viewer = viewer;
    }

    public int readPixels(byte[] i_pixels, int i_count) {
        if (i_count > bodyLength - readOffset) {
            i_count = bodyLength - readOffset;
        }
        System.arraycopy(body, readOffset, i_pixels, 0, i_count);
        readOffset += i_count;
        return i_count;
    }

    public void readPayload(DataInputStream i_in) throws IOException {

        screenX = i_in.readShort();
        screenY = i_in.readShort();
        screenWidth = i_in.readShort();
        screenHeight = i_in.readShort();
        bodyLength = i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize() {
        return 12;
    }

    public void apply(ViewerBase viewer) {
        viewer.drawTileData(screenX, screenY, screenWidth, screenHeight, body);
    }

    public String toString() {
        return "MsgScreenInfo:";
    }
}
