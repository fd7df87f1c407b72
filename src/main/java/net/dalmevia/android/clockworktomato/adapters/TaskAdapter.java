/*
 * Binds the flat list of group headers and task rows to a RecyclerView: headers take their label
 * colour, and task rows show selection and completion. Clicks and long presses on a row or its
 * panel buttons go to the two listeners with the row's position at the time of the click. The open
 * panel is tracked by one key in expandedId rather than by position, so it can outlive a rebuild
 * of the list; prepareExpand and collapse keep that key in line with the rows.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuoma.timing.R;

import java.util.List;

import net.dalmevia.android.clockworktomato.tasks.TaskListItem;

/** Shows the group headers and task rows of the task list, each with its panel of buttons. */
public final class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Each of these buttons gets the same handlers as the row itself, so a listener tells them apart
   * only by the view it is passed.
   */
  private static final int[] BUTTONS = {R.id.task_item_modify, R.id.task_child_toggle_completed,
      R.id.task_item_delete, R.id.task_child_pick};

  public final Context context;
  public final List<TaskListItem> items;
  private final ItemListeners.OnItemClickListener clickListener;
  private final ItemListeners.OnItemLongClickListener longClickListener;
  /** A task can be picked only when the activity was started for a result. */
  private final boolean pickable;
  /**
   * Set by the owner; while it is null, findViewHolder finds no holders and collapse only clears
   * the key.
   */
  public RecyclerView recyclerView;
  /** Key of the row whose panel is open, -1 for none. */
  public int expandedId = -1;

  public static final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final View expandPanel;
    final TextView text;

    ItemViewHolder(final View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.task_container);
      expandPanel = itemView.findViewById(R.id.task_expand_panel);
      text = itemView.findViewById(R.id.task_text);
    }
  }

  public TaskAdapter(final Activity activity, final List<TaskListItem> items,
      final ItemListeners.OnItemClickListener clickListener,
      final ItemListeners.OnItemLongClickListener longClickListener) {
    this.context = activity;
    this.items = items;
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
    // getCallingActivity is non-null only when the activity was started with
    // startActivityForResult.
    pickable = activity.getCallingActivity() != null;
  }

  @Override public int getItemCount() { return items.size(); }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task, parent, false));
    // The position is read when the click happens, not when the row is bound, so it stays correct
    // after rows move; RecyclerView gives NO_POSITION (-1) for a row that is being removed.
    final View.OnClickListener click = v -> clickListener.onItemClick(v, holder.getAdapterPosition());
    final View.OnLongClickListener longClick = v -> longClickListener.onItemLongClick(v, holder.getAdapterPosition());
    holder.container.setOnClickListener(click);
    holder.container.setOnLongClickListener(longClick);
    for (int id : BUTTONS) {
      holder.itemView.findViewById(id).setOnClickListener(click);
      holder.itemView.findViewById(id).setOnLongClickListener(longClick);
    }
    return holder;
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos) {
    final ItemViewHolder holder = (ItemViewHolder) viewHolder;
    final TaskListItem item = items.get(pos);
    final boolean group = item.isGroup();
    if (group) {
      holder.text.setText(((TaskListItem.GroupItem) item).getLabelName());
      holder.container.setBackgroundColor(item.labelColor);
      holder.text.setTextColor(Color.WHITE);
    } else {
      final TaskListItem.TaskItem taskItem = (TaskListItem.TaskItem) item;
      holder.text.setText(taskItem.task.text);
      // Selection shows only on task rows; a group row always takes its label colour.
      holder.container.setBackgroundColor(item.selected ? 0xFFFFE082 : Color.WHITE);
      holder.text.setTextColor(taskItem.task.completed ? Color.GRAY : Color.BLACK);
      holder.text.setPaintFlags(taskItem.task.completed ? Paint.STRIKE_THRU_TEXT_FLAG : 0);
    }
    // Visibility is set on every bind because one holder can be reused for both kinds of row.
    holder.itemView.findViewById(R.id.task_child_toggle_completed).setVisibility(group ? View.GONE : View.VISIBLE);
    holder.itemView.findViewById(R.id.task_child_pick).setVisibility(!group && pickable ? View.VISIBLE : View.GONE);
    // The panel shows only on the row whose key equals expandedId; with -1 every panel is closed.
    holder.expandPanel.setVisibility(getItemKey(pos) == expandedId ? View.VISIBLE : View.GONE);
  }

  /** A key of the row that stays the same while the list is rebuilt. */
  public int getItemKey(final int pos) {
    final TaskListItem item = items.get(pos);
    // Task rows key on the identity of their Task object, not the row wrapper. rebuildItems
    // creates new TaskItems each time but reuses the same Task, so the key survives a rebuild. A
    // group keys on its label name's hash.
    return item.isGroup() ? ((TaskListItem.GroupItem) item).getLabelName().hashCode()
        : System.identityHashCode(((TaskListItem.TaskItem) item).task);
  }

  /** Forgets the open panel when its row is no longer in the list. */
  public void prepareExpand() {
    for (int pos = 0; pos < items.size(); pos++) {
      if (getItemKey(pos) == expandedId) return;
    }
    // No row has the key any more, so the panel is forgotten rather than reopening on some later
    // row.
    expandedId = -1;
  }

  /** Closes the open panel. */
  public void collapse() {
    // Rows that are not laid out have no holder and are skipped; they show closed when bound
    // later, because the key is -1 by then.
    for (int pos = 0; pos < items.size() && expandedId != -1; pos++) {
      final ItemViewHolder holder = (ItemViewHolder) findViewHolder(recyclerView, pos);
      if (getItemKey(pos) == expandedId && holder != null) holder.expandPanel.setVisibility(View.GONE);
    }
    expandedId = -1;
  }

  public static RecyclerView.ViewHolder findViewHolder(final RecyclerView recyclerView, final int pos) {
    // Null for positions that are not currently laid out.
    return (recyclerView == null) ? null : recyclerView.findViewHolderForAdapterPosition(pos);
  }
}
