/*
 * Joins a sync result into one editable text, one task per line, in the order unchanged, updated,
 * merged, and hands the edited text back when OK is pressed.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.dalmevia.android.clockworktomato.tasks.Task;
import net.dalmevia.android.clockworktomato.tasks.TaskSyncResult;

/** The list and the task file combined, one task a line, to be edited into the list to keep. */
public final class ConflictDialog extends DialogFragment {
  private final StringBuilder lines = new StringBuilder();
  private EditText edit;

  public ConflictDialog(final Activity activity, final String title, final TaskSyncResult results) {
    super(activity, title);
    // Built once in the constructor; createView only copies it into the field.
    for (Task t : results.unchanged) lines.append(t.text).append('\n');
    for (Task t : results.updated) lines.append(t.text).append('\n');
    for (Task t : results.merged) lines.append(t.text).append('\n');
  }

  @Override protected View createView() { return edit = editText(lines.toString()); }

  @Override protected void putResult(final Bundle result) {
    // The text goes back whole, line breaks included, as one string.
    result.putString("DTLC_BUNDLE_ITEMS", edit.getText().toString());
  }
}
