/*
 * Pads every placed widget on all sides by a percentage of a 110 dp nominal size, the percentage
 * taken from the profile setting; the platform's update callback goes through updateAll like any
 * other caller.
 */
package net.dalmevia.android.clockworktomato.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.tuoma.timing.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.ProfileSettings;
import net.dalmevia.android.libs.display.DisplayUtils;

/** The home-screen widget: a placeholder tile, inset by the profile's widget margin. */
public final class TomatoWidget extends AppWidgetProvider {

  /** The widget's nominal size, of which the margin is a percentage. */
  private static final float WIDGET_SIZE_DP = 110f;

  @Override public void onUpdate(final Context context, final AppWidgetManager manager, final int[] ids) {
    // The ids passed in are not used; updateAll looks all widgets up itself.
    updateAll();
  }

  /** Updates every placed widget. */
  public static void updateAll() {
    final Context context = AppData.getContext();
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    // At density 2 and margin 10, 110 dp is 220 px and 10 percent of that rounds to 22 px; margin
    // 0 gives no padding.
    final int margin = Math.round(DisplayUtils.dpToPx(context, WIDGET_SIZE_DP)
        * ProfileSettings.ProfilePreferenceKeys.mWidgetMargin.intValue / 100f);
    for (int id : manager.getAppWidgetIds(new ComponentName(context, TomatoWidget.class))) {
      final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_tomato);
      views.setViewPadding(R.id.widget_root, margin, margin, margin, margin);
      manager.updateAppWidget(id, views);
    }
  }
}
