package net.dalmevia.android.clockworktomato;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.tuoma.timing.R;

import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;

/** The app's long-lived services: the player of the ticking sound. */
public final class AppServices {

  /** A MediaPlayer with the alternate sound player, else a SoundPool; null when none is built. */
  public Object tictacPlayer;
  public float tictacVolume;

  /** Drops the current ticking sound player. */
  public static void invalidate() {
    if (AppData.get().services != null) AppData.get().services.release();
  }

  /** Rebuilds the ticking sound player from the profile. */
  public void reload() {
    setTictac(ProfileSettings.ProfileSoundSettings.mAlternateSoundPlayer.boolValue,
        ProfileSettings.ProfilePreferenceKeys.mTictacPercent.intValue);
  }

  public void setTictac(final boolean alternatePlayer, final int percent) {
    release();
    tictacVolume = percent / 100f;
    if (alternatePlayer) {
      final MediaPlayer player = MediaPlayer.create(AppData.getContext(), R.raw.tictac);
      if (player != null) player.setVolume(tictacVolume, tictacVolume);
      tictacPlayer = player;
    } else {
      final SoundPool pool = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_MEDIA).build()).build();
      pool.load(AppData.getContext(), R.raw.tictac, 1);
      tictacPlayer = pool;
    }
  }

  private void release() {
    if (tictacPlayer instanceof MediaPlayer) ((MediaPlayer) tictacPlayer).release();
    else if (tictacPlayer instanceof SoundPool) ((SoundPool) tictacPlayer).release();
    tictacPlayer = null;
  }
}
