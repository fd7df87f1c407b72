/*
 * Reports whether the device currently has a connected active network.
 */
package net.dalmevia.android.clockworktomato.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
  private NetworkUtils() {}

  @SuppressWarnings("deprecation")
  public static boolean isConnected(final Context context) {
    final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // getActiveNetworkInfo is null when no network is active, which counts as not connected.
    return info != null && info.isConnected();
  }
}
