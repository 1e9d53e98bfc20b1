/*
 * Tracks wifi, ethernet and mobile connectivity for one listener, and offers static helpers for
 * the network type, the SSID and the local IP. The constructor samples the three link states,
 * reports onDisconnected when none is up, and registers a receiver for connectivity broadcasts.
 * Each broadcast re-reads the states, fires the per-link callbacks and then onNetworkStateChanged,
 * and only afterwards stores the new states. unregisterReceiver detaches the receiver and drops
 * the listener. The static lastType and localIp are shared by all instances and by
 * checkStateChange, which compares them with fresh values.
 */
package com.blankj.utilcode.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {

  static public int STATE_DISCONNECTED = 1;
  static public int STATE_CHANGED = 2;
  static public int STATE_UNCHANGED = 3;
  //未初始化网络无法区分网络类型，所以1 代表无网络，2代表网络改变，3代表网络未改变
  static int uninitializedType = -2;

  /**
   * Starts at uninitializedType (-2); the first broadcast replaces it with the current type.
   */
  public static int lastType = uninitializedType;
  /**
   * Filled by the first broadcast that finds it empty, then updated by checkStateChange when the
   * address changes.
   */
  public static String localIp;

  private Context context = null;
  /**
   * True while any of the three links is connected; refreshed at the end of each broadcast.
   */
  private boolean available = false;
  private OnNetworkChangeListener listener = null;
  private BroadcastReceiver receiver = null;


  private boolean wifiConnected = false;

  private boolean mobileConnected = false;
  private boolean ethernetConnected = false;

  public static interface OnNetworkChangeListener {
    /**
     * 网络是否有变化
     *
     * @param isConnected 是否连接
     */
    void onNetworkStateChanged(boolean isConnected, int type, String ssid);

    /**
     * wifi连接变化，包括无连接到wifi和获取到wifi
     */
    void onWifiChanged(boolean isConnected);


    /**
     * 以太网连接变化
     */
    void onEthernetChanged(boolean isConnected);

    /**
     * 移动网络连接变化
     */
    void onMobileChanged(boolean isConnected);

    /**
     * 断开连接
     */
    void onDisconnected();
  }

  public NetworkUtils(Context context, OnNetworkChangeListener listener) {
    this.context = context;
    this.listener = listener;
    wifiConnected = isWifiConnected(context);
    ethernetConnected = isEthernetConnected(context);
    mobileConnected = isMobileConnected(context);
    available = true;
    // onDisconnected fires only here, during construction, before the receiver exists; broadcasts
    // never call it.
    if (!wifiConnected && !ethernetConnected && !mobileConnected) {
      if (this.listener != null)
        this.listener.onDisconnected();
      available = false;
    }

    registerReceiver();

  }

  private void registerReceiver() {
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

          boolean wifiConnected = isWifiConnected(context);
          if (listener != null) {
            listener.onWifiChanged(wifiConnected);
          }

          boolean ethernetConnected = isEthernetConnected(context);
          if (listener != null) {
            listener.onEthernetChanged(ethernetConnected);
          }

          boolean mobileConnected = isMobileConnected(context);
          if (listener != null) {
            listener.onMobileChanged(mobileConnected);
          }

          boolean connected = false;
          if (wifiConnected || ethernetConnected || mobileConnected) {
            connected = true;
          }

          int type = getActiveNetworkType(context);
          // Seeded only once, so later type changes are left for checkStateChange to detect.
          if (uninitializedType == lastType) lastType = type;

          if (TextUtils.isEmpty(localIp)) localIp = getLocalIp();

          String ssid = getWifiSsid(context);

          if (listener != null) {
            listener.onNetworkStateChanged(connected, type, ssid);
          }

          // These fields are written after all the callbacks, so isAvailable() called from inside
          // a callback still returns the state from before this broadcast.
          NetworkUtils.this.wifiConnected = wifiConnected;
          NetworkUtils.this.mobileConnected = mobileConnected;
          NetworkUtils.this.available = connected;
          NetworkUtils.this.ethernetConnected = ethernetConnected;
        }
      }
    };

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    context.registerReceiver(receiver, intentFilter);
  }

  public void unregisterReceiver() {
    try {
      if (receiver != null) {
        context.unregisterReceiver(receiver);
        receiver = null;
      }
      // A second call finds receiver null and only clears the listener again.
      listener = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean isWifiConnected(Context context) {
    try {
      NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (networkinfo != null) {
        return networkinfo.isConnected();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean isEthernetConnected(Context context) {
    try {
      NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
      if (networkinfo != null) {
        return networkinfo.isConnected();
      }
      // Reached when the platform gives no ethernet NetworkInfo; that case logs at debug level and
      // returns false.
      LogUtils.debug("NetUtilConnect", "Ethernet is not ok");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean isMobileConnected(Context context) {
    try {
      NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (networkinfo != null) {
        return networkinfo.isConnected();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public boolean isAvailable() {
    return available;
  }

  public static int getActiveNetworkType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if (null != activeNetworkInfo) {
      return activeNetworkInfo.getType();
    }
    // -1 means there is no active network.
    return -1;
  }

  public static String getWifiSsid(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // Returns an empty string when the wifi service or its connection info is missing.
    if (null == wifiManager) return "";

    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (null != wifiInfo) {
      return wifiInfo.getSSID();
    }

    return "";
  }

  public static String getLocalIp() {
    String ipAddress = "";
    try {
      Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
      for (; en.hasMoreElements(); ) {
        NetworkInterface nif = en.nextElement();
        Enumeration<InetAddress> inet = nif.getInetAddresses();
        for (; inet.hasMoreElements(); ) {
          InetAddress ip = inet.nextElement();
          ipAddress = ip.getHostAddress();
          boolean isLoopback = ip.isLoopbackAddress();
          boolean isLinkLocal = ip.isLinkLocalAddress();
          if (!isLoopback && !isLinkLocal) {
            return ipAddress;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Checks in order. When not available, it returns STATE_DISCONNECTED and leaves lastType and
   * localIp as they are. A type different from lastType is stored and gives STATE_CHANGED.
   * Otherwise the local IP is read again and compared ignoring case. E.g. lastType 1 with type 9
   * gives STATE_CHANGED and sets lastType to 9; a repeat call with type 9 and the same IP gives
   * STATE_UNCHANGED.
   */
  public static int checkStateChange(boolean available, String ssid, int type) {

    if (!available) {
      return STATE_DISCONNECTED;
    } else {
      if (lastType != type) {
        lastType = type;
        return STATE_CHANGED;
      } else {
        String curAddress = getLocalIp();
        LogUtils.debug("LWBApiLogic", "localIp " + curAddress);

        if (localIp.equalsIgnoreCase(curAddress)) {
          return STATE_UNCHANGED;
        } else {
          localIp = curAddress;
          return STATE_CHANGED;
        }
      }

    }
  }
}
