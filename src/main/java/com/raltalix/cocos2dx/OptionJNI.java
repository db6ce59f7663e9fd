/*
 * Integer bit flags that callers combine with bitwise OR to choose launch tracking and which
 * device tags the bridge uses.
 */
package com.raltalix.cocos2dx;

/** Option flags for the JNI bridge. */
public class OptionJNI {
  public static final int none = 0;

  /**
   * Works out to 127 (0 | 1 | 126), so every flag is set.
   */
  public static final int all = none | OptionJNI.trackAll  | OptionJNI.tagAll;

  public static final int trackLaunch = 1;

  public static final int trackAll = trackLaunch;

  /**
   * Each tag takes its own power-of-two bit, so tags combine without overlapping trackLaunch or
   * each other.
   */
  public static final int tagDevie = 2;
  public static final int tagOS = 4;
  public static final int tagLanguage = 8;
  public static final int tagTimeZone = 16;
  public static final int tagVersion = 32;
  public static final int tagBuild = 64;

  /**
   * 2 + 4 + 8 + 16 + 32 + 64 = 126.
   */
  public static final int tagAll = tagDevie | tagOS | tagLanguage | tagTimeZone | tagVersion | tagBuild;

}
