/*
 * Robolectric tests that drive the task-list activity through its rows, dialogs, floating button
 * and drawer, then check both the rows shown and the text of the save file. The helpers share the
 * activity controller and the TaskList taken after each start: most tests call open(), act through
 * press, enter, choose and ok, each of which idles the main looper so posted work finishes, and
 * then compare rows() and file(). Background loads finish inline because the @Before hook replaces
 * the AsyncTask executor.
 */
package net.dalmevia.android.clockworktomato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.tuoma.timing.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.dalmevia.android.clockworktomato.adapters.TaskAdapter;
import net.dalmevia.android.clockworktomato.tasks.LabelStore;
import net.dalmevia.android.clockworktomato.tasks.TaskList;
import net.dalmevia.android.clockworktomato.tasks.TaskListItem;
import net.dalmevia.android.clockworktomato.tasks.TaskStore;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistNavDrawerActivity;
import net.dalmevia.android.utils.widgets.RecyclerViewScrollAware;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TasklistTest {
    /**
     * The sample tasks expected on a first opening; HOME is the +home group header, not a task
     * line.
     */
    static final String HOME = "+home", PLUMBER = "(B) Call the plumber +home @phone",
            TOMATOES = "Buy tomatoes +home @shop", PLAN = "(A) Plan the week +work @office",
            READ = "Read a chapter @home";
    ActivityController<TasklistNavDrawerActivity> controller;
    /**
     * Refreshed by start(), so it is always the instance the latest activity loaded into.
     */
    TaskList list;

    @Before
    public void runLoadsInOrder() {
        // Runnable::run makes each paused AsyncTask run on the calling thread as soon as it is
        // executed, so loads are done in order before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void open() {
        controller = Robolectric.buildActivity(TasklistNavDrawerActivity.class);
        start();
    }

    /**
     * Separate from open() so a test can set up the unstarted activity first, as
     * pickReturnsTheTaskToTheCaller sets its caller.
     */
    void start() {
        controller.setup();
        idle();
        // Read only after idling, so it is the list the finished load left behind.
        list = TaskList.getInstance();
    }

    /** Closes the app and starts it again with nothing kept in memory. */
    void reopen() {
        controller.pause().stop().destroy();
        // Clearing the list held in AppData makes the new activity read its tasks from the file
        // rather than reuse the old ones.
        AppData.get().taskList = null;
        open();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * One string per shown row in list.items order: a group's label name or a task's raw text; a
     * first opening gives [+home, PLUMBER, TOMATOES, +work, PLAN, No project, READ].
     */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (TaskListItem item : list.items) {
            rows.add(item.isGroup() ? ((TaskListItem.GroupItem) item).getLabelName() : ((TaskListItem.TaskItem) item).task.text);
        }
        return rows;
    }

    /**
     * The whole save file as text, so tests can count lines or match exact content.
     */
    static String file() throws Exception {
        return new String(Files.readAllBytes(TaskStore.getFile().toPath()));
    }

    RecyclerViewScrollAware recycler() {
        return controller.get().findViewById(R.id.recycler_view);
    }

    TaskAdapter.ItemViewHolder holder(String row) {
        // Relies on adapter positions following list.items order, so a row's index in rows() is
        // its position.
        return (TaskAdapter.ItemViewHolder) TaskAdapter.findViewHolder(recycler(), rows().indexOf(row));
    }

    void press(String row, int button) {
        holder(row).itemView.findViewById(button).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The dialog view is either the EditText itself or a group whose first child is it; the rename
     * dialog keeps its colour swatches as the second child.
     */
    static EditText edit() {
        View view = shadowOf(dialog()).getView();
        return (EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(0));
    }

    /**
     * For dialogs whose whole view is one TextView, such as the error messages.
     */
    static String message() {
        return ((TextView) shadowOf(dialog()).getView()).getText().toString();
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    void enter(String text) {
        // The floating button opens the new-task dialog; the text is typed in and confirmed.
        controller.get().getFloatingButton().performClick();
        edit().setText(text);
        ok();
    }

    @Test
    public void firstOpeningShowsTheSamplesByProject() throws Exception {
        open();
        assertEquals(List.of(HOME, PLUMBER, TOMATOES, "+work", PLAN, "No project", READ), rows());
        // Four task lines, one per sample; split drops the trailing empty string after the last
        // newline.
        assertEquals(4, file().split("\n").length);
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void reopeningShowsTheSameTasks() throws Exception {
        open();
        enter("Water plants +home");
        List<String> before = rows();
        reopen();
        assertEquals(before, rows());
        // Four samples plus the one entered.
        assertEquals(5, file().split("\n").length);
    }

    @Test
    public void syncTakesAnOutsideLineThroughTheConflictDialog() throws Exception {
        open();
        // Appends a line from outside the app, so the file no longer matches what the app holds.
        Files.write(TaskStore.getFile().toPath(), (file() + "Mow the lawn +garden\n").getBytes());
        // Selects the menu item whose id is 1, which here starts a sync and brings up the conflict
        // dialog.
        shadowOf(controller.get()).clickMenuItem(1);
        idle();
        assertTrue(edit().getText().toString().endsWith("Mow the lawn +garden\n"));
        // The merged text kept by the user: only PLAN and the outside line survive.
        edit().setText(PLAN + "\nMow the lawn +garden\n");
        ok();
        assertEquals(PLAN + "\nMow the lawn +garden\n", file());
        assertEquals(List.of("+garden", "Mow the lawn +garden", "+work", PLAN), rows());
        // Nothing may be left pending on the main looper once the merge is saved.
        assertTrue(shadowOf(controller.get().getMainLooper()).isIdle());
        assertTrue(controller.get().isAutoSync());
    }

    @Test
    public void addAndEditTasks() throws Exception {
        open();
        enter("Water plants +home");
        enter("   ");
        enter("(C) Pay rent +home");
        // Within +home the expected order is (B), then (C), then the tasks without priority in
        // text order.
        assertEquals(List.of(HOME, PLUMBER, "(C) Pay rent +home", TOMATOES, "Water plants +home"), rows().subList(0, 5));
        press(TOMATOES, R.id.task_item_modify);
        edit().setText("Buy bread +home @shop");
        ok();
        press(PLAN, R.id.task_item_modify);
        edit().setText("(A) Plan the month +work");
        ok();
        String file = file();
        assertTrue(file.contains("Water plants +home\n") && file.contains("(C) Pay rent +home\n"));
        assertTrue(file.contains("Buy bread +home @shop\n") && file.contains("(A) Plan the month +work\n"));
        assertFalse(file.contains(TOMATOES) || file.contains(PLAN) || file.contains("   \n"));
        // Four samples plus two added; the two edits replaced their lines instead of adding new
        // ones.
        assertEquals(6, file.split("\n").length);
    }

    @Test
    public void failedSaveShowsTheEditError() {
        open();
        File todo = TaskStore.getFile();
        todo.delete();
        // A folder in place of the file makes the save fail, so the task count must stay at the
        // four samples and an error dialog must show.
        todo.mkdir();
        enter("Water plants +home");
        assertEquals(4, list.tasks.size());
        assertEquals(controller.get().getString(R.string.tasklist_task_edit_error), message());
    }

    @Test
    public void completedTasksLeaveTheListAndGoToTheFile() throws Exception {
        open();
        // The completion toggle takes a task off the list while completed tasks are hidden; in the
        // file its line gains an "x " prefix.
        press(PLUMBER, R.id.task_child_toggle_completed);
        press(PLAN, R.id.task_child_toggle_completed);
        assertEquals(List.of(HOME, TOMATOES, "No project", READ), rows());
        assertTrue(file().contains("x " + PLUMBER + "\n") && file().contains("x " + PLAN + "\n"));
    }

    @Test
    public void deleteAfterConfirmationDropsEmptiedGroups() throws Exception {
        open();
        press(READ, R.id.task_item_delete);
        // Deleting asks for confirmation first; ok() confirms it.
        ok();
        press(PLAN, R.id.task_item_delete);
        ok();
        // The +work and No project groups go once their only tasks are deleted.
        assertEquals(List.of(HOME, PLUMBER, TOMATOES), rows());
        assertEquals(PLUMBER + "\n" + TOMATOES + "\n", file());
    }

    @Test
    public void renameProjectMovesEveryTaskAndItsColour() throws Exception {
        open();
        press(HOME, R.id.task_item_modify);
        // An empty label name is refused with an error message instead of a rename.
        edit().setText("");
        ok();
        assertEquals(controller.get().getString(R.string.tasklist_empty_label_error), message());
        press(HOME, R.id.task_item_modify);
        edit().setText("house");
        // Child 1 of the rename dialog view holds the colour swatches; the third one is chosen and
        // its colour is the one checked at the end.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(1);
        swatches.getChildAt(2).performClick();
        ok();
        assertEquals(List.of("+house", "(B) Call the plumber +house @phone", "Buy tomatoes +house @shop"), rows().subList(0, 3));
        // Tasks keep their place in the file with only the label replaced.
        assertTrue(file().contains("(B) Call the plumber +house @phone\nBuy tomatoes +house @shop\n"));
        assertEquals(0xFF388E3C, LabelStore.findProject("+house").color);
    }

    @Test
    public void ungroupTakesTheLabelOffItsTasks() throws Exception {
        open();
        // Deleting a group row, once confirmed, removes the label from its tasks instead of
        // deleting them, so they move under No project.
        press(HOME, R.id.task_item_delete);
        ok();
        assertEquals(List.of("+work", PLAN, "No project", "(B) Call the plumber @phone", "Buy tomatoes @shop", READ), rows());
        assertFalse(file().contains(HOME + " "));
    }

    @Test
    public void pickReturnsTheTaskToTheCaller() {
        controller = Robolectric.buildActivity(TasklistNavDrawerActivity.class);
        // A calling activity puts the list in pick mode, so it must be set before setup.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("caller", "Caller"));
        start();
        // Group rows never get a pick button, even in pick mode.
        assertEquals(View.GONE, holder(HOME).itemView.findViewById(R.id.task_child_pick).getVisibility());
        press(TOMATOES, R.id.task_child_pick);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // The extra carries the picked task's raw text.
        assertEquals("Buy tomatoes +home @shop", shadowOf(controller.get()).getResultIntent().getStringExtra("EXTRA_PICKED_TASK"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void tapSelectsAndLongPressesExplainOrExpand() {
        open();
        // Without a caller the pick button stays hidden.
        assertEquals(View.GONE, holder(PLAN).itemView.findViewById(R.id.task_child_pick).getVisibility());
        holder(PLAN).container.performClick();
        // Selection is single: tapping READ clears PLAN.
        holder(READ).container.performClick();
        assertTrue(list.items.get(rows().indexOf(READ)).selected);
        assertFalse(list.items.get(rows().indexOf(PLAN)).selected);

        View delete = holder(PLAN).itemView.findViewById(R.id.task_item_delete);
        // Long-pressing a row button shows its content description as a toast and vibrates.
        delete.performLongClick();
        assertEquals(delete.getContentDescription(), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class)).isVibrating());

        holder(PLAN).container.performLongClick();
        // 300 ms on the main looper lets the delayed expand work run before the panel is checked.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, holder(PLAN).expandPanel.getVisibility());
        holder(TOMATOES).container.performLongClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Only one task row is expanded at a time.
        assertEquals(View.GONE, holder(PLAN).expandPanel.getVisibility());
        assertEquals(View.VISIBLE, holder(TOMATOES).expandPanel.getVisibility());
        holder("No project").container.performLongClick();
        // Group rows never expand.
        assertEquals(View.GONE, holder("No project").expandPanel.getVisibility());
    }

    @Test
    public void rightwardFlingOpensTheDrawerAndBackClosesIt() {
        open();
        View drawer = controller.get().findViewById(R.id.nav_drawer);
        // Hidden first, so a visible drawer afterwards shows the fling opened it.
        drawer.setVisibility(View.GONE);
        long t = SystemClock.uptimeMillis();
        // A swipe of 100 px right in 20 ms with only 10 px of vertical drift.
        recycler().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        recycler().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 305, 0));
        recycler().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 110, 310, 0));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // Back closes the open drawer instead of finishing the activity.
        controller.get().onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(controller.get().isFinishing());
    }

    void choose(int id) {
        controller.get().findViewById(id).performClick();
        idle();
    }

    @Test
    public void drawerGroupsByContextPriorityAndProject() {
        open();
        choose(R.id.rad_group_by_context);
        // Context groups come in label order, and each task appears under its one context.
        assertEquals(List.of("@home", READ, "@office", PLAN, "@phone", PLUMBER, "@shop", TOMATOES), rows());
        choose(R.id.rad_group_by_priority);
        // Priority groups run from (A) down, with No priority last.
        assertEquals(List.of("(A)", PLAN, "(B)", PLUMBER, "No priority", TOMATOES, READ), rows());
        choose(R.id.rad_group_by_project);
        assertEquals(List.of(HOME, PLUMBER, TOMATOES, "+work", PLAN, "No project", READ), rows());
    }

    @Test
    public void drawerShowsOrHidesCompletedTasks() {
        open();
        press(READ, R.id.task_child_toggle_completed);
        choose(R.id.chk_tasklist_show_completed);
        // Rows 5 and 6 are the No project group and the completed READ shown with its "x " prefix.
        assertEquals(List.of("No project", "x " + READ), rows().subList(5, 7));
        choose(R.id.chk_tasklist_show_completed);
        // Hiding completed tasks again leaves five rows, as the No project group now has no shown
        // task.
        assertEquals(5, rows().size());
    }

    @Test
    public void drawerChoiceSurvivesRotationAndReopening() {
        open();
        choose(R.id.rad_group_by_context);
        choose(R.id.chk_tasklist_show_completed);
        // Recreation, as on rotation, must keep the show-completed choice in both the checkbox and
        // the list.
        controller.recreate();
        idle();
        assertTrue(((android.widget.CheckBox) controller.get().findViewById(R.id.chk_tasklist_show_completed)).isChecked());
        assertTrue(list.showCompleted);
        reopen();
        // The grouping choice must also survive closing the app.
        assertTrue(((android.widget.RadioButton) controller.get().findViewById(R.id.rad_group_by_context)).isChecked());
        assertEquals(List.of("@home", READ), rows().subList(0, 2));
    }

    @Test
    public void floatingButtonExplainsTintsAndHidesWhileScrollingDown() {
        open();
        View fab = controller.get().getFloatingButton();
        fab.performLongClick();
        assertEquals(fab.getContentDescription(), ShadowToast.getTextOfLatestToast());
        long t = SystemClock.uptimeMillis();
        fab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The pressed tint differs from the released tint checked after ACTION_UP.
        assertEquals(0xFF81C784, fab.getBackgroundTintList().getDefaultColor());
        fab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0xFF2E7D32, fab.getBackgroundTintList().getDefaultColor());
        // A 100 px tall list is shorter than its rows, so it can scroll.
        recycler().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler().layout(0, 0, 480, 100);
        recycler().scrollTo(0, 50);
        // Scrolling down slides the button further than its own height, off its place; scrolling
        // back up returns it to 0.
        assertTrue(fab.getTranslationY() > fab.getHeight());
        recycler().scrollTo(0, 20);
        assertEquals(0f, fab.getTranslationY(), 0f);
    }
}
