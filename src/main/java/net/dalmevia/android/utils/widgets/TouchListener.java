/*
 * Swaps the floating button's background tint to the highlight colour when a press starts and back
 * to the normal colour on release or cancel.
 */
package net.dalmevia.android.utils.widgets;

import android.view.MotionEvent;
import android.view.View;

/** Tints the button with the highlight colour while it is pressed. */
public final class TouchListener implements View.OnTouchListener {
  private final FloatingActionButton button;
  private final int highlightColor;
  private final int color;

  public TouchListener(final FloatingActionButton button, final int highlightColor, final int color) {
    this.button = button;
    this.highlightColor = highlightColor;
    this.color = color;
  }

  @Override public boolean onTouch(final View v, final MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) button.setBgTintColor(highlightColor);
    else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      button.setBgTintColor(color);
    }
    // Returning false leaves the event unconsumed, so the button's own click and long-click
    // handling still run.
    return false;
  }
}
