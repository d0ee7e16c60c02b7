/*
 * Packs a major and a minor number into one int as major*100+minor and splits it back with
 * division and remainder.
 */
package com.pelvaro.mdx.policy;

public class Version
{
  public int major, minor, code;

  public Version(int major, int minor) {
      this.major = major;
      this.minor = minor;
      this.code = encode(major, minor);
  }
  
  public static int majorOf(int version)
  {
	  return version/100;
  }
  
  /**
   * Round-trips only while minor is 0 to 99: 3 and 12 give 312, which majorOf and minorOf split
   * into 3 and 12, but a minor of 100 would carry into the major.
   */
  public static int encode(int major, int minor)
  {
	  return major*100+minor;
  }
  
  public static int minorOf(int version)
  {
	  return version % 100;
  }
  
  @Override
  public String toString()
  {
	  return code + " (" + major + "-" + minor + ")";
  }
};
