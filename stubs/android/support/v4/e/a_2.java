/*
 * Stand-in for the app's shrunk copy of a support-library preference fragment: it owns a
 * PreferenceManager (a), binds the PreferenceScreen to a ListView (message 1 of handler b) and
 * finds preferences by key. android.preference does the work.
 */
package android.support.v4.e;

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

public class a_2 extends android.app.Fragment {

  public PreferenceManager a;
  /** true once the manager holds preferences. */
  public boolean c_3;
  /** true once the list view exists. */
  public boolean d_3;
  private ListView list;

  public final Handler b = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(final Message msg) {
      if (msg.what == 1) {
        final PreferenceScreen screen = b_2.a(a);
        if (screen != null && list != null) screen.bind(list);
      }
    }
  };

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    a = b_2.a(getActivity(), 100);
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
    list = new ListView(inflater.getContext());
    list.setId(android.R.id.list);
    return list;
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    d_3 = true;
    if (c_3 && !b.hasMessages(1)) b.obtainMessage(1).sendToTarget();
  }

  @Override public void onDestroyView() {
    list = null;
    b.removeMessages(1);
    super.onDestroyView();
  }

  public final Preference a(final CharSequence key) {
    return a == null ? null : a.findPreference(key);
  }

  public final ListView u() { return list; }
}
