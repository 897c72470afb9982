/*
 * Reports whether an active network exists and is connected; a null NetworkInfo, meaning no active
 * network, counts as offline.
 */
package com.solroren.Contoller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connection {

    /** Whether the device has a connected network. */
    public static boolean isconnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
