package net.dalmevia.android.clockworktomato.tasks;

import android.content.Context;

import com.tuoma.timing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.adapters.TaskAdapter;
import net.dalmevia.android.clockworktomato.dates.DateUtils;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;

/** The tasks of the app and the rows they are shown in, grouped by mode. */
public final class TaskList {

  /** Priority first (none last), then description. */
  private static final Comparator<Task> PRIORITY_ALPHA = Comparator
      .comparing((Task t) -> t.priority.isEmpty() ? "(~)" : t.priority)
      .thenComparing(t -> t.description, String.CASE_INSENSITIVE_ORDER);

  public List<Task> tasks = new ArrayList<>();
  public final List<TaskListItem> items = new ArrayList<>();
  public TaskListMode.SortMode mode = TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA;
  public boolean showCompleted = false;
  public WeakReference<TaskAdapter> adapterRef = new WeakReference<>(null);
  public Runnable refreshCallback;
  public Runnable silentRefreshCallback;
  /** java.util.regex flags that labels are matched with when renamed. */
  public int labelOptions = 0;
  /** The task file's text when it was last read or written here; null before. */
  public volatile String fileText;

  public static TaskList getInstance() {
    final AppData app = AppData.get();
    if (app.taskList == null) app.taskList = new TaskList();
    return app.taskList;
  }

  public TaskListItem getItem(final int pos) { return items.get(pos); }

  public void addTask(final String text, final boolean wasCompleted) {
    final Task task = new Task(text);
    // A task entered as completed gets today's completion date when the profile asks for it.
    if (task.completed && !wasCompleted && task.completionDate.equals(Task.NO_DATE)
        && ProfileSettings.ProfileSoundSettings.mTodoAddCompletionDate.enabled) {
      task.completionDate = DateUtils.today();
    }
    tasks.add(task);
    updateTask(task);
    notifyDataChanged(); // updateTask has rebuilt the rows
  }

  /** Writes the task's fields into its text, saves it and syncs the file in the background. */
  public void updateTask(final Task task) {
    task.updateText();
    new TaskStore(this).save(task);
    rebuildItems();
    if (silentRefreshCallback != null) silentRefreshCallback.run();
  }

  public void rebuildItems() {
    items.clear();
    final Context context = AppData.getContext();
    final String none = context.getString(mode == TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA ? R.string.tasklist_projectless
        : mode == TaskListMode.SortMode.CONTEXT_PRIORITY_ALPHA ? R.string.tasklist_contextless : R.string.tasklist_priorityless);
    final Map<String, TaskListItem.GroupItem> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final TaskListItem.GroupItem noneGroup = new TaskListItem.GroupItem(LabelStore.findProject(none));
    final List<Task> sorted = new ArrayList<>(tasks);
    sorted.sort(PRIORITY_ALPHA);
    for (Task task : sorted) {
      if (task.completed && !showCompleted) continue;
      final List<String> names = (mode == TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA) ? task.projects
          : (mode == TaskListMode.SortMode.CONTEXT_PRIORITY_ALPHA) ? task.contexts
          : task.priority.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(task.priority);
      if (names.isEmpty()) noneGroup.tasks.add(task);
      for (String name : names) {
        groups.computeIfAbsent(name, n -> new TaskListItem.GroupItem(
            mode == TaskListMode.SortMode.CONTEXT_PRIORITY_ALPHA ? LabelStore.findContext(n) : LabelStore.findProject(n)))
            .tasks.add(task);
      }
    }
    final List<TaskListItem.GroupItem> shown = new ArrayList<>(groups.values());
    shown.add(noneGroup);
    for (TaskListItem.GroupItem group : shown) {
      if (group.isEmpty()) continue;
      items.add(group);
      for (Task task : group.tasks) items.add(new TaskListItem.TaskItem(task, group.labelColor));
    }
  }

  /** Rebuilds the rows and has the list shown anew. */
  public void refresh() {
    rebuildItems();
    if (refreshCallback != null) refreshCallback.run();
  }

  public void notifyDataChanged() {
    final TaskAdapter adapter = adapterRef.get();
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  public void notifyItemRemoved(final int pos) {
    final TaskAdapter adapter = adapterRef.get();
    if (adapter != null) adapter.notifyItemRemoved(pos);
  }

  public void updateItem(final int pos) {
    final TaskAdapter adapter = adapterRef.get();
    if (adapter != null) adapter.notifyItemChanged(pos);
  }

  /** Marks the row at pos as the selected one. */
  public void selectItem(final int pos) {
    for (TaskListItem item : items) item.selected = false;
    items.get(pos).selected = true;
    notifyDataChanged();
  }

  /** Takes the label of the group at pos off each of its tasks. */
  public void deleteGroup(final int pos) {
    final TaskListItem.GroupItem group = (TaskListItem.GroupItem) items.get(pos);
    final TaskStore store = new TaskStore(this);
    for (Task task : group.tasks) {
      task.renameLabel(group.getLabelName(), "", labelOptions);
      store.save(task);
    }
    refresh();
  }
}
