/*
 * Turns each broadcast it receives into a single yes/no connectivity report for the listener given
 * at construction. It reads the active network from the system connectivity service.
 */
package com.brironex.BriroNex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkChangeListener mListener;

    public NetworkChangeReceiver(NetworkChangeListener listener) {
        mListener = listener;
    }

    public interface NetworkChangeListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (mListener != null) {
            // Reports false both when there is no active network and when one exists but is not
            // yet connected.
            mListener.onNetworkConnectionChanged(activeNetwork != null && activeNetwork.isConnected());
        }
    }
}
