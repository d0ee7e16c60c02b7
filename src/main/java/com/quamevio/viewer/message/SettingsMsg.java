package com.quamevio.viewer.message;

import com.quamevio.support.TraceLog;
import java.io.DataInputStream;
import java.io.IOException;

public class SettingsMsg extends Msg {

    public SettingsMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        TraceLog.warn("MsgSettings not supported in GoToMyPC");
        bodyLength = i_in.readInt();
        state = Msg.STATE_BODY;
    }

    public int getSize()
    {
        return 4;
    }

    public String toString() {
        return "MsgSettings containing " + bodyLength + " bytes of data.";
    }
}
