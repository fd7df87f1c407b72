package net.dalmevia.android.clockworktomato.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import net.dalmevia.android.clockworktomato.AppData;

/** Keeps the colour of each project and context label, so that it survives a restart. */
public final class LabelStore {

  public static final int DEFAULT_COLOR = 0xFF607D8B;

  private LabelStore() {}

  private static SharedPreferences colors() {
    return AppData.getContext().getSharedPreferences("label_colors", Context.MODE_PRIVATE);
  }

  /** The label of that name (its prefix included) with its stored colour. */
  public static Label findProject(final String name) { return new Label(name, colors().getInt(name, DEFAULT_COLOR)); }

  public static Label findContext(final String name) { return findProject(name); }

  public static void update(final Label label, final int color, final String newName) {
    colors().edit().remove(label.name).putInt(newName, color).commit();
    label.name = newName;
    label.color = color;
  }
}
