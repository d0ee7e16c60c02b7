/*
 * Reports whether a packet's code is one of ten fixed values treated as ignorable; any other code
 * gives false.
 */
package com.quamevio.support;

import remote.event.Packet;

public class ErrorFilter {
    public static final boolean isIgnorableCode(Packet packet) {
        return packet.code == 127
                || packet.code == 1025
                || packet.code == 1001
                || packet.code == 1000
                || packet.code == 1003
                || packet.code == 1002
                || packet.code == 1004
                || packet.code == 1005
                || packet.code == 1006
                || packet.code == 1007;
    }
}
