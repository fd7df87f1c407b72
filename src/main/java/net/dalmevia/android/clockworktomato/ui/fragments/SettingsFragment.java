/*
 * Shows and edits the settings of the current profile, whose SharedPreferences file is named after
 * the profile and chosen in onCreate, falling back to the default profile name when none is set.
 * After the screen is inflated, initPreferences hides the groups that depend on the exp pack
 * purchase, fills in summaries and attaches the click and change listeners. Clicks are routed by
 * their index in CLICKABLE_KEYS, and each task-picker click starts an activity whose request code
 * onActivityResult maps back to the key so it can store the returned data string. The
 * shared-preference listener is registered in onCreate and onResume and dropped in onPause or
 * before a restart, and onPause also reloads settings, services and widgets. Changes to the
 * forced-English flag restart the activity whenever the current language no longer matches the one
 * wanted.
 */
package net.dalmevia.android.clockworktomato.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.support.v4.preference.PreferenceManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import com.tuoma.timing.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.AppServices;
import net.dalmevia.android.clockworktomato.externals.TaskerIntent;
import net.dalmevia.android.clockworktomato.externals.TaskerLauncher;
import net.dalmevia.android.clockworktomato.files.LogFileWriter;
import net.dalmevia.android.clockworktomato.dates.DateUtils;
import net.dalmevia.android.clockworktomato.model.AppState;
import net.dalmevia.android.clockworktomato.profiles.ProfileDefaults;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;
import net.dalmevia.android.clockworktomato.ui.activities.PreferencesActivity;
import net.dalmevia.android.clockworktomato.ui.activities.PrefsPurchaseActivity;
import net.dalmevia.android.clockworktomato.ui.activities.PrefsTimersActivity;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import net.dalmevia.android.libs.NumberParser;
import net.dalmevia.android.libs.debug.DebugLog;
import net.dalmevia.android.utils.MailSender;
import net.dalmevia.android.utils.ViewStyler;
import net.dalmevia.android.utils.dialogs.DialogFragment;

/**
 * Acts as its own listener for stored-value changes, per-preference changes, clicks and dialog
 * results, so every callback below runs on this one instance and shares preferencesActivity.
 */
