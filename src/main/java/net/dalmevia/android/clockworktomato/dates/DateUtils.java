/*
 * Formats timestamps and the current day as text in fixed patterns.
 */
package net.dalmevia.android.clockworktomato.dates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
  private DateUtils() {}

  /** Example: "2026-12-24 18:30". */
  public static String formatDateTime(final long timestamp) {
    // Each call builds its own formatter, so no SimpleDateFormat is shared between threads;
    // Locale.US keeps the digits ASCII.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(timestamp));
  }

  /** Today as a todo.txt date, yyyy-MM-dd. */
  public static String today() {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
  }
}
