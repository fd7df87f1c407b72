/*
 * Stand-in for the app's shrunk copy of support-library PreferenceManager helpers. Android keeps
 * these PreferenceManager members hidden; the android runtime holds them, so they are reached by
 * reflection.
 */
package android.support.v4.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class PreferenceManagerCompat {

  private PreferenceManagerCompat() {}

  private static Object call(final PreferenceManager pm, final String name, final Class<?>[] types, final Object... args) {
    try {
      final Method m = PreferenceManager.class.getDeclaredMethod(name, types);
      m.setAccessible(true);
      return m.invoke(pm, args);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(name, e);
    }
  }

  static PreferenceManager newInstance(final Activity activity, final int firstRequestCode) {
    try {
      final Constructor<PreferenceManager> c =
          PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
      c.setAccessible(true);
      return c.newInstance(activity, firstRequestCode);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The manager's PreferenceScreen. */
  public static PreferenceScreen getPreferenceScreen(final PreferenceManager pm) {
    return (PreferenceScreen) call(pm, "getPreferenceScreen", new Class<?>[0]);
  }

  /** Inflates the app's preferences XML (res/xml/preferences.xml) into the given screen. */
  public static PreferenceScreen inflateFromResource(final PreferenceManager pm, final Activity activity, final PreferenceScreen screen) {
    final int id = activity.getResources().getIdentifier("preferences", "xml", activity.getPackageName());
    return (PreferenceScreen) call(pm, "inflateFromResource",
        new Class<?>[] {Context.class, int.class, PreferenceScreen.class}, activity, id, screen);
  }

  /** Sets the screen; true when it changed. */
  public static boolean setPreferences(final PreferenceManager pm, final PreferenceScreen screen) {
    return (Boolean) call(pm, "setPreferences", new Class<?>[] {PreferenceScreen.class}, screen);
  }
}
