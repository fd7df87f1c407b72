package net.dalmevia.android.clockworktomato.tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;

/** The todo file, named by the profile, in the app's files on the device. */
public final class TaskStore {

  private final TaskList list;

  public TaskStore(final TaskList list) { this.list = list; }

  public static File getFile() {
    return new File(AppData.getContext().getFilesDir(), ProfileSettings.ProfilePreferenceKeys.mTasklistFilename.stringValue);
  }

  /** The file's text, "" when it can't be read. */
  public static String read() {
    try {
      return new String(Files.readAllBytes(getFile().toPath()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return "";
    }
  }

  /** Writes the list, with task in it, to the file; false when it can't. */
  public boolean save(final Task task) {
    final StringBuilder text = new StringBuilder();
    for (Task t : list.tasks) text.append(t.text).append('\n');
    if (!list.tasks.contains(task)) text.append(task.text).append('\n');
    return write(text.toString());
  }

  public boolean write(final String text) {
    try {
      Files.write(getFile().toPath(), text.getBytes(StandardCharsets.UTF_8));
      list.fileText = text;
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
