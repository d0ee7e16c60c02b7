/*
 * Wraps an int code and names fixed codes in two families. Values overlap between the families,
 * for example CODE_1000 and STEP_1000 are both 1000, so an int alone does not tell which family it
 * came from. The constructor accepts any int.
 */
package com.quamevio.viewer.Authentication;

public class StatusCode {
   public static final int CODE_1000 = 1000;
   public static final int CODE_2000 = 2000;
   public static final int CODE_3000 = 3000;
   public static final int CODE_4000 = 4000;
   public static final int CODE_5000 = 5000;
   public static final int STEP_1000 = 1000;
   public static final int STEP_1001 = 1001;
   public static final int STEP_1002 = 1002;
   public static final int STEP_1003 = 1003;
   public static final int STEP_1004 = 1004;
   public static final int STEP_2000 = 2000;
   public static final int STEP_2001 = 2001;
   public static final int STEP_2002 = 2002;
   public static final int STEP_2003 = 2003;
   public static final int STEP_2004 = 2004;
   public static final int STEP_2005 = 2005;
   public static final int STEP_2006 = 2006;
   public static final int STEP_2007 = 2007;
   private int code;

   public StatusCode(int code) {
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }
}
