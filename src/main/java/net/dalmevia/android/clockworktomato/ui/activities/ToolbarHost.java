package net.dalmevia.android.clockworktomato.ui.activities;

import android.support.v7.widget.Toolbar;

/** An activity whose action bar is a toolbar of its layout. */
public interface ToolbarHost {
  Toolbar getToolbar();
}
