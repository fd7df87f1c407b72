package net.dalmevia.android.clockworktomato.tasks;

/** A project or context label and its colour. */
public final class Label {
  String name;
  public int color;

  Label(final String name, final int color) {
    this.name = name;
    this.color = color;
  }

  public String getName() { return name; }
}
