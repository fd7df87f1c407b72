/*
 * Reads and writes the active profile's name in the "global" preferences, and the per-profile
 * options in a preferences file named after that profile. The name is looked up again on every
 * call, so after setProfileName each accessor goes to the new profile's file.
 */
package net.dalmevia.android.clockworktomato.profiles;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.BillingStandIn;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.tasks.TaskListMode;

/**
 * The profile in use: its name lives in the global preferences, its settings in a preferences
 * file of that name.
 */
public final class ProfileManager {

  public static final String EXP_PACK_PRODUCT = "exp_pack";

  private ProfileManager() {}

  private static SharedPreferences global() {
    return AppData.getContext().getSharedPreferences("global", Context.MODE_PRIVATE);
  }

  /**
   * Returns an empty string while no profile name has been stored.
   */
  public static String getProfileName() { return global().getString("profile_name", ""); }

  public static void setProfileName(final String name) {
    // commit writes synchronously, so the new name is on disk before the next read.
    global().edit().putString("profile_name", name).commit();
  }

  /** The profile's preferences file name: the default profile's while no name is stored. */
  public static String getProfileFileName() {
    final String name = getProfileName();
    // Example: a stored "work" gives the file "work", and an empty name gives
    // DEFAULT_PROFILE_NAME.
    return name.equals("") ? ProfileDefaults.DEFAULT_PROFILE_NAME : name;
  }

  public static SharedPreferences getProfilePreferences() {
    // ProfileSettings keeps the preferences object it was given, so a profile switch needs
    // setSharedPreferences and load to be called again.
    return AppData.getContext().getSharedPreferences(getProfileFileName(), Context.MODE_PRIVATE);
  }

  public static boolean isExpPackPurchased() {
    return BillingStandIn.isPurchased(AppData.getContext(), EXP_PACK_PRODUCT);
  }

  /** Time of the last backup event, -1 when none was recorded. */
  public static long getLastBackupEventTime() { return global().getLong("last_backup_event_time", -1); }

  public static boolean getShowCompleted() { return getProfilePreferences().getBoolean("mShowCompleted", false); }

  public static void setShowCompleted(final boolean show) {
    getProfilePreferences().edit().putBoolean("mShowCompleted", show).commit();
  }

  public static TaskListMode.SortMode getGroupBy() {
    // valueOf throws IllegalArgumentException if the stored text names no SortMode constant.
    return TaskListMode.SortMode.valueOf(getProfilePreferences()
        .getString("mGroupBy", TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA.name()));
  }

  public static void setGroupBy(final TaskListMode.SortMode mode) {
    getProfilePreferences().edit().putString("mGroupBy", mode.name()).commit();
  }

  public static boolean hasSeenSamples() { return getProfilePreferences().getBoolean("mSamplesSeen", false); }

  public static void markSamplesSeen() {
    getProfilePreferences().edit().putBoolean("mSamplesSeen", true).commit();
  }
}
