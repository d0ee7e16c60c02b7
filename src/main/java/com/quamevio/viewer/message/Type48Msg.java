package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class Type48Msg extends Msg {

    public Type48Msg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        bodyLength = i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize() {
        return 4;
    }

    public void apply(ViewerBase viewer) {
    }

    public String toString() {
        return "MsgStats";
    }

}
