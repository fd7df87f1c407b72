package net.dalmevia.android.clockworktomato.externals;

import android.app.Activity;
import android.content.Context;
import android.app.Fragment;

/** Starts Tasker's pickers from an activity or a fragment, whichever the host is. */
public final class TaskerLauncher {

  public final Activity activity;
  public final Fragment fragment;

  public TaskerLauncher(final Object host) {
    activity = (host instanceof Activity) ? (Activity) host : null;
    fragment = (host instanceof Fragment) ? (Fragment) host : null;
  }

  /** True when an installed app answers Tasker's task-select intent. */
  public boolean isTaskerAvailable() {
    final Context context = (activity != null) ? activity : fragment.getActivity();
    return !context.getPackageManager().queryIntentActivities(TaskerIntent.getTaskSelectIntent(), 0).isEmpty();
  }
}
