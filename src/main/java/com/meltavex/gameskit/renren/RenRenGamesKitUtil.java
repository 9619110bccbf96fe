/*
 * Answers device, app and setting values for the report service and its callers. Stored settings
 * and generated identifiers share the preferences file named RenRenGamesKit, so a value written by
 * a service setter is read back by the getters here. Identifiers go through keptID, which prefers
 * a non-empty device value. Otherwise keptID creates a random UUID once and returns that same
 * string on every later call.
 */
package com.meltavex.gameskit.renren;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.UUID;

/**
 * The device's and the app's values. An identifier that the device doesn't give is made once and
 * kept in the SDK's preferences, where the service's settings are kept too.
 */
public class RenRenGamesKitUtil
{
	private static final String SDK_VERSION = "1.0";

	/**
	 * MODE_PRIVATE keeps the file to this app; every key written by the service and by keptID
	 * lives in it.
	 */
	static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences("RenRenGamesKit", Context.MODE_PRIVATE);
	}

	// The device's value, else the one kept under the key, made once.
	private static String keptID(Context context, String key, String deviceValue)
	{
		// An empty device value counts as absent, just as null does.
		if (null != deviceValue && deviceValue.length() > 0)
		{
			return deviceValue;
		}
		SharedPreferences preferences = getPreferences(context);
		String kept = preferences.getString(key, null);
		// Creation happens only when the key is missing, so a kept value lasts until the app's
		// data is cleared. Each key gets its own UUID, so uuid2 and idfa differ.
		if (null == kept)
		{
			kept = UUID.randomUUID().toString();
			preferences.edit().putString(key, kept).commit();
		}
		return kept;
	}

	public static String getDeviceType()
	{
		return Build.DEVICE;
	}

	public static String getDetailDeviceType()
	{
		return Build.MODEL;
	}

	public static String getDeviceVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getAppType()
	{
		return "android";
	}

	public static String getSDKVersion()
	{
		return SDK_VERSION;
	}

	public static String getUUID(Context context)
	{
		// When ANDROID_ID is available it is returned directly and never stored under uuid.
		return keptID(context, "uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getUUID2(Context context)
	{
		// No device value is passed, so this and the next three getters always answer a stored
		// random UUID.
		return keptID(context, "uuid2", null);
	}

	public static String getRRFastLoginID(Context context)
	{
		return keptID(context, "fastloginid", null);
	}

	public static String getIDFV(Context context)
	{
		return keptID(context, "idfv", null);
	}

	public static String getIDFA(Context context)
	{
		return keptID(context, "idfa", null);
	}

	public static String getIMEI(Context context)
	{
		String imei = null;
		try
		{
			// Only a SecurityException is caught; keptID's fallback covers both a refusal and a
			// null id.
			imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch (SecurityException e)
		{
			// Newer systems keep it from apps.
		}
		return keptID(context, "imei", imei);
	}

	public static String getMac(Context context)
	{
		WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return keptID(context, "mac", wifi.getConnectionInfo().getMacAddress());
	}

	// The active network's type name, or "none".
	public static String getConnectInfo(Context context)
	{
		NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null NetworkInfo means no network is active.
		return null == info ? "none" : info.getTypeName();
	}

	// "1" where an su binary is found.
	public static String isJailBroken()
	{
		for (String path : new String[] { "/system/bin/su", "/system/xbin/su", "/sbin/su" })
		{
			if (new File(path).exists())
			{
				return "1";
			}
		}
		return "0";
	}

	public static String getAppVersion(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	// The app id that was set, else the package name.
	public static String getAppID(Context context)
	{
		// Unlike the getters below, this has a non-null default.
		return getPreferences(context).getString("appid", context.getPackageName());
	}

	public static String getGameID(Context context)
	{
		// These answer null until the matching setter on the service has stored a value.
		return getPreferences(context).getString("gameid", null);
	}

	public static String getDomain(Context context)
	{
		return getPreferences(context).getString("domain", null);
	}

	public static String getF(Context context)
	{
		return getPreferences(context).getString("f", null);
	}
}
