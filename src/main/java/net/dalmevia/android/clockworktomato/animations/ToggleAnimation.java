/*
 * Animates a panel open or closed by changing its layout height each frame, and can fade it along
 * with the height.
 */
package net.dalmevia.android.clockworktomato.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Opens or closes a panel by growing or shrinking its height. */
public final class ToggleAnimation extends Animation {

  public static final int EXPAND = 0;
  public static final int COLLAPSE = 1;
  /** Opens a closed panel, closes an open one. */
  public static final int TOGGLE = 2;

  private final View view;
  private final boolean expand;
  private final boolean fade;
  private final int height;

  /** fade: the panel's opacity follows its height. */
  public ToggleAnimation(final View view, final int duration, final int type, final boolean fade) {
    this.view = view;
    this.fade = fade;
    // TOGGLE decides from the current visibility, so it must be built before anything else changes
    // that visibility.
    expand = type == EXPAND || (type == TOGGLE && view.getVisibility() != View.VISIBLE);
    // Measured with no limits, which gives the full height even while the panel is GONE.
    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    height = view.getMeasuredHeight();
    setDuration(duration);
    if (expand) {
      // Height is set to 0 before the panel is made visible, so it does not flash at full size.
      view.getLayoutParams().height = 0;
      view.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void applyTransformation(final float time, final Transformation t) {
    final float shown = expand ? time : 1 - time;
    // Example: height 200 while expanding at time 0.25 gives 50 px. At the end the height goes
    // back to WRAP_CONTENT, so later changes to the content resize the panel.
    view.getLayoutParams().height = (time < 1) ? (int) (height * shown) : ViewGroup.LayoutParams.WRAP_CONTENT;
    if (fade) view.setAlpha(shown);
    if (time >= 1 && !expand) view.setVisibility(View.GONE);
    view.requestLayout();
  }
}
