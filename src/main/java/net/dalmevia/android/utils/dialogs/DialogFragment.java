/*
 * Settings are chained onto the object before show, which builds an AlertDialog with a coloured
 * header and the view from createView. OK copies the args set by putArg into a new bundle, lets
 * the subclass add its values in putResult, and passes the bundle to the host; cancel and dismiss
 * reach the host through their own callbacks, and without a host nothing is reported.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A dialog with a coloured title. OK hands its result, with the args put in, to the host that
 * showed it; cancel and dismiss are reported too.
 */
public abstract class DialogFragment {

  /**
   * Only onDialogResult must be written; the other two default to doing nothing.
   */
  public interface FragmentHostListener {
    void onDialogResult(DialogFragment dialog, Bundle data);

    default void onDialogCancel(final DialogFragment dialog) {}

    default void onDialogDismiss(final DialogFragment dialog) {}
  }

  public enum DialogColor {
    BLUGRAY(0xFF607D8B), RED(0xFFD32F2F), LBLUE(0xFF0288D1);

    public final int color;

    DialogColor(final int color) { this.color = color; }
  }

  public enum DialogButtons { CANCEL_OK, NONE }

  protected final Activity activity;
  private final String title;
  /**
   * Not put into the result bundle; a host can only read it from the dialog object it is handed.
   */
  public int requestCode;
  private final Bundle args = new Bundle();
  private DialogColor color = DialogColor.BLUGRAY;
  private DialogButtons buttons = DialogButtons.CANCEL_OK;
  protected boolean multiline;
  private boolean dismissible;

  protected DialogFragment(final Activity activity, final String title) {
    this.activity = activity;
    this.title = title;
  }

  public DialogFragment setColor(final DialogColor dialogColor) { color = dialogColor; return this; }

  public DialogFragment setRequestCode(final int code) { requestCode = code; return this; }

  public DialogFragment putArg(final String key, final int value) { args.putInt(key, value); return this; }

  public DialogFragment setButtons(final DialogButtons dialogButtons) { buttons = dialogButtons; return this; }

  public DialogFragment setMultiline() { multiline = true; return this; }

  /** Whether a touch outside the dialog closes it. */
  public DialogFragment setDismissible(final boolean canDismiss) { dismissible = canDismiss; return this; }

  protected abstract View createView();

  /** Puts what the dialog returns into the result. */
  protected void putResult(final Bundle result) {}

  protected final EditText editText(final String text) {
    final EditText edit = new EditText(activity);
    edit.setText(text);
    edit.setSelection(edit.getText().length());
    return edit;
  }

  /** Shows the dialog on its own: nobody hears its result. */
  public void show() { show(null); }

  public void show(final FragmentHostListener host) {
    final TextView header = new TextView(activity);
    header.setText(title);
    header.setTextSize(20);
    header.setTextColor(Color.WHITE);
    header.setBackgroundColor(color.color);
    header.setPadding(40, 30, 40, 30);
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(header).setView(createView());
    if (buttons == DialogButtons.CANCEL_OK) {
      builder.setPositiveButton(android.R.string.ok, (d, which) -> {
        // A fresh copy on each OK, so putResult never changes the stored args.
        final Bundle result = new Bundle(args);
        putResult(result);
        if (host != null) host.onDialogResult(this, result);
      });
      // Cancel calls d.cancel, so the cancel callback fires just as it does for back or a touch
      // outside.
      builder.setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel());
    }
    builder.setOnCancelListener(d -> { if (host != null) host.onDialogCancel(this); });
    // Dismiss fires on every close, also after OK or cancel, so a host gets it after the other
    // callback.
    builder.setOnDismissListener(d -> { if (host != null) host.onDialogDismiss(this); });
    // The outside-touch setting is applied to the built dialog that show returns; it is false
    // unless setDismissible(true) was called.
    builder.show().setCanceledOnTouchOutside(dismissible);
  }
}
