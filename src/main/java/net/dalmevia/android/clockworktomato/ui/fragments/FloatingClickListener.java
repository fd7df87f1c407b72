package net.dalmevia.android.clockworktomato.ui.fragments;

import android.view.View;

import net.dalmevia.android.clockworktomato.adapters.ItemListeners;

/** Hands a click of the floating button to the list, as a click on no row. */
final class FloatingClickListener implements View.OnClickListener {
  private final ItemListeners.OnItemClickListener listener;

  FloatingClickListener(final ItemListeners.OnItemClickListener listener) { this.listener = listener; }

  @Override public void onClick(final View v) { listener.onItemClick(v, -1); }
}
