/*
 * Sends log lines through android.util.Log only while AppConfigs.isDebug() returns true. Each
 * overload either takes the caller's tag or uses the shared TAG, and systemErr also drops null
 * messages.
 */
package com.norroren.android.utils;

import android.util.Log;

public class Logger {
  private static final String TAG = "Norroren";

  public static void d(String tag, String message) {
    if (AppConfigs.isDebug())
      Log.d(tag, message);
  }

  /**
   * Logs under the shared tag without consulting AppConfigs, so this line appears whatever the
   * debug setting.
   */
  public static void d(String message) {
    Log.d(TAG, message);
  }

  public static void d(String tag, String message, Throwable tr) {
    if (AppConfigs.isDebug())
      Log.d(tag, message, tr);
  }

  /**
   * Passes an empty message, so the log line carries only the throwable's stack trace.
   */
  public static void e(Throwable tr) {
    if (AppConfigs.isDebug())
      Log.e(TAG, "", tr);
  }

  public static void i(String message) {

    if (AppConfigs.isDebug())
      Log.i(TAG, message);
  }

  public static void i(String tag, String message) {
    if (AppConfigs.isDebug())
      Log.i(tag, message);
  }

  public static void i(String tag, String message, Throwable tr) {
    if (AppConfigs.isDebug())
      Log.i(tag, message, tr);
  }

  public static void e(String tag, String message) {
    if (AppConfigs.isDebug())
      Log.e(tag, message);
  }

  public static void e(String message) {
    if (AppConfigs.isDebug())
      Log.e(TAG, message);
  }

  public static void e(String tag, String message, Throwable tr) {
    if (AppConfigs.isDebug())
      Log.e(tag, message, tr);
  }

  public static void e(String message, Throwable tr) {
    if (AppConfigs.isDebug())
      Log.e(TAG, message, tr);
  }

  public static void systemErr(String message) {
    // A null message is skipped here, so Log.e is never handed one.
    if (AppConfigs.isDebug() && message != null)
      Log.e(TAG, message);
  }
}