public final class SettingsFragment extends PreferenceFragment implements
    SharedPreferences.OnSharedPreferenceChangeListener,
    Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener,
    DialogFragment.FragmentHostListener {

// ---------- P R I V A T E    C O N S T A N T S

  private static final String[] CLICKABLE_KEYS = {
      "infos_recent_changes",
      "send_mail",
      "link_to_translation",
      "rate_app",
      "mOfftimeProfileName",
      "mTaskerPomodoroStart",
      "mTaskerPomodoroExtend",
      "mTaskerPomodoroEnd",
      "mTaskerBreakStart",
      "mTaskerBreakExtend",
      "mTaskerBreakEnd",
      "mTaskerLongBreakStart",
      "mTaskerLongBreakExtend",
      "mTaskerLongBreakEnd",
      "mTaskerSessionStart",
      "mTaskerSessionEnd",
      "group_exp_pack"
      };

  /**
   * Key compared in onPreferenceChange; it must match the "mWidgetMargin" literal that
   * initPreferences uses to attach the change listener.
   */
  private static final String WIDGET_MARGIN = "mWidgetMargin";
  /**
   * Key of the checkbox whose change rebuilds the tick sound in onPreferenceChange.
   */
  private static final String PROFILE_ALTERNATE_SOUND_PLAYER = "mAlternateSoundPlayer";

  /**
   * Each phase gets its own block of 256 codes, with start, extend and end at offsets 0, 1 and 2;
   * for example, long break end is 768 + 2 = 770. The codes must stay distinct, because
   * onActivityResult uses them alone to find the key to write.
   */
  private static final int REQUEST_TASKER_POMODORO_START = 256;
  private static final int REQUEST_TASKER_POMODORO_EXTEND = 257;
  private static final int REQUEST_TASKER_POMODORO_END = 258;
  private static final int REQUEST_TASKER_BREAK_START = 512;
  private static final int REQUEST_TASKER_BREAK_EXTEND = 513;
  private static final int REQUEST_TASKER_BREAK_END = 514;
  private static final int REQUEST_TASKER_LONG_BREAK_START = 768;
  private static final int REQUEST_TASKER_LONG_BREAK_EXTEND = 769;
  private static final int REQUEST_TASKER_LONG_BREAK_END = 770;
  private static final int REQUEST_TASKER_SESSION_START = 1024;
  private static final int REQUEST_TASKER_SESSION_END = 1025;
  /**
   * Differs from every picker code, so onActivityResult can send the purchase result to its own
   * branch.
   */
  private static final int REQUEST_BUY_EXP_PACK = 1919;

// ---------- P R I V A T E    V A R I A B L E S

  private PreferencesActivity preferencesActivity = null;
  /**
   * Filled lazily by removePreference on its first call and reused by later calls.
   */
  private PreferenceScreen preferenceScreen = null;

// ---------- P R I V A T E    U T I L I T I E S
  private void updateMarginSummary (final Preference pref) {
    // A null pref is ignored, so callers may pass findPreference results for keys that are absent
    // from the screen.
    if (pref != null) {
      final SharedPreferences prefs = pref.getSharedPreferences();
      // A missing value reads as "0". Example: stored "5" gives "<summary> 5%" followed by the
      // second summary line.
      final int margin = NumberParser.toInt(prefs.getString(pref.getKey(), "0"));
      // Uses preferencesActivity, so it must only run after onCreate has set that field.
      pref.setSummary(
          preferencesActivity.getString(R.string.prefsWidgetMarginSummary) + " " +
          String.valueOf(margin) + "%\n" +
          preferencesActivity.getString(R.string.prefsWidgetMarginSummary2));
    }
  }

  /**
   * The preference is looked up before the screen is resolved; if the manager still has no screen,
   * nothing is removed, and an unknown key is skipped silently.
   */
  private void removePreference (final String profile_key) {
    Preference pref = findPreference(profile_key);
    if (preferenceScreen == null) {
      preferenceScreen = PreferenceManagerCompat.getPreferenceScreen(mPreferenceManager);
      if (preferenceScreen == null) return;
    }
    if (pref != null) preferenceScreen.removePreference(pref);
  }

//--------------------------------------------------

  private void startTaskerPicker(final int eventType) {
    // eventType doubles as the request code, which is how the picked task finds its way back to
    // the right key in onActivityResult.
    DebugLog.logIndent(1, "chooseTaskerTask", new Object[]{});
    final TaskerLauncher tl = new TaskerLauncher(this);
    DebugLog.logIndent (1, "chooseAvailableTask () eventType:"+eventType, new Object[] {});
    // When the picker is unavailable, nothing is launched, no result ever arrives, and the stored
    // task name and its summary stay as they were.
    if (tl.isTaskerAvailable()) {
      // Launches from whichever host the launcher holds, trying the activity first and the
      // fragment second.
      if (tl.activity != null) {
        DebugLog.log("calling Activity.startActivityForResult()");
        tl.activity.startActivityForResult(TaskerIntent.getTaskSelectIntent(), eventType);
      }
      else if (tl.fragment != null) {
        DebugLog.log("calling Fragment.startActivityForResult()");
        tl.fragment.startActivityForResult(TaskerIntent.getTaskSelectIntent(), eventType);
      }
      else
        DebugLog.log("calling NOTHING !");
    }
    // These two leave calls balance the two logIndent calls at the top of the method.
    DebugLog.leave(); // leave chooseTaskerTask
    DebugLog.leave(); // leave chooseAvailableTask
  }

//--------------------------------------------------
  private static void updateEditTextSummary (final Preference ped) {
    if (ped != null) {
      // The cast limits this helper to EditTextPreference, and the summary shows the stored text
      // unchanged.
      ped.setSummary(((EditTextPreference) ped).getText());
    }
  }

  /**
   * The cast assumes every key passed here belongs to a ListPreference.
   */
  private void updateListSummary (final Preference plp) {
    if (plp != null) {
      final ListPreference lp = (ListPreference) plp;

      // getEntry returns the visible label of the selected value rather than the stored value
      // itself.
      String text = (String) lp.getEntry();
      // Only the first-hour preference gets an explanation above its label, separated by a blank
      // line, for example "<explanation>\n\n<label>".
      if (plp.getKey().equals("mFirstHourOfDay"))
        text = getString(R.string.prefsLogsFirstHourOfDaySummary)
            + "\n\n"
            + text;

      lp.setSummary(text);
    }
  }

  private void updateTaskerSummary (final Preference pref) {
    if (pref != null) {
      final SharedPreferences prefs = pref.getSharedPreferences();
      // An unset key also reads as "", so a task that was never chosen and a cleared one both show
      // the placeholder text.
      final String task_name = prefs.getString(pref.getKey(), "");
      if (task_name.equals(""))
        pref.setSummary(getString(R.string.prefsTaskerEmptyTaskName));
      else pref.setSummary(task_name);
    }
  }

//--------------------------------------------------

  private void initPreferences () {
    DebugLog.logIndent(1, "init_preferences ()", new Object[0]);
    // With the pack bought, only the purchase entry is hidden; without it, the profile-settings
    // and task-list groups are hidden and the purchase entry stays visible.
    if (ProfileManager.isExpPackPurchased()) removePreference("group_exp_pack");
    else {
      removePreference("group_profilesettings");
      removePreference("group_tasklist");
    }

    // The recent-changes summary is replaced only when this resource is non-empty; otherwise the
    // summary from the layout is kept.
    final String last_updates = getString(R.string.lastminuteupdate);
    if (last_updates.length() > 0) {
      final String summary = last_updates+"\n\n" +
                             getString(R.string.playStoreRecentChanges);
      findPreference("infos_recent_changes").setSummary(summary);
    }

    // Appends the version to the description; for example, versionName "1.2" with versionCode 34
    // adds "\nv.1.2 (34)", and an unknown version adds just "\nv.".
    String summary = findPreference("infos_description").getSummary().toString()
                   + "\nv."+getAppVersion();
    findPreference("infos_description").setSummary(summary);

    // Summaries are filled from the stored values here, because onSharedPreferenceChanged only
    // reacts to later changes.
    updateListSummary(findPreference("mSoundChoice"));
    updateListSummary(findPreference("mTictacPercent"));
    updateListSummary(findPreference("mFrequencyLongBreak"));
    updateListSummary(findPreference("mFirstDayOfWeek"));
    updateListSummary(findPreference("mFirstHourOfDay"));
    updateMarginSummary(findPreference("mWidgetMargin"));
    updateEditTextSummary(findPreference("mTasklistFilename"));

    // Only these two preferences get the change listener, and onPreferenceChange handles exactly
    // these two keys.
    findPreference("mWidgetMargin").setOnPreferenceChangeListener(this);
    findPreference("mAlternateSoundPlayer").setOnPreferenceChangeListener(this);
    updateTaskerSummary(findPreference("mTaskerPomodoroStart"));
    updateTaskerSummary(findPreference("mTaskerPomodoroExtend"));
    updateTaskerSummary(findPreference("mTaskerPomodoroEnd"));
    updateTaskerSummary(findPreference("mTaskerBreakStart"));
    updateTaskerSummary(findPreference("mTaskerBreakExtend"));
    updateTaskerSummary(findPreference("mTaskerBreakEnd"));
    updateTaskerSummary(findPreference("mTaskerLongBreakStart"));
    updateTaskerSummary(findPreference("mTaskerLongBreakExtend"));
    updateTaskerSummary(findPreference("mTaskerLongBreakEnd"));
    updateTaskerSummary(findPreference("mTaskerSessionStart"));
    updateTaskerSummary(findPreference("mTaskerSessionEnd"));

    // Keys that were removed above, such as group_exp_pack after a purchase, are not found, and
    // the null check skips them.
    final int n = CLICKABLE_KEYS.length;
    for (int i = 0; i < n; i++) {
      Preference p = findPreference(CLICKABLE_KEYS[i]);
      if (p != null) p.setOnPreferenceClickListener(this);
    }
    DebugLog.leave(); // leave initPreferences()
  }

// ---------- U T I L I T I E S

  private String getAppVersion() {
    String app_version = "";
    try {
      // Reads this app's own package entry; if it cannot be found, the empty string is returned.
      PackageInfo pi = preferencesActivity.getPackageManager().getPackageInfo(preferencesActivity.getPackageName(), 0);
      app_version = pi.versionName + " ("+pi.versionCode+")";
    }
    catch (PackageManager.NameNotFoundException e) {}
    return app_version;
  }

//--------------------------------------------------
  @SuppressWarnings("deprecation")
  private void applyForcedLocale () {
    // Reads the flag from the same profile file that the preference writes to.
    final boolean force_en = findPreference("mForceEnglish").getSharedPreferences().getBoolean("mForceEnglish", false);
    final Resources res = preferencesActivity.getResources();
    final Configuration config = res.getConfiguration();
    if (force_en) {
      // Only the language is compared, so a change of region alone never triggers a restart. After
      // a restart the languages match, and the same check then does nothing.
      if (!config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
        Locale.setDefault(Locale.ENGLISH);
        config.locale = Locale.ENGLISH;
        res.updateConfiguration(config, preferencesActivity.getResources().getDisplayMetrics());
        restartActivity();
      }
    }
    else {
      // Get SYSTEM locale
      final String sys_language = Resources.getSystem().getConfiguration().locale.getLanguage();
      // The system locale is rebuilt from its language alone; for example, system "fr" while the
      // app shows "en" switches to a bare "fr" and restarts.
      if (!config.locale.getLanguage().equals(sys_language)) {
        Locale sys_locale = new Locale(sys_language);
        Locale.setDefault(sys_locale);
        config.locale = sys_locale;
        res.updateConfiguration(config, preferencesActivity.getResources().getDisplayMetrics());
        restartActivity();
      }
    }
  }

  private void restartActivity () {
    DebugLog.log("*- RestartActivity -*");
    // The listener is dropped before finishing, so the closing fragment gets no further change
    // callbacks.
    final SharedPreferences prefs = PreferenceManagerCompat.getPreferenceScreen(mPreferenceManager).getSharedPreferences();
    prefs.unregisterOnSharedPreferenceChangeListener(this);
    // finish this Activity and launch it again
    getActivity().finish();
    // A fresh PreferencesActivity creates a new fragment, which then picks up the new locale or
    // purchase state.
    startActivity(new Intent(preferencesActivity, PreferencesActivity.class));
  }

// ---------- I N T E R F A C E S    I M P L E M E N T A T I O N

  @Override public void onActivityResult (final int requestCode, final int resultCode, final Intent data) {
    String data_string = "";
    DebugLog.logIndent(1, "onActivityResult req.code:%d res.code:%d", new Object[]{requestCode, resultCode});
    super.onActivityResult(requestCode, resultCode, data);

    // The purchase branch is checked first; every other code is treated as a possible picker
    // result.
    if (requestCode == REQUEST_BUY_EXP_PACK) {
      DebugLog.logIndent(-1, "Returned from PurchaseActivity", new Object[0]);
      // Only a finished purchase restarts the screen, so the pack-dependent groups are chosen
      // again.
      if (resultCode == Activity.RESULT_OK) {
        DebugLog.log("Result OK");
        restartActivity();
      }
    }
    else {
      Preference pref = null;
      // Maps each request code back to its key; an unknown code leaves pref null, and nothing is
      // stored.
      switch (requestCode) {
        case REQUEST_TASKER_POMODORO_START:
          pref = findPreference("mTaskerPomodoroStart");
          break;
        case REQUEST_TASKER_POMODORO_EXTEND:
          pref = findPreference("mTaskerPomodoroExtend");
          break;
        case REQUEST_TASKER_POMODORO_END:
          pref = findPreference("mTaskerPomodoroEnd");
          break;
        case REQUEST_TASKER_BREAK_START:
          pref = findPreference("mTaskerBreakStart");
          break;
        case REQUEST_TASKER_BREAK_EXTEND:
          pref = findPreference("mTaskerBreakExtend");
          break;
        case REQUEST_TASKER_BREAK_END:
          pref = findPreference("mTaskerBreakEnd");
          break;
        case REQUEST_TASKER_LONG_BREAK_START:
          pref = findPreference("mTaskerLongBreakStart");
          break;
        case REQUEST_TASKER_LONG_BREAK_EXTEND:
          pref = findPreference("mTaskerLongBreakExtend");
          break;
        case REQUEST_TASKER_LONG_BREAK_END:
          pref = findPreference("mTaskerLongBreakEnd");
          break;
        case REQUEST_TASKER_SESSION_START:
          pref = findPreference("mTaskerSessionStart");
          break;
        case REQUEST_TASKER_SESSION_END:
          pref = findPreference("mTaskerSessionEnd");
          break;
      }
      if (pref != null) {
        data_string = "";
        // Any result other than OK stores "", which clears the task chosen before; the summary
        // then shows the placeholder.
        if (resultCode == Activity.RESULT_OK) {
          data_string = (data == null) ? "" : data.getDataString();
        }
        DebugLog.log ("Tasker selector result: " + data_string);
        final SharedPreferences prefs = pref.getSharedPreferences();
        // commit writes synchronously, so the summary refresh below reads the new value.
        prefs.edit()
             .putString(pref.getKey(), data_string)
             .commit();
        updateTaskerSummary(pref);
      }
      DebugLog.leave(); // leave onActivityResult
    }
  }

  /**
   * Dialog results need no handling here, so both callbacks are empty.
   */
  @Override public void onDialogCancel (final DialogFragment df) {
  }

  @Override public void onDialogResult (final DialogFragment df, final Bundle data) {
  }

// ---------- L I F E   C Y C L E

  @Override public void onCreate (final Bundle savedInstanceState) {
    DebugLog.logIndent(1, "onCreate", new Object[0]);

    super.onCreate(savedInstanceState);

    // The cast requires the host to be a PreferencesActivity; any other host throws
    // ClassCastException.
    preferencesActivity = (PreferencesActivity) getActivity();
    final String profile_name = ProfileManager.getProfileName();
    // ensure that we work with a valid profile name
    DebugLog.log("Loading profile name: "+profile_name);
    // An empty profile name is replaced by the default one, both in ProfileManager and as the name
    // of the preference file this screen binds to.
    if (profile_name.equals("")) {
      ProfileManager.setProfileName(ProfileDefaults.DEFAULT_PROFILE_NAME);
      mPreferenceManager.setSharedPreferencesName(ProfileDefaults.DEFAULT_PROFILE_NAME);
    }
    else mPreferenceManager.setSharedPreferencesName(profile_name);

    final SharedPreferences prefs = mPreferenceManager.getSharedPreferences();

    // Registered here and again on resume; onPause and restartActivity unregister it.
    prefs.registerOnSharedPreferenceChangeListener(this);

    // ProfileSettings is pointed at the same file before loading, so its in-memory values match
    // what the screen edits.
    ProfileSettings.setSharedPreferences(prefs);
    ProfileSettings.load();


    if (mPreferenceManager == null) throw new RuntimeException("This should be called after super.onCreate.");
    // inflate the preference screen and schedule its binding
    PreferenceScreen prefs_screen = PreferenceManagerCompat.inflateFromResource(mPreferenceManager
      , getActivity()
      , PreferenceManagerCompat.getPreferenceScreen(mPreferenceManager));
    // The inherited bind message is posted only when the screen changed, initialization is done
    // and no bind is already queued, which avoids a duplicate bind.
    if (PreferenceManagerCompat.setPreferences(mPreferenceManager, prefs_screen))
      if (prefs_screen != null) {
        mHavePrefs = true;
        if (mInitDone && !mHandler.hasMessages(MSG_BIND_PREFERENCES)) {
          mHandler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
        }
      }
    // Must follow the inflation, because every lookup in initPreferences needs the screen in
    // place.
    initPreferences();
    DebugLog.leave(); // leave onCreate ()
  }

//--------------------------------------------------

  Runnable profileIconUpdater = new Runnable() {
    @Override
    public void run() {
      // The profile icon is shown only when the exp pack has been bought.
      if (!ProfileManager.isExpPackPurchased()) return;

      final Handler retryHandler = new Handler();
      final ImageView iv;
      try {
        // When the list or its first row is not laid out yet, or any call throws, the same
        // runnable is posted again after 100 ms and keeps retrying. A row without an icon view
        // ends the attempts without a retry.
        if ((getListView() != null) && (getListView().getChildAt(0) != null)) {
          final View v = getListView().getChildAt(0).findViewById(android.R.id.icon);
          if (v != null) {
            iv = (ImageView) v;
            // Sets the icon of the first row to the profile's icon resource, drawn over a fixed
            // background.
            iv.setImageResource(ProfileSettings.ProfilePreferenceKeys.mProfileIconResId.intValue);
            ViewStyler.getInstance().setBackground(iv, preferencesActivity.getResources().getDrawable(R.drawable.pref_profile_icon_bg));
          }
        }
        else
          retryHandler.postDelayed(profileIconUpdater, 100);
      }
      catch (Exception e) { retryHandler.postDelayed(profileIconUpdater, 100); }
    }
  };

//--------------------------------------------------

  @Override public void onResume () {
    super.onResume();
    DebugLog.logIndent(1, "onResume", new Object[0]);
    // onPause unregistered the listener, so it is registered again before the locale check.
    PreferenceManagerCompat.getPreferenceScreen(mPreferenceManager).getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    // May finish the activity and start a new one when the language has to change.
    applyForcedLocale();
    final Handler h = new Handler();
    // The delay gives the list time to lay out its rows before the icon is set.
    h.postDelayed(profileIconUpdater, 100);

    DebugLog.leave(); // leave onResume ()
  }

// ---------- I N T E R F A C E :    O n P r e f e r e n c e C h a n g e L i s t e n e r

  @Override public boolean onPreferenceChange(final Preference pref, final Object newValue) {
    boolean consumed = false;
    DebugLog.log("onPreferenceChange()");
    String pref_key = pref.getKey();
    if (pref_key.equals(WIDGET_MARGIN)) {
      // The text written back is rebuilt from the value that mWidgetMargin holds after
      // setIntValue, so the field shows what the settings actually kept.
      final int new_margin = NumberParser.toInt((String) newValue);
      ProfileSettings.ProfilePreferenceKeys.mWidgetMargin.setIntValue(new_margin);
      final String new_text = String.valueOf(ProfileSettings.ProfilePreferenceKeys.mWidgetMargin.intValue);
      ((EditTextPreference) pref).setText(new_text);
      updateMarginSummary(pref);
      // false, so the raw newValue does not replace the normalized text that setText stored
    }
    else if (pref_key.equals(PROFILE_ALTERNATE_SOUND_PLAYER)) {
      // The tick sound is rebuilt with the current tick percent once the new player choice is in
      // memory; returning true lets the checkbox store its new value.
      final int tictac_percent = ProfileSettings.ProfilePreferenceKeys.mTictacPercent.intValue;
      ProfileSettings.ProfileSoundSettings.mAlternateSoundPlayer.boolValue = (Boolean) newValue;
      PrefsTimersActivity.updateTictacSound(null, tictac_percent);
      consumed = true;
    }
    // consume the events handled here
    return consumed;
  }

// ---------- I N T E R F A C E :    O n P r e f e r e n c e C l i c k L i s t e n e r

  @SuppressWarnings("deprecation")
  @Override public boolean onPreferenceClick(final Preference pref) {
    boolean consumed = false;
    // A null pref gives a null key, which matches no entry, so pref_id stays -1 and the default
    // case is used.
    String pref_key = (pref == null) ? null : pref.getKey();
    int pref_id = -1;
    // don't care for speed, clicks are rare
    for (int i = 0, n = CLICKABLE_KEYS.length; i < n; i++)
      if (CLICKABLE_KEYS[i].equals(pref_key)) {
        pref_id = i;
        break;
      }

    // Each case number is an index into CLICKABLE_KEYS, so reordering that array means renumbering
    // these cases.
    switch (pref_id) {
      case 0: // infos_recent_changes:
        // show the time of the last BackupAgent event
        final long timestamp = ProfileManager.getLastBackupEventTime();
        String last_be;
        // -1 means no backup event has been recorded yet, and it is shown as "-".
        if (timestamp == -1)
          last_be = "-";
        else last_be = DateUtils.formatDateTime(timestamp);
        String text = String.format("Last BackupAgent event: %s", last_be);
        Toast.makeText(preferencesActivity, text, Toast.LENGTH_LONG).show();
        DebugLog.log(text);
        consumed = true;
        break;

      case 1: // send_mail:
        DebugLog.log("Send E-Mail");
        final Resources res = getResources();
        final String logs_text = ((AppData) getActivity().getApplication()).logBuffer.toString();
        // The log buffer is written to "<external
        // storage>/Android/data/<package>/debug/debug.csv"; when the write fails, an empty path is
        // passed to MailSender instead.
        String log_file = Environment.getExternalStorageDirectory() +
            "/Android/data/" + preferencesActivity.getPackageName();
        log_file = log_file + "/debug/debug.csv";
        if (!LogFileWriter.write(log_file, logs_text)) {
          DebugLog.logFormat("Error writing the logs file %s", log_file);
          log_file = "";
        }
        final String subject_text = res.getString(R.string.sendMailPicker);
        final String mail_subject = res.getString(R.string.app_name)
                                  + " "
                                  + getAppVersion();
        final String[] addresses = new String[]{"support@mail.example"};
        // The body puts the device maker, model and OS release between the two resource texts,
        // each detail on its own line.
        final String mail_body = String.format(
          "%s\n. Device:  %s %s\n. Android: %s\n%s",
          res.getString(R.string.sendMailBodyStart),
          Build.MANUFACTURER, Build.MODEL,
          Build.VERSION.RELEASE,
          res.getString(R.string.sendMailBodyEnd)
        );
        MailSender.send(preferencesActivity,
            subject_text,
            addresses,
            mail_subject,
            mail_body,
            log_file);
        consumed = true;
        break;
      case 2: // link_to_translation:
        preferencesActivity.startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse("http://crowdin.net/project/clockwork-tomato")));
        consumed = true;
        break;
      case 3: // rate_app:
        preferencesActivity.startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + preferencesActivity.getPackageName())));
        consumed = true;
        break;
      // The click is consumed with no further action.
      case 4: // mOfftimeProfileName:
        consumed = true;
        break;
      // Every picker case passes the request code of its own key, in the same order as
      // CLICKABLE_KEYS.
      case 5: // mTaskerPomodoroStart:
        startTaskerPicker(REQUEST_TASKER_POMODORO_START);
        consumed = true;
        break;
      case 6: // mTaskerPomodoroExtend:
        startTaskerPicker(REQUEST_TASKER_POMODORO_EXTEND);
        consumed = true;
        break;
      case 7: // mTaskerPomodoroEnd:
        startTaskerPicker(REQUEST_TASKER_POMODORO_END);
        consumed = true;
        break;
      case 8: // mTaskerBreakStart:
        startTaskerPicker(REQUEST_TASKER_BREAK_START);
        consumed = true;
        break;
      case 9: // mTaskerBreakExtend:
        startTaskerPicker(REQUEST_TASKER_BREAK_EXTEND);
        consumed = true;
        break;
      case 10: // mTaskerBreakEnd:
        startTaskerPicker(REQUEST_TASKER_BREAK_END);
        consumed = true;
        break;
      case 11: // mTaskerLongBreakStart:
        startTaskerPicker(REQUEST_TASKER_LONG_BREAK_START);
        consumed = true;
        break;
      case 12: // mTaskerLongBreakExtend:
        startTaskerPicker(REQUEST_TASKER_LONG_BREAK_EXTEND);
        consumed = true;
        break;
      case 13: // mTaskerLongBreakEnd:
        startTaskerPicker(REQUEST_TASKER_LONG_BREAK_END);
        consumed = true;
        break;
      case 14: // mTaskerSessionStart:
        startTaskerPicker(REQUEST_TASKER_SESSION_START);
        consumed = true;
        break;
      case 15: // mTaskerSessionEnd:
        startTaskerPicker(REQUEST_TASKER_SESSION_END);
        consumed = true;
        break;
      // The purchase screen is started for a result; onActivityResult restarts this screen only
      // when the result is OK.
      case 16: // group_exp_pack:
        final Intent buy_intent = new Intent(preferencesActivity, PrefsPurchaseActivity.class);
        startActivityForResult(buy_intent, REQUEST_BUY_EXP_PACK);
        consumed = true;
        break;
      default: // unknown key
        consumed = false;
        break;
    }
    return consumed;
  }

