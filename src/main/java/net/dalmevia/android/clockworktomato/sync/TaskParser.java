/*
 * Turns file text into tasks, one for each non-blank line.
 */
package net.dalmevia.android.clockworktomato.sync;

import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.tasks.Task;

public final class TaskParser {
  /** One task a non-blank line. */
  public List<Task> parse(final String text) {
    final List<Task> tasks = new ArrayList<>();
    // Splits on both LF and CRLF, and lines holding only whitespace are skipped.
    for (String line : text.split("\r?\n")) {
      if (!line.trim().isEmpty()) tasks.add(new Task(line));
    }
    return tasks;
  }
}
