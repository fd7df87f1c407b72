/*
 * Shows the shared TaskList singleton in a RecyclerView and turns touches, dialog results and
 * background load results into changes to that list and its store. Item clicks open dialogs tagged
 * with a request code and an "itemPos" argument, and onDialogResult switches on that code to add,
 * edit or delete tasks, rename or ungroup a label, or adopt a conflict resolution. Loads and syncs
 * run as background tasks that report to taskCallback. onCreateView must run before the other
 * lifecycle hooks because it sets taskList and its adapter reference, and onResume, onPause and
 * onDestroyView attach and detach the list's refresh callbacks.
 */
package net.dalmevia.android.clockworktomato.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tuoma.timing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.adapters.ItemListeners.OnItemClickListener;
import net.dalmevia.android.clockworktomato.adapters.ItemListeners.OnItemLongClickListener;
import net.dalmevia.android.clockworktomato.adapters.TaskAdapter;
import net.dalmevia.android.clockworktomato.animations.ToggleAnimation;
import net.dalmevia.android.clockworktomato.dates.DateUtils;
import net.dalmevia.android.clockworktomato.sync.NetworkUtils;
import net.dalmevia.android.clockworktomato.sync.TaskAddTask;
import net.dalmevia.android.clockworktomato.sync.TaskCallback;
import net.dalmevia.android.clockworktomato.sync.TaskLoadTask;
import net.dalmevia.android.clockworktomato.sync.TaskParser;
import net.dalmevia.android.clockworktomato.tasks.Label;
import net.dalmevia.android.clockworktomato.tasks.LabelStore;
import net.dalmevia.android.clockworktomato.tasks.Task;
import net.dalmevia.android.clockworktomato.tasks.TaskList;
import net.dalmevia.android.clockworktomato.tasks.TaskListItem;
import net.dalmevia.android.clockworktomato.tasks.TaskListMode;
import net.dalmevia.android.clockworktomato.tasks.TaskStore;
import net.dalmevia.android.clockworktomato.tasks.TaskSyncResult;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;
import net.dalmevia.android.clockworktomato.ui.activities.NavDrawerHost;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistNavDrawerActivity;
import net.dalmevia.android.clockworktomato.ui.activities.ToolbarHost;
import net.dalmevia.android.libs.display.DisplayUtils;
import net.dalmevia.android.utils.Feedback;
import net.dalmevia.android.utils.Logger;
import net.dalmevia.android.utils.dialogs.ConflictDialog;
import net.dalmevia.android.utils.dialogs.DialogFragment;
import net.dalmevia.android.utils.dialogs.EditDialog;
import net.dalmevia.android.utils.dialogs.ItemDialog;
import net.dalmevia.android.utils.dialogs.MessageDialog;
import net.dalmevia.android.utils.widgets.FloatingActionButton;
import net.dalmevia.android.utils.widgets.RecyclerViewScrollAware;
import net.dalmevia.android.utils.widgets.TouchListener;

/**
 * Fragment with a tasklist in a recyclerview
 */
