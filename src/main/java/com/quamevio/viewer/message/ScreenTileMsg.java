package com.quamevio.viewer.message;

import com.quamevio.support.TraceLog;
import java.io.DataInputStream;
import java.io.IOException;

public class ScreenTileMsg extends Msg {
    short tileX;
    short tileY;

    public ScreenTileMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        TraceLog.warn("MsgScreenTile not supported in GoToMyPC");
        tileX = i_in.readShort();
        tileY = i_in.readShort();
        bodyLength = i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize() {
        return 8;
    }

    public String toString() {
        return "MsgScreenTile:";
    }
}
