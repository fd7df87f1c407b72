/*
 * An edit field with the label's name sits above six equal-width colour swatches; the chosen one
 * is opaque and the rest faded, and OK returns the text and the chosen colour.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A label's name and colour, the colour picked from a row of swatches. */
public final class EditDialog extends DialogFragment {
  private static final int[] COLORS = {0xFFD32F2F, 0xFFF57C00, 0xFF388E3C, 0xFF0288D1, 0xFF7B1FA2, 0xFF607D8B};

  private final String text;
  private int color;
  private EditText edit;

  public EditDialog(final Activity activity, final String title, final String text, final int color) {
    super(activity, title);
    this.text = text;
    // A colour not in the table leaves all swatches faded and comes back unchanged unless one is
    // tapped.
    this.color = color;
  }

  @Override protected View createView() {
    final LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(edit = editText(text));
    final LinearLayout swatches = new LinearLayout(activity);
    for (final int c : COLORS) {
      final View swatch = new View(activity);
      swatch.setBackgroundColor(c);
      swatch.setAlpha(c == color ? 1f : 0.4f);
      swatch.setOnClickListener(v -> {
        color = c;
        // Fades every swatch, then brightens the tapped one, so exactly one stands out.
        for (int i = 0; i < swatches.getChildCount(); i++) swatches.getChildAt(i).setAlpha(0.4f);
        v.setAlpha(1f);
      });
      // Width 0 with weight 1 splits the row evenly; each swatch is 96 pixels high.
      swatches.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1f));
    }
    layout.addView(swatches);
    return layout;
  }

  @Override protected void putResult(final Bundle result) {
    result.putString("DET_edittextcontent", edit.getText().toString());
    result.putInt("labelcolor", color);
  }
}
