/*
 * Each listener in touchListeners, in list order, sees every touch before the list and its
 * children do; the first that intercepts swallows the event.
 */
package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView that passes each touch event to its touch listeners before handling it. */
public final class RecyclerViewScrollAware extends RecyclerView {

  public final List<RecyclerView.OnItemTouchListener> touchListeners = new ArrayList<>();

  public RecyclerViewScrollAware(final Context context, final AttributeSet attrs) { super(context, attrs); }

  @Override public boolean dispatchTouchEvent(final MotionEvent event) {
    for (RecyclerView.OnItemTouchListener listener : touchListeners) {
      // Only onInterceptTouchEvent is called here, never the listeners' onTouchEvent.
      if (listener.onInterceptTouchEvent(event)) return true;
    }
    return super.dispatchTouchEvent(event);
  }
}
