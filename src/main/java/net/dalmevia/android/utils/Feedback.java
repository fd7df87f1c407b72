/*
 * Buzzes once for 30 milliseconds at the device's default strength, through the vibrator service
 * of the app context.
 */
package net.dalmevia.android.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import net.dalmevia.android.clockworktomato.AppData;

public final class Feedback {
  private Feedback() {}

  /** A short buzz that acknowledges a long press. */
  public static void vibrate() {
    final Vibrator vibrator = (Vibrator) AppData.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    // Skipped when the service lookup gives null.
    if (vibrator != null) vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
  }
}
