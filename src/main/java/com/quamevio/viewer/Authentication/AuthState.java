/*
 * Defines six named authentication-state constants whose only content is a label returned by
 * toString.
 */
package com.quamevio.viewer.Authentication;

public class AuthState {
   public static final AuthState ACTIVE = new AuthState("eAuthActive");
   public static final AuthState GOOD = new AuthState("eAuthGood");
   public static final AuthState GOOD_VO = new AuthState("eAuthGoodVO");
   public static final AuthState BAD = new AuthState("eAuthBad");
   public static final AuthState ABORT = new AuthState("eAuthAbort");
   public static final AuthState COMPLETE = new AuthState("eAuthComplete");
   private String label;

   /**
    * Public, so states beyond the six constants can be created; each carries only a label.
    */
   public AuthState(String label) {
      this.label = label;
   }

   @Override
   public String toString() {
      return this.label;
   }
}
