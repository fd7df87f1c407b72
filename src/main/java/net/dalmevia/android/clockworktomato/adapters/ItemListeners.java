package net.dalmevia.android.clockworktomato.adapters;

import android.view.View;

/** What a list row reports: a click or a long press on the row or on one of its buttons. */
public final class ItemListeners {
  private ItemListeners() {}

  public interface OnItemClickListener {
    void onItemClick(View view, int pos);
  }

  public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int pos);
  }
}
