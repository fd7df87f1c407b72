/*
 * Robolectric test that starts the task-list and preferences activities with native graphics, lays
 * each window out at 480 by 800 pixels and saves what it draws as a PNG under target, to be looked
 * at rather than asserted.
 */
package net.dalmevia.android.clockworktomato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import net.dalmevia.android.clockworktomato.ui.activities.PreferencesActivity;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistNavDrawerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts each launcher screen as its host would and writes what it shows to target/NAME.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {
    @Test
    public void start() throws Exception {
        shoot(Robolectric.buildActivity(TasklistNavDrawerActivity.class).setup().get(), "tasklist");
        shoot(Robolectric.buildActivity(PreferencesActivity.class).setup().get(), "settings");
    }

    private static void shoot(Activity activity, String name) throws Exception {
        // Posted main-thread work runs first, so updates queued while the activity started appear
        // in the picture.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The exact specs match the bitmap size; without measure and layout the views would have
        // no size to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist or opening the stream throws; PNG is lossless, so
        // the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
