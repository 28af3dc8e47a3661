/*
 * Reports whether traffic appears to go through a VPN or a proxy by combining three checks: the
 * active network's transport, the names of local network interfaces, and the system default proxy.
 * A Context is stored once through initVpnUtils in a static field. Without it, the two
 * ConnectivityManager checks return false, while the interface scan still runs. getInstance
 * creates a single shared instance on first use.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class VpnUtils {

    /**
     * Shared by every instance and must be set before hasProxy is called, or only the
     * interface-name check can detect anything.
     */
    public static Context mContext;

    public static VpnUtils mVpnUtils;

    public static void initVpnUtils(Context context) {
        mContext = context;
    }

    public static VpnUtils getInstance() {
        if (mVpnUtils == null)
            mVpnUtils = new VpnUtils();
        return mVpnUtils;
    }

    public boolean hasProxy() {
        // Evaluates the checks in order and stops at the first one that returns true.
        return hasVPN() || isDeviceInVPN() || isWifiProxyEnabled();
    }

    private boolean hasVPN() {
        try {
            Context context = mContext;
            if (context == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            // The network must both use VPN transport and report internet capability; a VPN
            // network without internet capability yields false.
            return caps != null
                    && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
        }
        // Reached when any step above throws, so such errors also give false.
        return false;
    }

    private boolean isDeviceInVPN() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList == null) {
                return false;
            }
            // Collections.list copies the Enumeration into a list so it can be walked with
            // for-each.
            for (NetworkInterface ni : Collections.list(niList)) {
                if (ni == null) {
                    continue;
                }
                String iName = ni.getName();
                // Only the exact names tun0 and ppp0 match; for example, "tun1" does not.
                if (iName != null && (iName.equals("tun0") || iName.equals("ppp0"))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isWifiProxyEnabled() {
        Context context = mContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        ProxyInfo info = cm.getDefaultProxy();
        // Counts as a proxy only when a default proxy exists and has a host. Any exception thrown
        // here reaches the caller.
        return info != null && info.getHost() != null;
    }
}