public final class TasklistFragment extends BaseFragment
        implements RecyclerView.OnItemTouchListener, OnItemClickListener, OnItemLongClickListener,
        DialogFragment.FragmentHostListener {

    /**
     * Request codes set on each dialog through setRequestCode and read back from
     * dialog.requestCode in onDialogResult, so each value must stay distinct. Being final ints
     * initialised with literals, they are constant variables and can serve as case labels.
     */
    private final int requestZero = 0;
    private final int requestNewTask = 1;
    private final int requestEditTask = 2;
    private final int requestThree = 3;
    private final int requestDeleteTask = 4;
    private final int requestEditLabel = 5;
    private final int requestUngroupLabel = 6;
    private final int requestConflict = 7;

    private TaskAdapter adapter;
    /**
     * Set in onCreateView to the TaskList singleton. Its tasks hold the model and its items hold
     * the displayed rows, which the handlers below index by the adapter position they receive.
     */
    public TaskList taskList;
    /**
     * Receives every touch from onInterceptTouchEvent and reports flings to FlingListener.
     */
    private GestureDetectorCompat gestureDetector;
    RecyclerViewScrollAware recyclerView;
    FloatingActionButton floatingButton;

    /**
     * Opens the host's navigation drawer on a fast, mostly horizontal fling to the right.
     */
    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(final MotionEvent event1, final MotionEvent event2,
                final float velocityX, final float velocityY) {
            // Velocities are in pixels per second, and a positive velocityX means a rightward
            // fling.
            if (velocityX > 400f) {
                // The vertical speed must be under half the horizontal speed. For example, with
                // velocityX 600, a velocityY of -250 opens the drawer and 350 does not.
                if (Math.abs(velocityY) < Math.abs(velocityX)/2f) {
                    ((NavDrawerHost) getActivity()).openDrawer();
                }
            }
            // Returning false leaves the fling unconsumed. onInterceptTouchEvent ignores this
            // value anyway.
            return false;
        }
    }

    /**
     * Inflates the layout, builds the adapter directly on the singleton's items list and styles
     * the host's toolbar and floating button. The host activity is cast to both ToolbarHost and
     * TasklistNavDrawerActivity, so it must implement both.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final Activity activity = getActivity();

        final View rootView = inflater.inflate(R.layout.fragment_tasklist, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager());
        gestureDetector = new GestureDetectorCompat(getActivity(), new FlingListener());
        // Registers this fragment as a touch listener of the recycler view, which routes touches
        // through onInterceptTouchEvent to the fling detector.
        recyclerView.touchListeners.add(this);

        taskList = TaskList.getInstance();
        // The adapter shares taskList.items rather than a copy, so removals made on that list
        // elsewhere in this class show up once the matching notify call runs. This fragment serves
        // as both the click listener and the long-click listener.
        adapter = new TaskAdapter(activity, taskList.items, this, this);

        recyclerView.setAdapter(adapter);

        // The singleton keeps only a weak reference, so it does not by itself keep the adapter
        // alive. onDestroyView clears it.
        taskList.adapterRef = new WeakReference<>(adapter);
        // onItemLongClick uses this recycler view to find the view holder of a row.
        taskList.adapterRef.get().recyclerView = recyclerView;

        final Resources resources = activity.getResources();
        // Actionbar
        int actionbar_bg = resources.getColor(R.color.tasklist_actionbar_bg);
        int actionbar_fg = resources.getColor(R.color.tasklist_actionbar_fg);

        Toolbar toolbar = ((ToolbarHost) getActivity()).getToolbar();
        toolbar.setBackgroundColor(actionbar_bg);
        toolbar.setTitleTextColor(actionbar_fg);

        // FAB
        int fab_bg = resources.getColor(R.color.tasklist_floatingbutton_bg);
        int fab_hi = resources.getColor(R.color.tasklist_floatingbutton_hi);
        // The floating button belongs to the host activity, not to this fragment's layout, so it
        // is restyled and given new listeners each time the view is created.
        floatingButton = ((TasklistNavDrawerActivity) getActivity()).getFloatingButton();
        floatingButton.setOnTouchListener(new TouchListener(floatingButton, fab_hi, fab_bg));
        floatingButton.setBgTintColor(fab_bg);
        floatingButton.setTintColor(Color.WHITE);
        floatingButton.margin = (int) DisplayUtils.dpToPx(floatingButton.getContext(), 16.0F);
        floatingButton.setVisibility(View.VISIBLE);
        floatingButton.setOnClickListener(new FloatingClickListener(this));
        floatingButton.setOnLongClickListener(new FloatingLongClickListener(this));

        recyclerView.setOnScrollListener(new ScrollListener(this));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        taskList.adapterRef.get().recyclerView = null;
        taskList.adapterRef.clear();
        // The silent refresh callback is dropped here, while onPause drops only the visible one.
        taskList.silentRefreshCallback = null; // installed again by onResume
    }

    @Override
    public void onItemClick(final View view, final int pos) {
        int id = view.getId();

        adapter.collapse();
        switch(id) {
        case R.id.task_item_modify:
            TaskListItem item = taskList.getItem(pos);
            if (item.isGroup()) {
                final int labelType; // 0 = project, 1 = context
                // Only PROJECT_PRIORITY_ALPHA counts as the project case. Every other sort mode,
                // PRIORITY_ALPHA included, is handled as a context.
                if (taskList.mode == TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA) {
                    labelType = 0;
                } else {
                    labelType = 1;
                }
                final String title;
                if (labelType == 0) {
                    title = getResources().getString(R.string.tasklist_project_edit);
                } else {
                    title = getResources().getString(R.string.tasklist_context_edit);
                }
                // The first character of the label name is dropped for editing, and the edit
                // result prepends list.mode.prefix again. A group label must therefore be at least
                // one character long here.
                String currentLabelLabel= ((TaskListItem.GroupItem) taskList.getItem(pos)).getLabelName().substring(1);
                int currentLabelColor = taskList.getItem(pos).labelColor;
                EditDialog dialog= new EditDialog(getActivity(), title, currentLabelLabel, currentLabelColor);
                dialog.setColor(DialogFragment.DialogColor.BLUGRAY)
                        .setRequestCode(requestEditLabel)
                        .putArg("itemPos", pos);
                showDialog(dialog);

            } else {
                Activity fragActivity = getActivity();
                // The edit dialog shows the task's full text, while the delete prompt below shows
                // its description.
                String currentTaskText = ((TaskListItem.TaskItem) item).task.text;
                String title = fragActivity.getString(R.string.tasklist_task_edit);
                ItemDialog dialog = new ItemDialog(fragActivity, title, currentTaskText);
                dialog.setColor(DialogFragment.DialogColor.BLUGRAY)
                        .setRequestCode(requestEditTask)
                        .putArg("itemPos", pos);
                showDialog(dialog);
            }
            break;
        case R.id.task_child_toggle_completed:
            toggleCompleted(pos);
            break;
        case R.id.task_item_delete:
            item = taskList.getItem(pos);
            if (item.isGroup()) {
                final String title = getResources().getString(R.string.tasklist_label_ungroup);
                final String labelName = ((TaskListItem.GroupItem) taskList.getItem(pos)).getLabelName();
                final int ungroupPromptID;
                if (taskList.mode == TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA) {
                    ungroupPromptID = R.string.tasklist_project_ungroup_confirmation;
                } else {
                    ungroupPromptID = R.string.tasklist_context_ungroup_confirmation;
                }
                String ungroupPrompt = getResources().getString(ungroupPromptID);
                // The ungroup prompt is formatted with the full label name, first character
                // included.
                String message = String.format(ungroupPrompt, labelName);

                MessageDialog dialog = new MessageDialog(getActivity(), title, message);
                dialog.setButtons(DialogFragment.DialogButtons.CANCEL_OK)
                    .setColor(DialogFragment.DialogColor.RED)
                    .setRequestCode(requestUngroupLabel)
                    .putArg("itemPos", pos);

                    showDialog(dialog);

            } else {
                final String title = getResources().getString(R.string.tasklist_task_delete);
                Task task = ((TaskListItem.TaskItem) taskList.getItem(pos)).task;
                final String message = String.format(getResources().getString(R.string.tasklist_task_delete_confirmation), task.description);
                MessageDialog dialog = new MessageDialog(getActivity(), title, message);
                dialog.setColor(DialogFragment.DialogColor.RED)
                    .setButtons(DialogFragment.DialogButtons.CANCEL_OK)
                    .setRequestCode(requestDeleteTask)
                    .putArg("itemPos", pos);
                showDialog(dialog);

            }
            break;
        // A new task has no row, so itemPos is -1. The requestNewTask handler never reads it.
        case R.id.floating_button:
            final Activity acti = getActivity();
            ItemDialog dialog = new ItemDialog(acti, acti.getString(R.string.tasklist_task_new),"");
            dialog.setColor(DialogFragment.DialogColor.LBLUE)
                    .setRequestCode(requestNewTask)
                    .putArg("itemPos", -1);
            showDialog(dialog);
            break;

        // Returns the task description to the activity's caller as EXTRA_PICKED_TASK, reusing the
        // launching intent when there is one, and then finishes the activity.
        case R.id.task_child_pick:
            item = taskList.getItem(pos);
            String taskText = ((TaskListItem.TaskItem) item).task.description;
            Intent intent = getActivity().getIntent();
            if (intent==null) {
                intent = new Intent();
            }
            intent.putExtra("EXTRA_PICKED_TASK", taskText);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            break;

        default:
            taskList.selectItem(pos);
            break;
        }
    }

    /**
     * Accepts the dialog text only when it is not blank and TaskStore.save accepts a Task built
     * from it. A passing call has therefore already saved that task once. Blank text returns false
     * silently. A failed save logs the text and shows an error dialog before returning false.
     */
    private boolean validateTaskInput(final Bundle args) {
        final String text = args.getString("DET_edittextcontent");
        final Task task = new Task(text);

        // basic formal validation
        if (text != null && text.length() != 0 && text.trim().length() != 0) {
            TaskStore store = new TaskStore(taskList);
            if (store.save(task)) {
                return true; // valid task input
            }
            Logger.log(getActivity(), "CwT", text);
            MessageDialog dialog = new MessageDialog(getActivity(),
                    getResources().getString(R.string.tasklist_task_edit_error_title),
                    getResources().getString(R.string.tasklist_task_edit_error));
            dialog.setColor(DialogFragment.DialogColor.RED);
            dialog.setButtons(DialogFragment.DialogButtons.NONE);
            dialog.setMultiline();
            dialog.setDismissible(true);
            showDialog(dialog);
        }
        return false; // invalid task input
    }

    @Override
    public void onDialogResult(final DialogFragment dialog, final Bundle args) {
        switch(dialog.requestCode) {

        case (requestNewTask): // the ItemDialog result for a new task
            if (validateTaskInput(args)) {
                final String text = args.getString("DET_edittextcontent");
                // The completed flag reported by the dialog is passed on to addTask together with
                // the text.
                final boolean wasCompleted =  args.getBoolean("DTE_WAS_COMPLETED");
                taskList.addTask(text, wasCompleted);
            }
            break;

        case (requestEditTask): // the ItemDialog with response, to edit the task string
            if (validateTaskInput(args)) {
                // The cast below requires the row at this position to still be a task item.
                final int pos = args.getInt("itemPos");
                final String text = args.getString("DET_edittextcontent");
                final boolean wasCompleted =  args.getBoolean("DTE_WAS_COMPLETED");
                TaskList list = taskList;
                Task task = ((TaskListItem.TaskItem) list.items.get(pos)).task;
                task.text = text;
                task.parse(); // the fields follow the edited text
                // The task is saved after parse, so the store receives the fields parsed from the
                // new text.
                TaskStore taskStore = new TaskStore(list);
                taskStore.save(task);
                // The completion date is set only when this edit made the task completed and the
                // profile option is on. It is assigned after the store save and before updateTask.
                if (task.completed && !wasCompleted
                        && ProfileSettings.ProfileSoundSettings.mTodoAddCompletionDate.enabled) {
                    task.completionDate = DateUtils.today();
                }
                list.updateTask(task);
                list.notifyDataChanged();
            }
            break;

        case (requestDeleteTask): { // the delete confirmation with positive response
            int taskPos = args.getInt("itemPos");
            TaskList list = taskList;
            Task task = ((TaskListItem.TaskItem) list.items.get(taskPos)).task;
            // number of task items seen below the current group header
            int taskCount = 0;
            for (int i = list.items.size() - 1; i >= 0; i--) {
                TaskListItem item = list.items.get(i);
                if (item.isTask()) {
                    taskCount++;
                    if (((TaskListItem.TaskItem) item).task == task) {
                        list.items.remove(i);
                        list.notifyItemRemoved(i);
                        taskCount--;
                    }
                } else {
                    // drop group headers left without tasks
                    if (((TaskListItem.GroupItem) item).isEmpty() && taskCount == 0) {
                        list.items.remove(i);
                        list.notifyItemRemoved(i);
                    }
                    taskCount = 0;
                }
            }
            // After the row removals, the task leaves the model and the rows are rebuilt from it.
            list.tasks.remove(task);
            list.rebuildItems();
            list.notifyDataChanged();
            silentRefreshRunnable.run(); // the load writes the list, now without the task, to the file
            break;
        }
        case (requestEditLabel): // the EditDialog result for a label
            int posi = args.getInt("itemPos");
            int labelColor = args.getInt("labelcolor");

            final String label = args.getString("DET_edittextcontent");
            // An empty label shows an error message through show() instead of showDialog and
            // changes nothing.
            if (label.length()==0) {
                Context context = getActivity();
                MessageDialog messageDialog = new MessageDialog(getActivity(), "", context.getResources().getString(R.string.tasklist_empty_label_error));
                messageDialog.show();
            } else {
                TaskList list = taskList;
                String oldLabel = ((TaskListItem.GroupItem) list.items.get(posi)).label.getName();
                // The new label is the mode's prefix followed by the typed text, mirroring the
                // substring(1) used when the dialog was opened.
                String newLabel = list.mode.prefix + label;
                Label labelEntry = null;
                // Only the project and context sort modes look up a label entry. In any other mode
                // labelEntry stays null and only list.refresh() runs.
                switch (list.mode) {
                case PROJECT_PRIORITY_ALPHA:
                    labelEntry = LabelStore.findProject(oldLabel);
                    break;
                case CONTEXT_PRIORITY_ALPHA:
                    labelEntry = LabelStore.findContext(oldLabel);
                    break;
                default:
                    break;
                }
                if (labelEntry != null) {
                    LabelStore.update(labelEntry, labelColor, newLabel);
                    TaskStore taskStore = new TaskStore(list);
                    // Every task is passed to renameLabel and saved again, whether or not it
                    // carries the old label.
                    for (Task task : list.tasks) {
                        task.renameLabel(oldLabel, newLabel, list.labelOptions);
                        taskStore.save(task);
                    }
                    list.notifyDataChanged();
                }
                list.refresh();
            }
            break;

        case (requestUngroupLabel): // the ungroup confirmation with positive response
            int groupPos = args.getInt("itemPos");
            taskList.deleteGroup(groupPos);
            break;

        // The conflict dialog returns its chosen tasks as one string. TaskParser turns that string
        // into tasks that replace the singleton's task list. The local taskList is the same
        // singleton the field holds, and a load with the refresh flag follows.
        case requestConflict: // the ConflictDialog result
            String message = args.getString("DTLC_BUNDLE_ITEMS");
            TaskParser parser = new TaskParser();
            List<Task> tasks = parser.parse(message);
            TaskList taskList = TaskList.getInstance();
            taskList.tasks = tasks;
            taskList.refresh();
            reloadTasks(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDialogDismiss(final DialogFragment dialog) {
    }

    @Override
    public boolean onItemLongClick(final View view, final int pos) {
        Feedback.vibrate();
        int id = view.getId();
        switch(id) {
            case R.id.floating_button:
            case R.id.task_item_modify:
            case R.id.task_child_toggle_completed:
            case R.id.task_item_delete:
            case R.id.task_child_pick:
            Toast.makeText(view.getContext(), view.getContentDescription(),
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            // In PRIORITY_ALPHA mode only task rows expand. In the other modes, group headers can
            // expand too.
            if (taskList.mode != TaskListMode.SortMode.PRIORITY_ALPHA
                    || taskList.getItem(pos).isTask()) {
                adapter.prepareExpand();
                int expandedId = adapter.expandedId;
                // An expandedId of -1 means no row is expanded. Otherwise the open row is
                // collapsed first so that it is not left open beside the new one.
                if (expandedId != -1) {
                    adapter.collapse();
                }
                // Long-pressing the row that was already expanded matches expandedId, so it only
                // collapses and does not reopen.
                if (adapter.getItemKey(pos) != expandedId) {
                    TaskListItem item = adapter.items.get(pos);
                    boolean expandable;
                    if (item.isGroup()) {
                        String labelName = ((TaskListItem.GroupItem) item).getLabelName();
                        // the groups without project or context are not expanded
                        expandable = !(labelName.equalsIgnoreCase(adapter.context.getString(R.string.tasklist_projectless))
                                || labelName.equalsIgnoreCase(adapter.context.getString(R.string.tasklist_contextless)));
                    } else {
                        expandable = true;
                    }
                    if (expandable) {
                        TaskAdapter.ItemViewHolder holder =
                                (TaskAdapter.ItemViewHolder) TaskAdapter.findViewHolder(adapter.recyclerView, pos);
                        // The holder is null when the row is not bound to a visible view. Then
                        // nothing animates and expandedId keeps its collapsed value.
                        if (holder != null) {
                            View panel = holder.expandPanel;
                            panel.startAnimation(new ToggleAnimation(panel, 200, ToggleAnimation.TOGGLE, false));
                            adapter.expandedId = adapter.getItemKey(pos);
                            holder.container.invalidate();
                        }
                    }
                }
            }
            break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    /**
     * Synchronize the task list in the background; warns first when a network connection is
     * needed but not available.
     */
    public void syncWithServer() {
        // The cast is null when the fragment is detached, and then nothing is started.
        TasklistNavDrawerActivity callingActivity = (TasklistNavDrawerActivity) getActivity();

        if (callingActivity != null) {
            // Without a needed connection the user is only warned, and the sync task still starts.
            if (callingActivity.needsNetwork() && !NetworkUtils.isConnected(callingActivity)) {
                Toast.makeText(callingActivity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }

            boolean autoSyncMode = callingActivity.isAutoSync();

            TaskAddTask loadTask = new TaskAddTask(autoSyncMode, taskCallback);
            loadTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRunnable.run();
        taskList.refreshCallback = refreshRunnable;
        taskList.silentRefreshCallback = silentRefreshRunnable;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible refresh is detached while paused. The silent refresh callback stays
        // installed until the view is destroyed.
        taskList.refreshCallback = null;
    }

    // refreshes the content of the list adapter
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Shared by the sync task and the load tasks. It toggles the host's progress indicator,
     * refreshes the list on updates and handles the final result.
     */
    private TaskCallback taskCallback = new TaskCallback() {

        @Override
        public void onStart() {
            TasklistNavDrawerActivity callingActivity =
                    (TasklistNavDrawerActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.showProgress(true);
            }
        }

        @Override
        public void onUpdate() {
            taskList.refresh();
        }

        @Override
        public void onResult(final TaskSyncResult results, final boolean isManualSync) {
            TasklistNavDrawerActivity callingActivity =
                    (TasklistNavDrawerActivity) getActivity();
            if (callingActivity != null) {
                callingActivity.showProgress(false);
            }

            // With data and a manual sync, the conflict dialog takes over and the early return
            // skips sample seeding and the refresh. The user's choice then returns through the
            // requestConflict case.
            if (results.hasData()) {
                if (isManualSync) { // let the user resolve the conflict
                    ConflictDialog dialog = new ConflictDialog(getActivity(),
                            getString(R.string.tasklist_conflict_title), results);
                    dialog.setRequestCode(requestConflict);
                    showDialog(dialog);
                    return;
                }
                // otherwise take over the combined result
                final List<Task> newTaskList = new ArrayList<>();
                newTaskList.addAll(results.unchanged);
                newTaskList.addAll(results.updated);
                newTaskList.addAll(results.merged);

                TaskList taskList = TaskList.getInstance();
                taskList.tasks = newTaskList;
                reloadTasks(true);
            }
            // insert some sample entries once, when there are no tasks
            boolean noLocalTasks = (taskList.tasks.size() == 0);
            if (noLocalTasks && !ProfileManager.hasSeenSamples()) {
                // The samples-seen mark is set before the reload below, whose result comes back
                // through this same callback. Samples are therefore not added a second time.
                ProfileManager.markSamplesSeen();
                TaskStore taskStore = new TaskStore(taskList);
                Resources res = AppData.getContext().getResources();
                String[] sampleTasks = res.getStringArray(R.array.sample_tasks_array);
                for (String taskText : sampleTasks) {
                    Task task = new Task(taskText);
                    // Only sample texts that the store accepts become tasks.
                    if (taskStore.save(task)) {
                        taskList.tasks.add(task);
                    }
                }
                reloadTasks(true);
            }
            taskList.refresh();
        }
    };

    // reloads the tasks without the refresh flag
    private Runnable silentRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            reloadTasks(false);
        }
    };

    /**
     * Reload the task list in the background; warns first when a network connection is needed
     * but not available.
     *
     * @param shouldRefresh passed on to the load task.
     */
    public void reloadTasks(final boolean shouldRefresh) {
        // Works like syncWithServer, including the null check and the warning without a
        // connection, but starts a TaskLoadTask that also carries the refresh flag.
        TasklistNavDrawerActivity callingActivity = (TasklistNavDrawerActivity) getActivity();

        if (callingActivity != null) {
            if (callingActivity.needsNetwork() && !NetworkUtils.isConnected(callingActivity)) {
                Toast.makeText(callingActivity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }

            boolean autoSyncMode = callingActivity.isAutoSync();

            TaskLoadTask loadTask = new TaskLoadTask(autoSyncMode, shouldRefresh, taskCallback);
            loadTask.execute();
        }
    }

    /**
     * Toggle completed status of a task identified by it display recyclerview recycleritem position.
     *
     * @param position TaskListItem adapter recyclerview recycleritem position.
     */
    private void toggleCompleted(final int position) {
        // Group rows carry no task, so toggling one does nothing.
        if (taskList.items.get(position).isGroup()) {
            return;
        }

        Task task = ((TaskListItem.TaskItem) taskList.items.get(position)).task;
        task.completed = !task.completed;

        boolean setCompletionDateOnCompleted =
                ProfileSettings.ProfileSoundSettings.mTodoAddCompletionDate.enabled;
        if (task.completed) {
            // If the option is set, or a creation date is present.
            if (setCompletionDateOnCompleted || !task.creationDate.equals(Task.NO_DATE)) {
                task.completionDate = DateUtils.today();
            }
        } else {
            // Un-completing a task always resets its completion date to NO_DATE.
            task.completionDate = Task.NO_DATE;
        }
        // updateText runs before the save, so the store receives the task after its fields have
        // changed.
        task.updateText();
        TaskStore taskStore = new TaskStore(taskList);
        taskStore.save(task);

        // number of task items seen below the current group header
        int taskCount = 0;
        // The same bottom-up walk as the delete handler. The toggled row is removed only when it
        // is now completed and completed tasks are hidden. Otherwise it is updated in place, and
        // headers left with no tasks and isEmpty() are removed.
        for (int i = taskList.items.size() - 1; i >= 0; i--) {
            TaskListItem item = taskList.items.get(i);
            if (item.isTask()) {
                taskCount++;
                Task toggle = ((TaskListItem.TaskItem) item).task;
                if (toggle == task) {
                    // If the task for this item was the one we just toggled,
                    // either remove it if it is completed and completed tasks are hidden,
                    // otherwise just refresh the displayed item.
                    if (task.completed && !taskList.showCompleted) {
                        taskList.items.remove(i);
                        taskList.notifyItemRemoved(i);
                        taskCount--;
                    } else {
                        taskList.updateItem(i);
                    }
                }
            } else {
                // drop group headers left without tasks
                if (((TaskListItem.GroupItem) item).isEmpty() && taskCount == 0) {
                    taskList.items.remove(i);
                    taskList.notifyItemRemoved(i);
                }
                taskCount = 0;
            }
        }
        // The rows are then rebuilt from the model, so the list matches the tasks whatever the
        // walk removed.
        taskList.rebuildItems();
        taskList.notifyDataChanged();
    }

}
