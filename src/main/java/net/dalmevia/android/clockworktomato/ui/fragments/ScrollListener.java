package net.dalmevia.android.clockworktomato.ui.fragments;

import android.support.v7.widget.RecyclerView;

import net.dalmevia.android.utils.widgets.FloatingActionButton;

/** Moves the floating button out of sight while the list scrolls down, back on the way up. */
final class ScrollListener extends RecyclerView.OnScrollListener {
  private final TasklistFragment fragment;

  ScrollListener(final TasklistFragment fragment) { this.fragment = fragment; }

  @Override public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
    final FloatingActionButton button = fragment.floatingButton;
    if (dy > 0) button.setTranslationY(button.getHeight() + button.margin);
    else if (dy < 0) button.setTranslationY(0);
  }
}
