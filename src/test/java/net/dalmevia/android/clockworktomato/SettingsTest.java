/*
 * Robolectric tests drive the settings screen as a person would: open builds PreferencesActivity
 * and takes its SettingsFragment, click finds a preference's row in the list adapter and clicks
 * it, and the main looper is idled after both so posted work has run. Paid state is a flag in the
 * billing shared preferences, written by setPaid before open, and it decides which preference
 * groups appear. Each test then checks summaries, started intents, toasts, the widget's padding or
 * the app's services.
 */
package net.dalmevia.android.clockworktomato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.tuoma.timing.R;
import java.util.Locale;
import net.dalmevia.android.clockworktomato.externals.TaskerIntent;
import net.dalmevia.android.clockworktomato.model.AppState;
import net.dalmevia.android.clockworktomato.profiles.ProfileDefaults;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;
import net.dalmevia.android.clockworktomato.ui.activities.PreferencesActivity;
import net.dalmevia.android.clockworktomato.ui.activities.PrefsPurchaseActivity;
import net.dalmevia.android.clockworktomato.ui.fragments.SettingsFragment;
import net.dalmevia.android.clockworktomato.widget.TomatoWidget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<PreferencesActivity> controller;
    private SettingsFragment f;

    private void open() {
        // setup takes the activity through create, start and resume, so the fragment is committed
        // and found under the content id.
        controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        f = (SettingsFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the row of the preference, as a person would. */
    private void click(String key) {
        ListView list = f.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows hold the Preference objects themselves, so identity finds the row.
            if (adapter.getItem(i) == f.findPreference(key)) {
                list.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A key with no row, such as a hidden group, fails the test.
        fail("no row for " + key);
    }

    private static void setPaid() {
        // commit writes at once, so the flag is stored before open reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("billing", Context.MODE_PRIVATE)
                .edit().putBoolean(ProfileManager.EXP_PACK_PRODUCT, true).commit();
    }

    private String summary(String key) {
        return f.findPreference(key).getSummary().toString();
    }

    /**
     * Unpaid default profile: its preferences back the screen, summaries show 50 percent, first
     * hour 0:00, margin 0% and the empty task name, and of the three groups only the purchase
     * group is shown.
     */
    @Test
    public void opensOnTheDefaultProfileUnpaid() {
        open();
        assertEquals(ProfileDefaults.DEFAULT_PROFILE_NAME, ProfileManager.getProfileName());
        assertEquals(ProfileDefaults.DEFAULT_PROFILE_NAME, f.findPreference("mTictacPercent").getPreferenceManager().getSharedPreferencesName());
        assertEquals("50 percent", summary("mTictacPercent"));
        assertTrue(summary("mFirstHourOfDay").endsWith("\n\n0:00"));
        assertTrue(summary("mWidgetMargin").contains(" 0%\n"));
        // (?s) lets . cross line breaks; the text must end in a line of 'v.', anything, a space
        // and digits in brackets.
        assertTrue(summary("infos_description").matches("(?s).*\nv\\..* \\(\\d+\\)"));
        assertEquals(f.getString(R.string.prefsTaskerEmptyTaskName), summary("mTaskerBreakEnd"));
        assertNull(f.findPreference("group_tasklist"));
        assertNull(f.findPreference("group_profilesettings"));
        assertNotNull(f.findPreference("group_exp_pack"));
    }

    /**
     * The purchase screen is started for a result, finishes at once with RESULT_CANCELED, and that
     * result leaves the settings screen open.
     */
    @Test
    public void purchaseIsRefusedAndNothingRestarts() {
        open();
        click("group_exp_pack");
        Intent buy = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(PrefsPurchaseActivity.class.getName(), buy.getComponent().getClassName());
        Activity purchase = Robolectric.buildActivity(PrefsPurchaseActivity.class, buy).setup().get();
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        shadowOf(controller.get()).receiveResult(buy, Activity.RESULT_CANCELED, null);
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Paid: the purchase group is gone, the task-list and profile groups are shown, and the first
     * row carries the profile icon on a background.
     */
    @Test
    public void paidKeepsGroupsAndShowsProfileIcon() {
        setPaid();
        open();
        assertNull(f.findPreference("group_exp_pack"));
        assertNotNull(f.findPreference("group_tasklist"));
        assertNotNull(f.findPreference("group_profilesettings"));
        // Advances the looper 300 ms so work posted with a delay has run before the icon is read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ImageView icon = f.getListView().getChildAt(0).findViewById(android.R.id.icon);
        assertEquals(R.drawable.profile_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNotNull(icon.getBackground());
    }

    /**
     * Summaries follow edits after a pause and resume; each of ? * / : < > " + | in the file name
     * becomes an underscore, nine in all, and the invalid-name toast appears.
     */
    @Test
    public void editedListAndFileNameSummariesFollow() {
        setPaid();
        open();
        controller.pause().resume(); // the screen left briefly still follows the edits
        ((ListPreference) f.findPreference("mFirstHourOfDay")).setValue("3");
        assertTrue(summary("mFirstHourOfDay").endsWith("\n\n3:00"));
        ((EditTextPreference) f.findPreference("mTasklistFilename")).setText("my?tasks*/:<>\"+|.txt");
        assertEquals("my_tasks________.txt", summary("mTasklistFilename"));
        assertEquals(f.getString(R.string.invalidFilename), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Text with no number is stored as '0'; then 10 reaches the profile setting and the summary,
     * and after the pause the widget's padding is 10 percent of 110 dp.
     */
    @Test
    public void widgetMarginGoesToSettingSummaryAndWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // One placed widget gives updateAll an id to update.
        int id = shadowOf(manager).createWidget(TomatoWidget.class, R.layout.widget_tomato);
        open();
        click("mWidgetMargin");
        EditTextPreference margin = (EditTextPreference) f.findPreference("mWidgetMargin");
        margin.getEditText().setText("ten");
        ((AlertDialog) margin.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", margin.getText());
        assertTrue(summary("mWidgetMargin").contains(" 0%\n"));
        click("mWidgetMargin");
        margin.getEditText().setText("10");
        ((AlertDialog) margin.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10, ProfileSettings.ProfilePreferenceKeys.mWidgetMargin.intValue);
        assertTrue(summary("mWidgetMargin").contains(" 10%\n"));
        controller.pause();
        // The formula of updateAll: at density 1, 110 times 10 over 100 is 11 px.
        int px = Math.round(110 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density * 10 / 100f);
        assertEquals(px, shadowOf(manager).getViewFor(id).findViewById(R.id.widget_root).getPaddingLeft());
    }

    /**
     * Checking the alternate player rebuilds the ticking sound as a MediaPlayer at the default 50
     * percent, a volume of 0.5.
     */
    @Test
    public void alternatePlayerRebuildsTheTickingSound() {
        // Reports every media source as 500 ms long with no preparation delay, so a MediaPlayer
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        open();
        click("mAlternateSoundPlayer");
        assertTrue(((CheckBoxPreference) f.findPreference("mAlternateSoundPlayer")).isChecked());
        assertTrue(AppData.getServices().tictacPlayer instanceof MediaPlayer);
        assertEquals(0.5f, AppData.getServices().tictacVolume, 0f);
    }

    /**
     * With German set, force-English switches the resources to English and restarts the screen
     * once; unchecking it on the new screen brings German back.
     */
    @Test
    public void forceEnglishRestartsOnceAndBack() {
        Resources.getSystem().getConfiguration().setLocale(Locale.GERMAN);
        // Both the system and the application configuration are set so either one reads German.
        RuntimeEnvironment.getApplication().getResources().getConfiguration().setLocale(Locale.GERMAN);
        open();
        click("mForceEnglish");
        assertEquals("en", f.getResources().getConfiguration().locale.getLanguage());
        assertTrue(controller.get().isFinishing());
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        open();
        assertFalse(controller.get().isFinishing());
        click("mForceEnglish");
        assertEquals("de", f.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * With no activity for the task-select action nothing is started; once one is registered, the
     * picked task's name becomes the summary and a cancel resets it to the empty task text.
     */
    @Test
    public void taskerPickerStoresTheChosenTaskAndCancelClears() {
        open();
        click("mTaskerBreakStart");
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

        IntentFilter filter = new IntentFilter(TaskerIntent.ACTION_TASK_SELECT);
        // Implicit intents to activities resolve only with the default category, so the filter
        // needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName tasker = new ComponentName("net.dinglisch.android.taskerm", "TaskSelect");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(tasker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(tasker, filter);
        click("mTaskerBreakStart");
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(TaskerIntent.ACTION_TASK_SELECT, pick.getAction());
        // The picked name comes back as the result's data.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("Lights off")));
        assertEquals("Lights off", summary("mTaskerBreakStart"));
        click("mTaskerBreakStart");
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(f.getString(R.string.prefsTaskerEmptyTaskName), summary("mTaskerBreakStart"));
    }

    /**
     * The recent-changes row toasts the last backup event, '-' here since none has happened.
     */
    @Test
    public void recentChangesToastsTheLastBackupTime() {
        open();
        click("infos_recent_changes");
        assertEquals("Last BackupAgent event: -", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A chooser must wrap an ACTION_SEND mail with one recipient and a non-empty attached log
     * file.
     */
    @Test
    public void sendMailAttachesTheLogs() {
        open();
        click("send_mail");
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new java.io.File(log.getPath()).length() > 0);
    }

    /**
     * Paid: the translation link starts an ACTION_VIEW, rate app opens this app's store page, and
     * the off-time profile row handles its click but starts nothing.
     */
    @Test
    public void linksOpenAndOfftimeProfileDoesNothing() {
        setPaid();
        open();
        click("link_to_translation");
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).getNextStartedActivity().getAction());
        click("rate_app");
        assertEquals(Uri.parse("market://details?id=com.tuoma.timing"), shadowOf(controller.get()).getNextStartedActivity().getData());
        assertTrue(f.findPreference("mOfftimeProfileName").getOnPreferenceClickListener().onPreferenceClick(f.findPreference("mOfftimeProfileName")));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Values written straight into the profile preferences, colour logs 3 and volume 25, are read
     * back on pause into AppState and a ticking volume of 0.25 with a player built.
     */
    @Test
    public void leavingReloadsSettingsServicesAndState() {
        open();
        // Stored as strings, with commit, so they are saved before the pause.
        f.findPreference("mTictacPercent").getSharedPreferences().edit()
                .putString("mColorSimpleLogs", "3").putString("mTictacPercent", "25").commit();
        controller.pause();
        assertEquals(3, AppState.UNUSED.colorSimpleLogs);
        assertEquals(0.25f, AppData.getServices().tictacVolume, 0f);
        assertNotNull(AppData.getServices().tictacPlayer);
    }
}
