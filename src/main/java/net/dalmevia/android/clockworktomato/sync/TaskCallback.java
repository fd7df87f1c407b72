package net.dalmevia.android.clockworktomato.sync;

import net.dalmevia.android.clockworktomato.tasks.TaskSyncResult;

/** Reports of a background load or sync of the task file, on the main thread. */
public interface TaskCallback {
  void onStart();

  void onUpdate();

  void onResult(TaskSyncResult results, boolean isManualSync);
}
