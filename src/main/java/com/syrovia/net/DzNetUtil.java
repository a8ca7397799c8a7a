/*
 * Answers connectivity questions from the system ConnectivityManager: whether any network is
 * connected, which one is listed first, and whether the active one is Wi-Fi.
 */
package com.syrovia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrovia.common.DzLog;

public class DzNetUtil {
    public final static DzLog Log = DzLog.getLog("DzNetUtil");

    /**
     * Returns the first CONNECTED entry in the order getAllNetworkInfo lists them. Returns null
     * when none is connected or when any exception is caught, such as one from a null context.
     */
    public static NetworkInfo getFirstConnectedNetwork(Context context) {
        try {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取网络连接管理的对象
            if (cm != null) {
                NetworkInfo[] infos = cm.getAllNetworkInfo();

                // 判断当前网络是否已经连接
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].getState() == NetworkInfo.State.CONNECTED)
                            return infos[i];
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getFirstConnectedNetwork(context) != null;
    }

    /**
     * Looks only at the active network. Returns false when there is none, when its type is not
     * TYPE_WIFI, or when an exception is caught.
     */
    public static boolean isWifi(Context context) {
        try {
            // 创建一个ConnectionManager实例，实例化网络连接
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 得到NetworkInfo 对象
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // 判断网络类型，这里判断是否是WIFI，如果是，Type会返回1
            if ((activeNetInfo != null) && (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI))
                return true;
        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
        }

        return false;
    }
}
