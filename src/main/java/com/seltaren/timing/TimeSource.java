/*
 * A clock giving the current time in milliseconds through currentMillis.
 */
package com.seltaren.timing;

public interface TimeSource {
    public long currentMillis();
}
