/*
 * Gathers device details for an ad request through one process-wide instance. init must run with a
 * context before any getter, since every getter reads mContext through system services or display
 * metrics. Width, height and density come from the resources' DisplayMetrics, and the IP comes
 * from the Wi-Fi connection info.
 */
package com.elrolor.timepiece.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息（单例）：广告请求所需的设备号、IP、屏幕和网络信息。
 */
public class PhoneUtil {

	private static PhoneUtil phoneUtil = null;
	private Context mContext;

	public static synchronized PhoneUtil getInstance() {
		if (phoneUtil == null) {
			phoneUtil = new PhoneUtil();
		}
		return phoneUtil;
	}

	/**
	 * Returns this so that calls can chain, as in getInstance().init(context).getWidth().
	 */
	public PhoneUtil init(Context context) {
		mContext = context.getApplicationContext();
		return this;
	}

	// 设备号；没有 READ_PHONE_STATE 权限（Android 10 起普通应用均无）时为 null。
	@SuppressWarnings("deprecation")
	public String getIMEI() {
		try {
			return ((TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public String getIP() {
		int ip = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getIpAddress();
		// getIpAddress keeps the first octet in the low byte, so shifting by 8 at a time gives the
		// octets in order; 0x0100A8C0 becomes 192.168.0.1.
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "."
				+ (ip >> 24 & 0xFF);
	}

	public float getDensity() {
		return getMetrics().density;
	}

	public int getWidth() {
		return getMetrics().widthPixels;
	}

	public int getHeight() {
		return getMetrics().heightPixels;
	}

	// 当前网络类型名，如 WIFI、MOBILE；无网络时为 null。
	@SuppressWarnings("deprecation")
	public String getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? null : info.getTypeName();
	}

	private DisplayMetrics getMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}
}
