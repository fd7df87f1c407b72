package net.dalmevia.android.clockworktomato.model;

/** The states of the app; UNUSED also carries the global log colouring choice. */
public enum AppState {
  UNUSED;

  public int colorSimpleLogs;
}
