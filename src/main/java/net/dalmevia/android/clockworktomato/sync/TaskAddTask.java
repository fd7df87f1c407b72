package net.dalmevia.android.clockworktomato.sync;

/** The sync that the person starts: a load that always has the list shown anew. */
public final class TaskAddTask extends TaskLoadTask {
  public TaskAddTask(final boolean autoSync, final TaskCallback callback) {
    super(autoSync, true, callback);
  }
}
