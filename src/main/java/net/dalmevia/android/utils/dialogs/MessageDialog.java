/*
 * Shows a message as padded text under the coloured title, cut with an ellipsis after two lines
 * unless setMultiline was called.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/** A message; two lines of it unless multiline. */
public final class MessageDialog extends DialogFragment {
  private final String message;

  public MessageDialog(final Activity activity, final String title, final String message) {
    super(activity, title);
    this.message = message;
  }

  @Override protected View createView() {
    final TextView text = new TextView(activity);
    text.setText(message);
    text.setPadding(40, 30, 40, 30);
    // multiline is read when show builds the view, so setMultiline must come before show.
    text.setMaxLines(multiline ? Integer.MAX_VALUE : 2);
    text.setEllipsize(TextUtils.TruncateAt.END);
    return text;
  }
}
