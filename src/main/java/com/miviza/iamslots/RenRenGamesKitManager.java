/*
 * Holds one lazily created instance that wraps the RenRenGamesKitUtil queries and the
 * RenRenGamesKitHttpService reports around a stored Activity. initAneData gathers the values and
 * pushes them into native code through JavaJniLibs. setActivity must be called before any method
 * that passes activity on.
 */
package com.miviza.iamslots;

import android.app.Activity;

import com.meltavex.gameskit.renren.RenRenGamesKitHttpService;
import com.meltavex.gameskit.renren.RenRenGamesKitUtil;

public class RenRenGamesKitManager {
	private Activity activity;

	public void initAneData() {
		// Each value is read through instance(), which is this object when the method is reached
		// through the singleton. The channel ID is sent last.
		JavaJniLibs.nativeSetMAC(RenRenGamesKitManager.instance().getMac());
		JavaJniLibs.nativeSetUUID(RenRenGamesKitManager.instance().getUUID());
		JavaJniLibs.nativeSetDeviceVersion(RenRenGamesKitManager.instance().getDeviceVersion());
		JavaJniLibs.nativeSetDeviceType(RenRenGamesKitManager.instance().getDeviceType());
		JavaJniLibs.nativeSetAppVersion(RenRenGamesKitManager.instance().getAppVersion());
		JavaJniLibs.nativeSetAppID(RenRenGamesKitManager.instance().getAppID());
		JavaJniLibs.nativeSetFValue(RenRenGamesKitManager.instance().getAppFValue());
		JavaJniLibs.nativeSetDetailDeviceType(RenRenGamesKitManager.instance().getDetailDeviceType());
		JavaJniLibs.nativeSetSDKVersion(RenRenGamesKitManager.instance().getSDKVersion());
		JavaJniLibs.nativeSetIapType(Channel.channelID);
	}
	
	private static RenRenGamesKitManager instance;

	/**
	 * The first call creates an instance with no activity, which stays unset until setActivity is
	 * called.
	 */
	public static RenRenGamesKitManager instance() {
		if (instance == null) {
			instance = new RenRenGamesKitManager();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void reportLoginEvent(String userid, String roleid, String gameid,
			String platformid) {
		// Looks up the shared HTTP service with the stored activity on every report.
		RenRenGamesKitHttpService.getSharedInstance(activity)
				.reportLoginEvent(userid, roleid, gameid, platformid);
	}

	public void reportActivateEvent(String gameid, String f, String domain,
			String appid, String versionid) {
		RenRenGamesKitHttpService.getSharedInstance(activity)
				.reportActivateEvent(gameid, f, domain, appid, versionid);
	}

	public String getUUID() {
		return RenRenGamesKitUtil.getUUID(activity);
	}

	public String getMac() {
		return RenRenGamesKitUtil.getMac(activity);
	}

	public String getIMEI() {
		return RenRenGamesKitUtil.getIMEI(activity);
	}

	public String getAppType() {
		return RenRenGamesKitUtil.getAppType();
	}

	public String getDeviceType() {
		return RenRenGamesKitUtil.getDeviceType();
	}

	public String getDeviceVersion() {
		return RenRenGamesKitUtil.getDeviceVersion();
	}
	
	public String getConnectType() {
		return RenRenGamesKitUtil.getConnectInfo(activity);
	}
	
	public String getDetailDeviceType() {
		return RenRenGamesKitUtil.getDetailDeviceType();
	}
	
	public String getAppVersion() {
		return RenRenGamesKitUtil.getAppVersion(activity);
	}
	public String getAppID() {
		return RenRenGamesKitUtil.getAppID(activity);
	}

	public String getSDKVersion() {
		return RenRenGamesKitUtil.getSDKVersion();
	}
	public String getAppFValue(){
		// Channel 1 gives "Google Play" and 2 gives "Amazon Play". Any other value, such as 3,
		// falls through to "Google Play".
		if(1 == Channel.channelID){
			return "Google Play";
		}else if(2 == Channel.channelID){
			return "Amazon Play";
		}
		return "Google Play";
	};
}
