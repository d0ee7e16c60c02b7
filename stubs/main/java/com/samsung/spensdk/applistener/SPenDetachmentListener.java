// Stand-in for the S Pen SDK's detachment listener (proprietary device SDK, not to be had): told
// when the pen is pulled out of or put back into the device.
package com.samsung.spensdk.applistener;

public interface SPenDetachmentListener {
    void onSPenDetached(boolean detached);
}
