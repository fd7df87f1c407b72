/*
 * Rows of the task list: a label's header, which collects the tasks listed under it, or one task;
 * both carry a label colour and a selection flag, and isTask is simply the opposite of isGroup.
 */
package net.dalmevia.android.clockworktomato.tasks;

import java.util.ArrayList;
import java.util.List;

/** A row of the task list: a group header or a task. */
public abstract class TaskListItem {

  public int labelColor;
  public boolean selected;

  public abstract boolean isGroup();

  public final boolean isTask() { return !isGroup(); }

  public static final class GroupItem extends TaskListItem {
    public final Label label;
    /** The tasks shown under this header. */
    public final List<Task> tasks = new ArrayList<>();

    GroupItem(final Label label) {
      this.label = label;
      labelColor = label.color;
    }

    public String getLabelName() { return label.getName(); }

    public boolean isEmpty() { return tasks.isEmpty(); }

    @Override public boolean isGroup() { return true; }
  }

  public static final class TaskItem extends TaskListItem {
    public final Task task;

    /**
     * The row's colour is given by whoever builds it, while a header takes its label's own colour.
     */
    TaskItem(final Task task, final int labelColor) {
      this.task = task;
      this.labelColor = labelColor;
    }

    @Override public boolean isGroup() { return false; }
  }
}
