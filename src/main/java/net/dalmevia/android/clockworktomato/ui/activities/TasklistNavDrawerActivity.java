/*
 * Shows the task list fragment in a container and a navigation fragment in a drawer view, with a
 * toolbar sync action carried out by the list fragment. The drawer is a plain view: openDrawer
 * shows it, and back hides it before doing anything else. List mode and the completed-task flag
 * are written straight into the shared TaskList instance, and refreshList asks that instance to
 * refresh.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tuoma.timing.R;

import net.dalmevia.android.clockworktomato.tasks.TaskList;
import net.dalmevia.android.clockworktomato.tasks.TaskListMode;
import net.dalmevia.android.clockworktomato.ui.fragments.TasklistFragment;
import net.dalmevia.android.clockworktomato.ui.fragments.TasklistNavFragment;
import net.dalmevia.android.utils.widgets.FloatingActionButton;

/** The task list with its drawer; the toolbar offers the sync. */
public final class TasklistNavDrawerActivity extends Activity implements NavDrawerHost, ToolbarHost {

  private static final int MENU_SYNC = 1;

  private Toolbar toolbar;
  private View drawer;
  private boolean autoSync = true;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tasklist);
    toolbar = findViewById(R.id.toolbar);
    setActionBar(toolbar);
    drawer = findViewById(R.id.nav_drawer);
    // Added only on first creation, since the fragment manager restores them afterwards; commitNow
    // attaches them before the lookup below.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction()
          .add(R.id.tasklist_container, new TasklistFragment())
          .add(R.id.nav_drawer, new TasklistNavFragment())
          .commitNow();
    }
    // Runs on every creation, restored or not, so the list is reloaded each time the screen is
    // built.
    getTasklistFragment().reloadTasks(true);
  }

  private TasklistFragment getTasklistFragment() {
    return (TasklistFragment) getFragmentManager().findFragmentById(R.id.tasklist_container);
  }

  @Override public Toolbar getToolbar() { return toolbar; }

  public FloatingActionButton getFloatingButton() { return findViewById(R.id.floating_button); }

  public void setListMode(final TaskListMode.SortMode mode, final boolean showCompleted) {
    final TaskList list = TaskList.getInstance();
    list.mode = mode;
    list.showCompleted = showCompleted;
  }

  public void refreshList() { TaskList.getInstance().refresh(); }

  @Override public void openDrawer() { drawer.setVisibility(View.VISIBLE); }

  @Override public void onBackPressed() {
    if (drawer.getVisibility() == View.VISIBLE) drawer.setVisibility(View.GONE);
    else super.onBackPressed();
  }

  public void showProgress(final boolean show) {
    findViewById(R.id.progress).setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /** True while the running load is the automatic one, false during the sync the person starts. */
  public boolean isAutoSync() { return autoSync; }

  /** The task file is a file on the device, which needs no connection. */
  public boolean needsNetwork() { return false; }

  @Override public boolean onCreateOptionsMenu(final Menu menu) {
    menu.add(Menu.NONE, MENU_SYNC, Menu.NONE, R.string.tasklist_sync).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    // Every item but the sync one goes to the platform.
    if (item.getItemId() != MENU_SYNC) return super.onOptionsItemSelected(item);
    // autoSync is false only for the length of the syncWithServer call; isAutoSync read afterwards
    // gives true again.
    autoSync = false;
    getTasklistFragment().syncWithServer();
    autoSync = true;
    return true;
  }
}
