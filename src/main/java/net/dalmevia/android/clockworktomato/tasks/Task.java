package net.dalmevia.android.clockworktomato.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One todo.txt line: "x " when completed, then the completion date, an "(A)"-style priority, the
 * creation date and the description, with its +project and @context labels.
 */
public final class Task {

  /** Stands for "no date". */
  public static final String NO_DATE = "9999-99-99";
  private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
  private static final Pattern PRIORITY = Pattern.compile("\\([A-Z]\\)");

  public String text;
  public boolean completed;
  public String completionDate;
  public String priority;
  public String creationDate;
  public String description;
  public final List<String> projects = new ArrayList<>();
  public final List<String> contexts = new ArrayList<>();

  public Task(final String text) {
    this.text = (text == null) ? "" : text;
    parse();
  }

  /** The first word of s when it matches p, else null. */
  private static String head(final String s, final Pattern p) {
    final String word = s.split(" +", 2)[0];
    return p.matcher(word).matches() ? word : null;
  }

  /** Reads the fields from text. */
  public void parse() {
    String rest = text.trim();
    completed = rest.startsWith("x ");
    completionDate = creationDate = NO_DATE;
    priority = "";
    if (completed) {
      rest = rest.substring(2).trim();
      final String done = head(rest, DATE);
      if (done != null) {
        completionDate = done;
        rest = rest.substring(done.length()).trim();
      }
    }
    final String prio = head(rest, PRIORITY);
    if (prio != null) {
      priority = prio;
      rest = rest.substring(prio.length()).trim();
    }
    final String created = head(rest, DATE);
    if (created != null) {
      creationDate = created;
      rest = rest.substring(created.length()).trim();
    }
    description = rest;
    projects.clear();
    contexts.clear();
    for (String word : rest.split("\\s+")) {
      if (word.length() < 2) continue;
      if (word.charAt(0) == '+') projects.add(word);
      else if (word.charAt(0) == '@') contexts.add(word);
    }
  }

  /** Writes the fields back into text. */
  public void updateText() {
    final StringBuilder line = new StringBuilder();
    if (completed) {
      line.append("x ");
      if (!completionDate.equals(NO_DATE)) line.append(completionDate).append(' ');
    }
    if (!priority.isEmpty()) line.append(priority).append(' ');
    if (!creationDate.equals(NO_DATE)) line.append(creationDate).append(' ');
    text = line.append(description).toString();
    parse();
  }

  /**
   * Renames the label oldLabel (a whole word of the description) to newLabel; an empty newLabel
   * takes it off. labelOptions are the java.util.regex flags the label is matched with.
   */
  public void renameLabel(final String oldLabel, final String newLabel, final int labelOptions) {
    description = Pattern.compile("(?<=^|\\s)" + Pattern.quote(oldLabel) + "(?=\\s|$)", labelOptions)
        .matcher(description).replaceAll(Matcher.quoteReplacement(newLabel))
        .replaceAll("\\s{2,}", " ").trim();
    updateText();
  }
}
