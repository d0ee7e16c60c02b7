package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class CursorPosMsg extends Msg {
    short posX;
    short posY;
    byte flags3;

    public static final byte FLAG_VISIBLE = (byte) 0x01;

    public CursorPosMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        posX = i_in.readShort();
        posY = i_in.readShort();
        flags3 = i_in.readByte();
        state = Msg.STATE_COMPLETE;
    }

    public int getSize() {
        return 5;
    }

    public void apply(ViewerBase viewer) {
        viewer.setDisplayEnabled((flags3 & FLAG_VISIBLE) != 0);
        viewer.updateScroll(posX, posY, false);
    }
}
