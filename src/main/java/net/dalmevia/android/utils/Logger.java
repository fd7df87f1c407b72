package net.dalmevia.android.utils;

import android.content.Context;
import android.util.Log;

import net.dalmevia.android.libs.debug.DebugLog;

public final class Logger {
  private Logger() {}

  /** Logs an error line of the given component, in logcat and in the app's debug log. */
  public static void log(final Context context, final String tag, final String text) {
    Log.w(tag, context.getPackageName() + ": " + text);
    DebugLog.log(tag + ": " + text);
  }
}
