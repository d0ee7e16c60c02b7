/*
 * Trace hooks whose methods have empty bodies, so calls to them record nothing; this class never
 * reads or writes the tags map.
 */
package com.pelvaro.mdx.query;

import java.util.HashMap;

public class TraceLog {
  private static HashMap<String, String> tags = new HashMap<String, String>();

  public static void trace(String content) {
  }

  public static void traceValue(String trace, String value) {
  }
}
