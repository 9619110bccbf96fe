/*
 * Builds one GET request per report from a parameter map, sends it on a new thread, and hands the
 * resulting RenRenGamesKitHttpRequestItem to the registered callback on the main thread. The
 * setters write to the shared SDK preferences, which onAppEnterForeground and RenRenGamesKitUtil
 * read back. Every method therefore needs getSharedInstance to have been given a non-null context
 * first. The public report methods fill a LinkedHashMap whose insertion order becomes the query
 * order; report appends the device values, send builds the URL and sorts the answer into success
 * or failure, and read drains the response body.
 */
package com.meltavex.gameskit.renren;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the reports to the report server named by the manifest's meta-data RenRenGamesKitReportURL,
 * one HTTP request each, off the main thread, and keeps the settings that the reports carry.
 */
public class RenRenGamesKitHttpService
{
	/**
	 * Created lazily under the class lock; its context is replaced by every later non-null
	 * context.
	 */
	private static RenRenGamesKitHttpService sharedInstance;

	private Context context;
	/**
	 * Read on the main thread when each result is delivered; while null, outcomes are dropped.
	 */
	private RenRenGamesKitNetworkCallback networkCallback;

	/**
	 * The one service; a later call may pass null and gets the same one.
	 */
	public static synchronized RenRenGamesKitHttpService getSharedInstance(Context context)
	{
		if (null == sharedInstance)
		{
			sharedInstance = new RenRenGamesKitHttpService();
		}
		if (null != context)
		{
			// Keeping the application context means the singleton never holds on to an activity
			// passed in.
			sharedInstance.context = context.getApplicationContext();
		}
		return sharedInstance;
	}

	public void setNetworkCallback(RenRenGamesKitNetworkCallback networkCallback)
	{
		this.networkCallback = networkCallback;
	}

	private void store(String key, String value)
	{
		// commit writes synchronously, so a report started right after a setter already sees the
		// new value.
		RenRenGamesKitUtil.getPreferences(context).edit().putString(key, value).commit();
	}

	public void setGameID(String gameID)
	{
		store("gameid", gameID);
	}

	public void setDomain(String domain)
	{
		store("domain", domain);
	}

	public void setF(String f)
	{
		store("f", f);
	}

	public void setAppID(String appID)
	{
		store("appid", appID);
	}

	public void setVersionID(String versionID)
	{
		store("versionid", versionID);
	}

	public void setUserID(String userID)
	{
		store("uid", userID);
	}

	public void setRoleID(String roleID)
	{
		store("rid", roleID);
	}

	public void setPlatformID(String platformID)
	{
		store("platformid", platformID);
	}

	public void setDevelopMode(int developMode)
	{
		RenRenGamesKitUtil.getPreferences(context).edit().putInt("developmode", developMode).commit();
	}

	/**
	 * Uses the context passed in rather than the stored one; answers 0 when develop mode was never
	 * set.
	 */
	public int getDevelopMode(Context context)
	{
		return RenRenGamesKitUtil.getPreferences(context).getInt("developmode", 0);
	}

	public void reportActivateEvent(String gameid, String f, String domain, String appid, String versionid)
	{
		// Only these five keys precede the device fields; any null value among them is left out of
		// the URL.
		report("activate", activateParams(gameid, f, domain, appid, versionid));
	}

	public void reportLoginEvent(String uid, String rid, String gameid, String platformid)
	{
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("rid", rid);
		params.put("gameid", gameid);
		params.put("platformid", platformid);
		// The query order is therefore uid, rid, gameid, platformid, followed by the device
		// fields.
		report("login", params);
	}

	/**
	 * Reports activate (true) or deactivate (false) with the stored settings.
	 */
	public void onAppEnterForeground(boolean foreground)
	{
		// Game id, f and domain may be null here, and the app id falls back to the package name.
		// With nothing set, the URL carries only appid and the device fields.
		SharedPreferences preferences = RenRenGamesKitUtil.getPreferences(context);
		Map<String, String> params = activateParams(RenRenGamesKitUtil.getGameID(context), RenRenGamesKitUtil.getF(context),
				RenRenGamesKitUtil.getDomain(context), RenRenGamesKitUtil.getAppID(context), preferences.getString("versionid", null));
		// These come straight from preferences and are null, and so omitted, until their setters
		// have run.
		params.put("uid", preferences.getString("uid", null));
		params.put("rid", preferences.getString("rid", null));
		params.put("platformid", preferences.getString("platformid", null));
		report(foreground ? "activate" : "deactivate", params);
	}

