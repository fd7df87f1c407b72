/*
 * Stand-in for the app store's billing service, which can't be had here. It keeps the purchase
 * state of each product in the "billing" preferences and answers unpaid: nothing in the app
 * writes that state, and every purchase is refused.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

public final class BillingStandIn {

  private BillingStandIn() {}

  public static boolean isPurchased(final Context context, final String productId) {
    return context.getSharedPreferences("billing", Context.MODE_PRIVATE).getBoolean(productId, false);
  }

  /** Asks for a purchase; the stand-in always refuses. */
  public static boolean purchase(final Activity activity, final String productId) {
    return false;
  }
}
