package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;

/** A round button floating over the list. */
public final class FloatingActionButton extends Button {

  /** Gap to the screen edge, in pixels. */
  public int margin;

  public FloatingActionButton(final Context context, final AttributeSet attrs) { super(context, attrs); }

  public void setBgTintColor(final int color) { setBackgroundTintList(ColorStateList.valueOf(color)); }

  public void setTintColor(final int color) { setTextColor(color); }
}