	private Map<String, String> activateParams(String gameid, String f, String domain, String appid, String versionid)
	{
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("gameid", gameid);
		params.put("f", f);
		params.put("domain", domain);
		params.put("appid", appid);
		params.put("versionid", versionid);
		return params;
	}

	// Adds the device's identifiers and the develop mode, then sends on a thread of its own.
	private void report(String type, final Map<String, String> params)
	{
		// The device fields are added after the caller's keys, so they come last in the query; a
		// caller key with the same name is overwritten here.
		params.put("uuid", RenRenGamesKitUtil.getUUID(context));
		params.put("mac", RenRenGamesKitUtil.getMac(context));
		params.put("imei", RenRenGamesKitUtil.getIMEI(context));
		params.put("devicetype", RenRenGamesKitUtil.getDeviceType());
		params.put("deviceversion", RenRenGamesKitUtil.getDeviceVersion());
		params.put("sdkversion", RenRenGamesKitUtil.getSDKVersion());
		// Sent as text, for example "0" by default or "1" after setDevelopMode(1).
		params.put("developmode", String.valueOf(getDevelopMode(context)));
		final RenRenGamesKitHttpRequestItem item = new RenRenGamesKitHttpRequestItem(type);
		// Captured now, so the thread uses the context current at report time even if
		// getSharedInstance replaces it later.
		final Context appContext = context;
		// Each report gets its own thread, so several reports may finish and call back in any
		// order.
		new Thread(new Runnable()
		{
			public void run()
			{
				send(appContext, item, params);
			}
		}).start();
	}

	private void send(Context appContext, final RenRenGamesKitHttpRequestItem item, Map<String, String> params)
	{
		try
		{
			// A missing meta-data entry makes this throw, which ends in onFailure carrying that
			// exception. A base of ".../report" gives ".../report/activate".
			StringBuilder url = new StringBuilder(appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("RenRenGamesKitReportURL")).append('/').append(item.theType);
			// The first non-null parameter gets '?' and the rest get '&'. For example gameid=7,
			// f=null, domain=d gives "?gameid=7&domain=d".
			char separator = '?';
			for (Map.Entry<String, String> param : params.entrySet())
			{
				if (null != param.getValue())
				{
					// Values are URL-encoded as UTF-8; keys are appended as they are.
					url.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					separator = '&';
				}
			}
			// Stored before connecting, so a failure item still shows which URL was tried.
			item.theURL = url.toString();
			HttpURLConnection connection = (HttpURLConnection)new URL(item.theURL).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int status = connection.getResponseCode();
			// Statuses below 400 are read from the input stream and the rest from the error
			// stream; a null error stream reads as "".
			String answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			connection.disconnect();
			// Only 200 counts as success. Any other status becomes a failure such as "HTTP 400
			// missing gameid", carrying the body.
			if (HttpURLConnection.HTTP_OK == status)
			{
				item.successMsg = answer;
			}
			else
			{
				item.failError = new IOException("HTTP " + status + " " + answer);
			}
		}
		catch (Exception e)
		{
			// Meta-data, encoding and network exceptions all end here, leaving successMsg null.
			item.failError = e;
		}

		// networkCallback is read at delivery time on the main looper, so a callback set after the
		// report started still receives the outcome.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (null != networkCallback && networkCallback.isValid())
				{
					if (null == item.failError)
					{
						networkCallback.onSuccess(item);
					}
					else
					{
						networkCallback.onFailure(item);
					}
				}
			}
		});
	}

	/**
	 * A null stream yields an empty string, and the body is always decoded as UTF-8 whatever the
	 * response declares.
	 */
	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (null != in)
		{
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			in.close();
		}
		return out.toString("UTF-8");
	}
}
