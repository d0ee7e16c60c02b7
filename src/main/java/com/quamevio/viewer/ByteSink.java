/*
 * Declares a byte channel contract with write, two reads and flush.
 */
package com.quamevio.viewer;

public interface ByteSink {
  public void write(byte [] data);
  public int read(byte [] data);
  public int read(byte [] data, int top, int bottom);
  public void flush();
}
