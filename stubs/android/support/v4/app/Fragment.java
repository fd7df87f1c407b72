/*
 * Stand-in for the app's shrunk copy of the support library's Fragment: the short names that the
 * app's fragments call, each handing on to android.app.Fragment, which does the work.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

  /** The host of the fragment; c is its Context. */
  public static final class Host {
    public final Context c;
    Host(final Context c) { this.c = c; }
  }

  public Host C;

  @Override public void onAttach(final Context context) {
    super.onAttach(context);
    C = new Host(context);
  }

  @Override public void onDetach() {
    super.onDetach();
    C = null;
  }

  public final Activity f() { return getActivity(); }
  public final Resources g() { return getResources(); }
  public final String a(final int resId) { return getString(resId); }
  public final void a(final Intent intent) { startActivity(intent); }
  public final void a(final Intent intent, final int requestCode) { startActivityForResult(intent, requestCode); }

  @Override public final void onCreate(final Bundle savedInstanceState) { a(savedInstanceState); }
  public void a(final Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
    return a(inflater, container, savedState);
  }
  public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
    return super.onCreateView(inflater, container, savedState);
  }

  @Override public final void onActivityCreated(final Bundle savedInstanceState) { c(savedInstanceState); }
  public void c(final Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }

  @Override public final void onSaveInstanceState(final Bundle outState) { d(outState); }
  public void d(final Bundle outState) { super.onSaveInstanceState(outState); }

  @Override public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    a(requestCode, resultCode, data);
  }
  public void a(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onResume() { o(); }
  public void o() { super.onResume(); }

  @Override public void onPause() { p(); }
  public void p() { super.onPause(); }
}
