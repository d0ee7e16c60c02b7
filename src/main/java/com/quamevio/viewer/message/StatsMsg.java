package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class StatsMsg extends Msg {

    int statFirst;
    int statSecond;

    public StatsMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        i_in.readInt();
        i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize() {
        return 8;
    }

    public void apply(ViewerBase viewer) {
    }

    public String toString() {
        return "MsgStats";
    }
}
