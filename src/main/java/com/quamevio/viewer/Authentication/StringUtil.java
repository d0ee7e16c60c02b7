/*
 * Compares two strings by content; both must be non-null, since compareTo throws
 * NullPointerException otherwise.
 */
package com.quamevio.viewer.Authentication;

public class StringUtil {
   public static boolean isEqual(String first, String second) {
      return first.compareTo(second) == 0;
   }
}
