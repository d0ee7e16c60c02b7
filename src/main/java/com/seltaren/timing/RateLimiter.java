/*
 * Grants at most maxCount tryAcquire calls within windowMillis of the first call after a reset.
 */
package com.seltaren.timing;

public class RateLimiter {
    private int count     = 0;
    private int maxCount;
    private long windowMillis;
    private long deadline = 0;

    public RateLimiter(int maxCount_, long windowMillis_)
    {
        maxCount     = maxCount_;
        windowMillis = windowMillis_;
        reset();
    }

    /** reset count */
    public void reset()
    {
        count = 0;
    }
    
    public boolean tryAcquire()
    {
        long currentTime = System.currentTimeMillis();
        // Only a zero count opens a window, so once the deadline or maxCount passes every call
        // fails until reset; with maxCount 2 the third call fails.
        if (count == 0) {
            deadline = currentTime + windowMillis;
        }

        count ++;
        if ((count <= maxCount) && (currentTime < deadline)) {
            return true;
        }

        return false;

    }
}
