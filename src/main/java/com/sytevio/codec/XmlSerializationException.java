package com.sytevio.codec;

/**
 * Thrown when a value cannot be serialized to SYTEVIO.
 *
 */
public class XmlSerializationException extends RuntimeException {

  private static final long serialVersionUID = 771446308422850810L;

  /**
   * Unchecked, so callers of the writer are not forced to declare or catch it.
   */
  public XmlSerializationException(String message) {
        super(message);
    }
}
