/*
 * Static helpers over ConnectivityManager that report connectivity for the Wi-Fi, mobile and WiMAX
 * network types, plus stream closers that only log an IOException. Each query fetches the system
 * service again, so every result reflects the state at the moment of the call.
 */
package com.sec.general.expr.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NetworkUtil {

    /**
     * checks whether wifi, mobile or 4G network is connected or connecting
     * @return boolean
     */

    static public boolean isNetworkConnected(Context cont) {
        // getNetworkInfo returns null for any network type the device does not support, which is
        // why each result is null-checked before use.
        NetworkInfo wifiInfo = getWifiNetwork(cont);
        NetworkInfo mobileInfo = getMobileNetwork(cont);
        NetworkInfo mobileInfo4G = getMobileNetwork4G(cont);
        
        boolean networkInfo4G = false;
        if (mobileInfo4G != null) {
            networkInfo4G = mobileInfo4G.isConnectedOrConnecting();  
        }

        // True when any one of the three types is connected or still connecting, so the link may
        // not carry traffic yet.
        return (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) || (mobileInfo != null
                && mobileInfo.isConnectedOrConnecting()) || networkInfo4G;
    }

    static public NetworkInfo getWifiNetwork(Context cont) {
        ConnectivityManager connectivityManager
                                     = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    static public NetworkInfo getMobileNetwork(Context cont) {
        ConnectivityManager connectivityManager
                                     = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }
    
    static public NetworkInfo getMobileNetwork4G(Context cont) {
        ConnectivityManager connectivityManager
                                     = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
    }    

    /**
     * Wi-Fi and mobile are tested with isAvailable, meaning a connection is possible, while WiMAX
     * is tested as in isNetworkConnected. So Wi-Fi that is switched on but not connected counts as
     * available here and as not connected above.
     */
    static public boolean isNetworkAvailable(Context cont) {
        NetworkInfo wifiInfo = getWifiNetwork(cont);
        NetworkInfo mobileInfo = getMobileNetwork(cont);
        NetworkInfo mobileInfo4G = getMobileNetwork4G(cont);
        
        boolean networkInfo4G = false;
        if (mobileInfo4G != null) {
            networkInfo4G = mobileInfo4G.isConnectedOrConnecting();  
        }

        return (wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null
                && mobileInfo.isAvailable()) || networkInfo4G;
    }

    static public String getNetwork(Context cont) {
        ConnectivityManager manager = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        // Type name of the active network, such as "WIFI" or "MOBILE"; null when there is none.
        return active != null ? active.getTypeName() : null;
    }

    static public String getNetworkTypeName(Context cont) {
        NetworkInfo mobileInfo = getMobileNetwork(cont);
        NetworkInfo wifiInfo = getWifiNetwork(cont);
        // Mobile is checked first, so with both connected the answer is "3G", whatever the real
        // mobile generation. The answer is null when neither is connected, and WiMAX is not looked
        // at.
        if(mobileInfo != null && mobileInfo.isConnected()) {
            return "3G";
        } else if(wifiInfo != null && wifiInfo.isConnected()) {
            return "WIFI";
        }
        return null;
    }

    /**
     * utility for close InputStream
     * @param is
     */
    public static void close(InputStream is) {
        // Null is ignored and an IOException is only logged, so this can be called from a finally
        // block without a nested try.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * utility for close OutputStream
     * @param os
     */
    public static void close(OutputStream os) {
        // Same contract as the InputStream overload: null is skipped and a failure on close is
        // only logged.
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