//-------------------------------------------------- 

  @Override public void onSharedPreferenceChanged(final SharedPreferences profile_prefs, final String key) {
    DebugLog.log("onSharedPreferenceChanged()");
    // A key with no preference on the screen gives null, so both branches are skipped, but the
    // locale check still runs.
    Preference pref = findPreference(key);
    if (pref instanceof ListPreference) updateListSummary(pref);
    else if (pref instanceof EditTextPreference) {
      final EditTextPreference etp = (EditTextPreference) pref;
      // update the preference text so it always is compatible with
      // a file name
      final char[] ill_chars = {'?', '*', '/', '\\', ':', '<', '>', '\"', '+', '|'};
      // Each listed character becomes '_'; for example, "a/b:c" becomes "a_b_c", and a toast
      // reports the change.
      String new_text = etp.getText();
      final int n_ill = ill_chars.length;
      for (int i = 0; i < n_ill; i++)
        new_text = new_text.replace(ill_chars[i], '_');
      if (!new_text.equals(etp.getText()))
        Toast.makeText(getActivity(), R.string.invalidFilename, Toast.LENGTH_LONG).show();
      // When the text changed, storing the cleaned value runs this method again for the same key,
      // and that second pass finds nothing left to replace.
      etp.setText(new_text);
      updateEditTextSummary(etp);
    }
    // Runs on every change, so toggling mForceEnglish takes effect at once and may restart the
    // activity.
    applyForcedLocale();
  }

//--------------------------------------------------

  @Override public void onPause () {
    super.onPause();
    DebugLog.logIndent(1, "onPause", new Object[0]);

    final SharedPreferences prefs = PreferenceManagerCompat.getPreferenceScreen(mPreferenceManager).getSharedPreferences();
    // This balances the registration in onResume, so no change callbacks arrive while the screen
    // is paused.
    prefs.unregisterOnSharedPreferenceChangeListener(this);
    // Reloads the in-memory settings from the file, so the services and widgets refreshed below
    // see the edits.
    ProfileSettings.load();

    // save global preferences directly here
    AppState.UNUSED.colorSimpleLogs = ProfileSettings.ProfilePreferenceKeys.mColorSimpleLogs.intValue;

    // The current services object is taken before invalidation and then reloaded, and the widgets
    // are redrawn only after that.
    final AppServices as = AppData.getServices();
    AppServices.invalidate();
    as.reload();
    TomatoWidget.updateAll();

    DebugLog.leave(); // leave onPause ()
  }
}
