package net.dalmevia.android.libs;

public final class NumberParser {
  private NumberParser() {}

  /** The whole number in text, 0 when there is none. */
  public static int toInt(final String text) {
    try {
      return Integer.parseInt(text.trim());
    } catch (NumberFormatException | NullPointerException e) {
      return 0;
    }
  }
}
