package net.dalmevia.android.clockworktomato.tasks;

/** How the task list is grouped. */
public final class TaskListMode {
  private TaskListMode() {}

  public enum SortMode {
    PROJECT_PRIORITY_ALPHA("+"),
    CONTEXT_PRIORITY_ALPHA("@"),
    PRIORITY_ALPHA("");

    /** What the group labels of this mode start with. */
    public final String prefix;

    SortMode(final String prefix) { this.prefix = prefix; }
  }
}
