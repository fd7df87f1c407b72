/*
 * Hosts the settings fragment as the whole content of the screen.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import net.dalmevia.android.clockworktomato.ui.fragments.SettingsFragment;

/** The settings screen. */
public final class PreferencesActivity extends Activity {
  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After a recreation the fragment manager restores the fragment itself; replacing again would
    // discard that restored one.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
  }
}
