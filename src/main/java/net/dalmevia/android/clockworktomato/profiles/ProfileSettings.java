/*
 * Keeps static copies of profile values, each held in a Setting that exposes the same raw value as
 * text, boolean and int. setSharedPreferences must be called before load, and load copies values
 * from those preferences into the static Settings, which readers use without going back to the
 * preferences.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.content.SharedPreferences;

import com.tuoma.timing.R;

import java.util.Map;

import net.dalmevia.android.libs.NumberParser;

/** The values of the profile in use, read from its preferences by load(). */
public final class ProfileSettings {

  /**
   * Null until setSharedPreferences is called, and load dereferences it.
   */
  private static SharedPreferences preferences;

  private ProfileSettings() {}

  /** One profile value, read as the type it is stored with. */
  public static final class Setting {
    final String key;
    final Object defaultValue;
    public int intValue;
    public boolean boolValue;
    public boolean enabled;
    public String stringValue;

    Setting(final String key, final Object defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
    }

    public void setIntValue(final int value) { intValue = value; }

    void read(final Map<String, ?> values) {
      // A stored value wins; the default is used only when the key is absent.
      final Object v = values.containsKey(key) ? values.get(key) : defaultValue;
      stringValue = String.valueOf(v);
      // Only a stored Boolean true makes these true: the string "true" leaves both false.
      boolValue = enabled = Boolean.TRUE.equals(v);
      // Stored Integers are used as they are, for example mProfileIconResId's default resource id.
      // Any other value, such as mTictacPercent's "50", goes through NumberParser on its text.
      intValue = (v instanceof Integer) ? (Integer) v : NumberParser.toInt(stringValue);
    }
  }

  public static final class ProfilePreferenceKeys {
    private ProfilePreferenceKeys() {}
    public static final Setting mWidgetMargin = new Setting("mWidgetMargin", "0");
    public static final Setting mTictacPercent = new Setting("mTictacPercent", "50");
    public static final Setting mColorSimpleLogs = new Setting("mColorSimpleLogs", "0");
    public static final Setting mProfileIconResId = new Setting("mProfileIconResId", R.drawable.profile_icon);
    public static final Setting mTasklistFilename = new Setting("mTasklistFilename", "todo.txt");
  }

  public static final class ProfileSoundSettings {
    private ProfileSoundSettings() {}
    public static final Setting mAlternateSoundPlayer = new Setting("mAlternateSoundPlayer", false);
    public static final Setting mTodoAddCompletionDate = new Setting("mTodoAddCompletionDate", false);
  }

  public static void setSharedPreferences(final SharedPreferences prefs) { preferences = prefs; }

  public static void load() {
    final Map<String, ?> values = preferences.getAll();
    // Only the settings listed here are refreshed; a new Setting must be added to this array, or
    // it keeps its zero values.
    for (Setting s : new Setting[] {ProfilePreferenceKeys.mWidgetMargin, ProfilePreferenceKeys.mTictacPercent,
        ProfilePreferenceKeys.mColorSimpleLogs, ProfilePreferenceKeys.mProfileIconResId,
        ProfilePreferenceKeys.mTasklistFilename, ProfileSoundSettings.mAlternateSoundPlayer,
        ProfileSoundSettings.mTodoAddCompletionDate}) {
      s.read(values);
    }
  }
}
