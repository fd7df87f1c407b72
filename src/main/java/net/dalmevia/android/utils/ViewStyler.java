/*
 * A single shared instance, created when the class loads and reached through getInstance, sets a
 * view's background drawable.
 */
package net.dalmevia.android.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewStyler {
  private static final ViewStyler INSTANCE = new ViewStyler();

  private ViewStyler() {}

  public static ViewStyler getInstance() { return INSTANCE; }

  public void setBackground(final View view, final Drawable drawable) { view.setBackground(drawable); }
}
