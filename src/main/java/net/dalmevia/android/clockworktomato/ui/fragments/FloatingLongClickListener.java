package net.dalmevia.android.clockworktomato.ui.fragments;

import android.view.View;

import net.dalmevia.android.clockworktomato.adapters.ItemListeners;

/** Hands a long press of the floating button to the list, as one on no row. */
final class FloatingLongClickListener implements View.OnLongClickListener {
  private final ItemListeners.OnItemLongClickListener listener;

  FloatingLongClickListener(final ItemListeners.OnItemLongClickListener listener) { this.listener = listener; }

  @Override public boolean onLongClick(final View v) { return listener.onItemLongClick(v, -1); }
}
