package net.dalmevia.android.clockworktomato;

import static org.junit.Assert.*;

import android.preference.PreferenceScreen;
import net.dalmevia.android.clockworktomato.ui.activities.PreferencesActivity;
import net.dalmevia.android.clockworktomato.ui.fragments.SettingsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void opensWithProfilePreferences() {
        ActivityController<PreferencesActivity> c = Robolectric.buildActivity(PreferencesActivity.class).setup();
        SettingsFragment f = (SettingsFragment) c.get().getFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(f.a("mTictacPercent"));
        assertNull(f.a("group_tasklist"));
        assertNotNull(f.a("group_exp_pack"));
    }
}
