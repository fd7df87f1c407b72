package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.BillingStandIn;

import net.dalmevia.android.clockworktomato.profiles.ProfileManager;

/** Buys the expansion pack from the app store; RESULT_OK only when the purchase went through. */
public final class PrefsPurchaseActivity extends Activity {
  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(BillingStandIn.purchase(this, ProfileManager.EXP_PACK_PRODUCT) ? RESULT_OK : RESULT_CANCELED);
    finish();
  }
}
