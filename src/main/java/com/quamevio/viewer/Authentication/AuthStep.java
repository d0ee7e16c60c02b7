/*
 * Defines six named step constants, each labelled for toString.
 */
package com.quamevio.viewer.Authentication;

public class AuthStep {
   public static final AuthStep INIT = new AuthStep("eInit");
   public static final AuthStep SENT_UA = new AuthStep("eSentUA");
   public static final AuthStep SENT_M1 = new AuthStep("eSentM1");
   public static final AuthStep SUCCESS = new AuthStep("eSuccess");
   public static final AuthStep FAIL = new AuthStep("eFail");
   public static final AuthStep ERROR = new AuthStep("eError");
   private String name;

   /**
    * Private, so these six are the only instances and can be compared with ==.
    */
   private AuthStep(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return this.name;
   }
}
