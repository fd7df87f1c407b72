package net.dalmevia.android.clockworktomato.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tuoma.timing.R;

import net.dalmevia.android.clockworktomato.tasks.TaskListMode;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistNavDrawerActivity;
import net.dalmevia.android.libs.debug.DebugLog;

public final class TasklistNavFragment extends BaseFragment implements
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

// ******************************
// C L A S S    D E F I N I T I O N
// ******************************

// ---------- U I

  CheckBox showCompletedCheckBox;
  RadioGroup groupRadioGroup;

// ---------- O T H E R S

  TasklistNavDrawerActivity activity;

// ---------- C A C H E

  boolean showCompleted = false;
  TaskListMode.SortMode groupBy = TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA;

//*************************
// P R I V A T E   M E T H O D S
//*************************

  private void reactToUiChange () {
    showCompleted = showCompletedCheckBox.isChecked();
    TaskListMode.SortMode new_group_by = TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA;
    // getCheckedRadioButtonId() returns -1 when nothing is checked, and then the mode stays
    // PROJECT_PRIORITY_ALPHA.
    switch (groupRadioGroup.getCheckedRadioButtonId()) {
      case R.id.rad_group_by_project:  new_group_by = TaskListMode.SortMode.PROJECT_PRIORITY_ALPHA;  break;
      case R.id.rad_group_by_context:  new_group_by = TaskListMode.SortMode.CONTEXT_PRIORITY_ALPHA;  break;
      case R.id.rad_group_by_priority: new_group_by = TaskListMode.SortMode.PRIORITY_ALPHA;          break;
    }
    groupBy = new_group_by;
    DebugLog.logFormat("reactToUiChange(), showCompleted:%b, groupBy:%d",
      showCompleted, groupBy.ordinal());
    // Saved to the profile first, then pushed to the activity, which is then asked to refresh.
    ProfileManager.setShowCompleted(showCompleted);
    ProfileManager.setGroupBy(groupBy);
    activity.setListMode(groupBy, showCompleted);
    activity.refreshList();
  }

//***************************
// P U B L I C   M E T H O D S
//***************************

// ****************************************************
// :::::::::  R E S T O R E   /   S A V E    S T A T E
// ****************************************************

  @Override public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
    // restore the instance state
    if (savedState != null) {
      showCompleted = savedState.getBoolean("show_completed");
      // The mode is stored as its ordinal, so reordering SortMode would restore a different mode,
      // and an ordinal out of range throws.
      groupBy = TaskListMode.SortMode.values()[savedState.getInt("group_by")];
      DebugLog.logFormat ("savedInstanceState not null, showCompleted:%b, groupBy:%d"
        , showCompleted, groupBy.ordinal());
    }
    else {
      showCompleted = ProfileManager.getShowCompleted();
      groupBy = ProfileManager.getGroupBy();
    }
    // Inflate the layout for this fragment
    final View v = inflater.inflate(R.layout.fragment_tasklist_nav, container, false);
    showCompletedCheckBox = v.findViewById(R.id.chk_tasklist_show_completed);
    groupRadioGroup = v.findViewById(R.id.rg_group_by);
    // initialize the checkboxes
    // Initial state is set before the listeners are hooked below, so it does not fire
    // reactToUiChange while activity is still unset; activity is assigned only in
    // onActivityCreated().
    showCompletedCheckBox.setChecked(showCompleted);
    switch (groupBy) {
      case PROJECT_PRIORITY_ALPHA :
        ((RadioButton) v.findViewById(R.id.rad_group_by_project)).setChecked(true);         break;
      case CONTEXT_PRIORITY_ALPHA :
        ((RadioButton) v.findViewById(R.id.rad_group_by_context)).setChecked(true);         break;
      case PRIORITY_ALPHA :
        ((RadioButton) v.findViewById(R.id.rad_group_by_priority)).setChecked(true);        break;
    }
    // hook the click listeners
    showCompletedCheckBox.setOnCheckedChangeListener(this);
    // Radio buttons report through onClick, not through a RadioGroup listener.
    v.findViewById(R.id.rad_group_by_project) .setOnClickListener(this);
    v.findViewById(R.id.rad_group_by_context) .setOnClickListener(this);
    v.findViewById(R.id.rad_group_by_priority).setOnClickListener(this);
    return v;
  }

  @Override public void onActivityCreated (final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (TasklistNavDrawerActivity) getActivity();
  }

  @Override public void onSaveInstanceState (final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keys must match those read back when savedState is non-null.
    outState.putBoolean("show_completed", this.showCompleted );
    outState.putInt("group_by", this.groupBy.ordinal());
  }

// ----- S T A T E   C H A N G E

  @Override public void onResume() {
    super.onResume();
    // Pushes the cached mode to the activity without refreshing the list.
    activity.setListMode(groupBy, showCompleted);
  }

// --------------------------------------------------------
// :::::::  I N T E R F A C E   O n C l i c k L i s t e n e r
// :::::::  I N T E R F A C E   O n C h e c k C h a n g e L i s t e n e r
// --------------------------------------------------------

  @Override public void onClick (final View v) {
    DebugLog.logIndent(1, "onClick()", new Object[0]);
    reactToUiChange();
    DebugLog.leave();
  }

//--------------------------------------------------

  @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    DebugLog.logIndent(1, "onCheckedChanged()", new Object[0]);
    reactToUiChange();
    DebugLog.leave();
  }

// ***************
// C L A S S   E N D
// ***************

}
