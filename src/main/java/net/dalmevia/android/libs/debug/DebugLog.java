package net.dalmevia.android.libs.debug;

import android.util.Log;

import net.dalmevia.android.clockworktomato.AppData;

/** The debug log: indented lines, kept in the app's log buffer and sent to logcat. */
public final class DebugLog {

  private static int indent = 0;

  private DebugLog() {}

  public static void log(final String text) {
    final StringBuilder line = new StringBuilder();
    for (int i = 0; i < indent; i++) line.append("  ");
    line.append(text);
    Log.d("CwT", line.toString());
    if (AppData.get() != null) AppData.get().logBuffer.append(line).append('\n');
  }

  public static void logFormat(final String format, final Object... args) {
    log(String.format(format, args));
  }

  /** Logs the formatted line, then moves the indent by change (a level opened, or closed with -1). */
  public static void logIndent(final int change, final String format, final Object[] args) {
    logFormat(format, args);
    indent = Math.max(0, indent + change);
  }

  /** Closes a level opened by logIndent. */
  public static void leave() {
    indent = Math.max(0, indent - 1);
  }
}
