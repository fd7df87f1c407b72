package net.dalmevia.android.clockworktomato;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.tuoma.timing.R;

import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;
import net.dalmevia.android.clockworktomato.tasks.TaskList;

/** The application: holds the debug log, the services and the task list for this process. */
public final class AppData extends Application {

  private static AppData instance;

  public final StringBuilder logBuffer = new StringBuilder();
  public TaskList taskList;
  AppServices services;

  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    // The profile gets the defaults of the preferences screen once, before anything reads it.
    PreferenceManager.setDefaultValues(this, ProfileManager.getProfileFileName(), MODE_PRIVATE, R.xml.preferences, false);
    ProfileSettings.setSharedPreferences(ProfileManager.getProfilePreferences());
    ProfileSettings.load();
  }

  public static Context getContext() { return instance; }

  public static AppData get() { return instance; }

  public static AppServices getServices() {
    if (instance.services == null) {
      instance.services = new AppServices();
      instance.services.reload();
    }
    return instance.services;
  }
}
