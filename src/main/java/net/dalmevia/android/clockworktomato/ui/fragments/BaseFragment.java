package net.dalmevia.android.clockworktomato.ui.fragments;

import net.dalmevia.android.utils.dialogs.DialogFragment;

/** Base of the app's fragments: shows dialogs whose results come back to the fragment. */
public class BaseFragment extends android.app.Fragment {

  public void showDialog(final DialogFragment dialog) {
    dialog.show(this instanceof DialogFragment.FragmentHostListener ? (DialogFragment.FragmentHostListener) this : null);
  }
}
