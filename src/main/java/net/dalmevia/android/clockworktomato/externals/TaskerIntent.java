package net.dalmevia.android.clockworktomato.externals;

import android.content.Intent;

/** Intents understood by Tasker, another app. */
public final class TaskerIntent {
  public static final String ACTION_TASK_SELECT = "net.dinglisch.android.tasker.ACTION_TASK_SELECT";

  private TaskerIntent() {}

  /** Starts Tasker's task picker; the picked task's name comes back as the result's data string. */
  public static Intent getTaskSelectIntent() {
    return new Intent(ACTION_TASK_SELECT);
  }
}
