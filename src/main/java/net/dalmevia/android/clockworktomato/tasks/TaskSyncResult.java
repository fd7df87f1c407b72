package net.dalmevia.android.clockworktomato.tasks;

import java.util.ArrayList;
import java.util.List;

/** The list compared with the task file. */
public final class TaskSyncResult {
  /** Tasks of the list that the file holds too. */
  public final List<Task> unchanged = new ArrayList<>();
  /** Tasks of the list that the file lacks. */
  public final List<Task> updated = new ArrayList<>();
  /** Lines of the file, changed from outside, that the list lacks. */
  public final List<Task> merged = new ArrayList<>();

  /** True when the file holds something the list lacks. */
  public boolean hasData() { return !merged.isEmpty(); }
}
