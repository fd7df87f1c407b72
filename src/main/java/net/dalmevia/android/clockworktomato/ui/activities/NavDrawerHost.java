package net.dalmevia.android.clockworktomato.ui.activities;

/** An activity with a navigation drawer. */
public interface NavDrawerHost {
  void openDrawer();
}
