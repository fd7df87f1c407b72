package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** A task's text to enter or edit. Returns it, and whether the task was completed before. */
public final class ItemDialog extends DialogFragment {
  private final String text;
  private EditText edit;

  public ItemDialog(final Activity activity, final String title, final String text) {
    super(activity, title);
    this.text = text;
  }

  @Override protected View createView() { return edit = editText(text); }

  @Override protected void putResult(final Bundle result) {
    result.putString("DET_edittextcontent", edit.getText().toString());
    result.putBoolean("DTE_WAS_COMPLETED", text.startsWith("x "));
  }
}
