package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.Activity;
import android.content.Context;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;

/** The timer settings; the settings screen uses its ticking sound update. */
public final class PrefsTimersActivity extends Activity {

  /** Rebuilds the ticking sound's player, of the kind the profile chooses, at that volume. */
  public static void updateTictacSound(final Context context, final int percent) {
    AppData.getServices().setTictac(ProfileSettings.ProfileSoundSettings.mAlternateSoundPlayer.boolValue, percent);
  }
}
