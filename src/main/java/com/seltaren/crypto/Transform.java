package com.seltaren.crypto;

import com.seltaren.io.LineBuffer;

/**
 * A public interface for primary encrypt/decrypt operations.
 * 
 */
public interface Transform {
    public void setIv(byte[] iv);

    public void cryptStream(LineBuffer buf);

    public void cryptUpdate(byte[] buf, int len, int off);

    public void cryptAll(byte[] buf);
}
