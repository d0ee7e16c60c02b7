package com.quamevio.viewer.message;

import com.quamevio.viewer.ViewerBase;
import java.io.DataInputStream;
import java.io.IOException;

public class CommandMsg extends Msg {
    public static final int CMD_TYPE_1 = 1;
    public static final int CMD_TYPE_2 = 2;
    public static final int CMD_TYPE_5 = 5;
    public static final int CMD_TYPE_7 = 7;
    public static final int CMD_TYPE_12 = 12;
    public static final int CMD_TYPE_80 = 80;
    public static final int CMD_TYPE_96 = 96;

    int command = 0;

    public CommandMsg() {
    }

    public void readPayload(DataInputStream i_in) throws IOException {
        command = i_in.readUnsignedByte();
        bodyLength = i_in.readInt();
        state = Msg.STATE_BODY;
        if (bodyLength <= 0) {
            state = Msg.STATE_COMPLETE;
        }
    }

    public int getSize() {
        return 5;
    }

    public void apply(ViewerBase viewer) {
        String info;
        switch(command) {
            case CMD_TYPE_1:
                info = bodyLength > 0 ? new String(body) : null;
                viewer.onWarning(info);
                break;
            case CMD_TYPE_2:
                info = bodyLength > 0 ? new String(body) : null;
                viewer.onInfo(info);
                break;
            case CMD_TYPE_5:
                break;
            case CMD_TYPE_7:
                info = bodyLength > 0 ? new String(body) : null;
                if (null != info) {
                    viewer.onDebug(info);
                }
                break;
            case CMD_TYPE_12:
                info = bodyLength > 0 ? new String(body) : null;
                if (null != info) {
                    viewer.onTrace(info);
                }
                break;
            default:
                System.err.println("unknown CMD[" + command + "]: " + (bodyLength > 0 ? new String(body) : "no data"));
                break;
        }
    }

    public String toString() {
        return "Command " + command + " (" + bodyLength + " bytes)";
    }
}
