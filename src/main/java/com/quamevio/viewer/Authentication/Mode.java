/*
 * Wraps one int; the constructor accepts any value, not only the three constants 0 to 2.
 */
package com.quamevio.viewer.Authentication;

public class Mode {
   public static final int VALUE_0 = 0;
   public static final int VALUE_1 = 1;
   public static final int VALUE_2 = 2;
   private int value;

   public Mode(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }
}
