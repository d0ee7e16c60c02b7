package com.quamevio.support;

import remote.event.Packet;

/**
 * On Linux with the Netscape VM, clears flag bit 4 of packets until a
 * type 501 packet without that flag has been seen.
 */

public class EventFilter {
    private static boolean suppressed = false ;

    /** Filter the event in the given packet. */
    public static void filterEvent(Packet packet) {
        if (PlatformDetect.isLinuxNetscapeVm()) {
            if (packet.type == 501
                    && !packet.isUrgent()) {
                suppressed = true;
            }
            if (!suppressed && packet.isUrgent()) {
                packet.flags &= ~4;
            }
        }
    }
    

}
