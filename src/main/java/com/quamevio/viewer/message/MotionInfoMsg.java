package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class MotionInfoMsg extends Msg {
    int originX, originY;
    int deltaX, deltaY;
    int endX, endY;

    public MotionInfoMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        originX = i_in.readShort();
        originY = i_in.readShort();
        deltaX = i_in.readShort() - originX;
        deltaY = i_in.readShort() - originY;
        endX = i_in.readShort() + originX;
        endY = i_in.readShort() + originY;
        state = Msg.STATE_COMPLETE;
    }

    public int getSize() {
        return 12;
    }

    public void apply(ViewerBase viewer) {
        viewer.updateViewport(originX, originY, deltaX, deltaY, endX, endY);
    }

    public String toString() {
        return "MsgMotionInfo:";
    }
}
