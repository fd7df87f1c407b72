/*
 * Stand-in for the app's shrunk copy of the support library's RecyclerView: a ScrollView that
 * shows one row a position of its adapter in a vertical LinearLayout, rebuilt on each change.
 * Only the members the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

  /** An item touch listener: sees each touch event of the list. */
  public interface OnItemTouchListener {
    boolean onInterceptTouchEvent(MotionEvent event);
  }

  public abstract static class LayoutManager {}

  public abstract static class OnScrollListener {
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {}
  }

  public abstract static class ViewHolder {
    public final View itemView;
    int position = -1;
    public ViewHolder(final View itemView) { this.itemView = itemView; }
    public final int getAdapterPosition() { return position; }
  }

  public abstract static class Adapter<VH extends ViewHolder> {
    RecyclerView view;
    public abstract int getItemCount();
    public int getItemViewType(final int position) { return 0; }
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindViewHolder(VH holder, int position);
    public final void notifyDataSetChanged() { if (view != null) view.fill(); }
    public final void notifyItemRemoved(final int position) { notifyDataSetChanged(); }
    public final void notifyItemChanged(final int position) { notifyDataSetChanged(); }
  }

  private final LinearLayout rows;
  private final List<ViewHolder> holders = new ArrayList<>();
  private Adapter<ViewHolder> adapter;
  private OnScrollListener scrollListener;

  public RecyclerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    rows = new LinearLayout(context);
    rows.setOrientation(LinearLayout.VERTICAL);
    addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  /** Rows change height, so the size is never taken as fixed. */
  public void setHasFixedSize(final boolean hasFixedSize) {}

  /** Rows always stand in one vertical column, whatever the layout manager. */
  public void setLayoutManager(final LayoutManager layout) {}

  @SuppressWarnings("unchecked")
  public void setAdapter(final Adapter<? extends ViewHolder> newAdapter) {
    if (adapter != null) adapter.view = null;
    adapter = (Adapter<ViewHolder>) newAdapter;
    adapter.view = this;
    fill();
  }

  public void setOnScrollListener(final OnScrollListener listener) { scrollListener = listener; }

  public ViewHolder findViewHolderForAdapterPosition(final int position) {
    return (position < 0 || position >= holders.size()) ? null : holders.get(position);
  }

  @Override protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) scrollListener.onScrolled(this, l - oldl, t - oldt);
  }

  void fill() {
    rows.removeAllViews();
    holders.clear();
    for (int pos = 0, n = adapter.getItemCount(); pos < n; pos++) {
      final ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(pos));
      holder.position = pos;
      adapter.onBindViewHolder(holder, pos);
      rows.addView(holder.itemView);
      holders.add(holder);
    }
  }
}
