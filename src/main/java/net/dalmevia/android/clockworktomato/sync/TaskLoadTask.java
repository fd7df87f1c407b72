package net.dalmevia.android.clockworktomato.sync;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalmevia.android.clockworktomato.tasks.Task;
import net.dalmevia.android.clockworktomato.tasks.TaskList;
import net.dalmevia.android.clockworktomato.tasks.TaskStore;
import net.dalmevia.android.clockworktomato.tasks.TaskSyncResult;

/**
 * Reads the task file in the background and compares it with the list. When the file is as it
 * was last read or written here, the list is the newer side and is written to it; otherwise its
 * lines that the list lacks come back as merged.
 */
@SuppressWarnings("deprecation")
public class TaskLoadTask extends AsyncTask<Void, Void, TaskSyncResult> {

  private final boolean autoSync;
  private final boolean shouldRefresh;
  private final TaskCallback callback;
  private TaskList list;
  private List<Task> local;

  public TaskLoadTask(final boolean autoSync, final boolean shouldRefresh, final TaskCallback callback) {
    this.autoSync = autoSync;
    this.shouldRefresh = shouldRefresh;
    this.callback = callback;
  }

  @Override protected void onPreExecute() {
    list = TaskList.getInstance();
    local = new ArrayList<>(list.tasks);
    callback.onStart();
  }

  @Override protected TaskSyncResult doInBackground(final Void... none) {
    final String file = TaskStore.read();
    final TaskSyncResult result = new TaskSyncResult();
    final List<Task> fileTasks = new TaskParser().parse(file);
    final Set<String> fileLines = new HashSet<>();
    for (Task t : fileTasks) fileLines.add(t.text);
    final StringBuilder listText = new StringBuilder();
    final Set<String> localLines = new HashSet<>();
    for (Task t : local) {
      localLines.add(t.text);
      listText.append(t.text).append('\n');
      (fileLines.contains(t.text) ? result.unchanged : result.updated).add(t);
    }
    if (file.equals(list.fileText)) {
      if (!file.equals(listText.toString())) new TaskStore(list).write(listText.toString());
    } else {
      list.fileText = file;
      for (Task t : fileTasks) {
        if (localLines.add(t.text)) result.merged.add(t);
      }
    }
    if (shouldRefresh) publishProgress();
    return result;
  }

  @Override protected void onProgressUpdate(final Void... none) { callback.onUpdate(); }

  @Override protected void onPostExecute(final TaskSyncResult result) { callback.onResult(result, !autoSync); }
}
