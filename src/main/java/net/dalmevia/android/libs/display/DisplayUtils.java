/*
 * Scales dp to pixels by display density: 110 dp at density 1.5 is 165 px.
 */
package net.dalmevia.android.libs.display;

import android.content.Context;

public final class DisplayUtils {
  private DisplayUtils() {}

  public static float dpToPx(final Context context, final float dp) {
    return dp * context.getResources().getDisplayMetrics().density;
  }
}
