/*
 * Stand-in for the app's shrunk copy of a support-library preference fragment: it owns a
 * PreferenceManager, binds the PreferenceScreen to a ListView (MSG_BIND_PREFERENCES of its handler)
 * and finds preferences by key. android.preference does the work.
 */
package android.support.v4.preference;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class PreferenceFragment extends android.app.Fragment {

  public static final int MSG_BIND_PREFERENCES = 1;

  public PreferenceManager mPreferenceManager;
  /** true once the manager holds preferences. */
  public boolean mHavePrefs;
  /** true once the list view exists. */
  public boolean mInitDone;
  private ListView list;

  public final Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(final Message msg) {
      if (msg.what == MSG_BIND_PREFERENCES) {
        final PreferenceScreen screen = PreferenceManagerCompat.getPreferenceScreen(mPreferenceManager);
        if (screen != null && list != null) screen.bind(list);
      }
    }
  };

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPreferenceManager = PreferenceManagerCompat.newInstance(getActivity(), 100);
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
    list = new ListView(inflater.getContext());
    list.setId(android.R.id.list);
    return list;
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mInitDone = true;
    if (mHavePrefs && !mHandler.hasMessages(MSG_BIND_PREFERENCES)) mHandler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
  }

  @Override public void onDestroyView() {
    list = null;
    mHandler.removeMessages(MSG_BIND_PREFERENCES);
    super.onDestroyView();
  }

  public final Preference findPreference(final CharSequence key) {
    return mPreferenceManager == null ? null : mPreferenceManager.findPreference(key);
  }

  public final ListView getListView() { return list; }
}
