/*
 * For each broadcast it is given, reads the active network from ConnectivityManager and classifies
 * it as "noway", "wifi", "2g", "3g" or "4g". It then rebroadcasts that label as the "NetState"
 * extra of a "com.lantaNia.mab.NetState" intent through the application. Mobile connections are
 * sorted by their TelephonyManager subtype, and any other network type sends nothing.
 */
package com.lantania.mba.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lantania.mba.base.MBAApplication;

/**
 * 获取网络状态并广播
 */
public class NetStateReceive2 extends BroadcastReceiver {
	/**
	 * Holds the last label computed; the "noway" branch does not set it.
	 */
	String type;
    Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as "noway".
        if (info == null) {
			LogUtil.getInstance().e("noway");
			Intent messageIntent = new Intent("com.lantaNia.mab.NetState");
			messageIntent.putExtra("NetState", "noway");
			MBAApplication.getInstance().sendBroadcast(messageIntent);
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			type="wifi";
			LogUtil.getInstance().e("wifi");
			Intent messageIntent = new Intent("com.lantaNia.mab.NetState");
			messageIntent.putExtra("NetState", type);
			MBAApplication.getInstance().sendBroadcast(messageIntent);
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int netType = info.getSubtype();
			// GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2g. UMTS, the HSPA variants, EVDO and
			// eHRPD count as 3g, and LTE counts as 4g. A subtype outside these lists, such as an
			// unknown one, produces no broadcast.
			if (netType == TelephonyManager.NETWORK_TYPE_GPRS
					|| netType == TelephonyManager.NETWORK_TYPE_EDGE
					|| netType == TelephonyManager.NETWORK_TYPE_CDMA
					|| netType == TelephonyManager.NETWORK_TYPE_1xRTT
					|| netType == TelephonyManager.NETWORK_TYPE_IDEN) {
				// 2g
				type="2g";
				LogUtil.getInstance().e("2g");
				Intent messageIntent = new Intent("com.lantaNia.mab.NetState");
				messageIntent.putExtra("NetState", type);
				MBAApplication.getInstance().sendBroadcast(messageIntent);
			} else if (netType == TelephonyManager.NETWORK_TYPE_UMTS
					|| netType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_B
					|| netType == TelephonyManager.NETWORK_TYPE_HSUPA
					|| netType == TelephonyManager.NETWORK_TYPE_HSPA
					|| netType == TelephonyManager.NETWORK_TYPE_EHRPD
					|| netType == TelephonyManager.NETWORK_TYPE_HSPAP) {
				// 3g
				type="3g";
				LogUtil.getInstance().e("3g");
				Intent messageIntent = new Intent("com.lantaNia.mab.NetState");
				messageIntent.putExtra("NetState", type);
				MBAApplication.getInstance().sendBroadcast(messageIntent);
			}else if (netType == TelephonyManager.NETWORK_TYPE_LTE) {
				// 4g
				type="4g";
				LogUtil.getInstance().e("4g");
				Intent messageIntent = new Intent("com.lantaNia.mab.NetState");
				messageIntent.putExtra("NetState", type);
				MBAApplication.getInstance().sendBroadcast(messageIntent);
			}
		}
    }

    

}
