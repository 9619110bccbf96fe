/*
 * Runs on the Looper given at construction and acts on the what codes posted by JavaJniLibs. Store
 * requests 1 to 3 go to IapModule or AmazonIapManager according to Channel.channelID. Codes 5 and
 * 6 manage one progress dialog, 4 shows an alert from a DialogMessage, 8 opens a URL, and 9 to 11
 * go to RenRenGamesKitManager. Code 12 copies assets and then notifies native code. setActivity
 * must be called before the first message, because every message dereferences activity.
 */
package com.miviza.iamslots;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obnonex.kingslots.android.iamslots;

public class MessageHandler extends Handler {

	private ProgressDialog progressDialog = null;
	private iamslots activity;

	public void setActivity(iamslots activity) {
		this.activity = activity;
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Both store modules are fetched for every message, even for codes that never use them.
		IapModule iapModule = activity.getIapModule();
		AmazonIapManager amazonIapModule = activity.getAmazonIapManager();
		switch (msg.what) {
		case 1:
			String jsonProductIDs = msg.getData().getString("jsonId");
			try {
				// Any channel other than 1 or 2 drops the request. Exceptions are printed and not
				// rethrown, so the caller gets no failure signal.
				if (1 == Channel.channelID) {
					iapModule.fetchAllProducts(jsonProductIDs);
				} else if (2 == Channel.channelID) {
					amazonIapModule.fetchAllProducts(jsonProductIDs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			String productID = msg.getData().getString("productID");
			String payload = msg.getData().getString("payload");
			try {
				if (1 == Channel.channelID) {
					iapModule.purchaseProduct(productID,payload);
				} else if (2 == Channel.channelID) {
					amazonIapModule.purchaseProduct(productID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			String jsonPurchase = msg.getData().getString("jsonPurchase");
			try {
				if (1 == Channel.channelID) {
					iapModule.consumePurchase(jsonPurchase);
				} else if (2 == Channel.channelID) {
					amazonIapModule.consumePurchase(jsonPurchase);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			// Hiding first sets the field to null, so showProgressDialog_ always builds a new
			// dialog here.
			hideProgressDialog_();
			showProgressDialog_();
			break;
		case 6:
			hideProgressDialog_();
			break;
		case 4:
			// msg.obj must be a DialogMessage; any other object throws ClassCastException on the
			// handler thread.
			showDialog(((DialogMessage) msg.obj).title,
					((DialogMessage) msg.obj).message);
			break;
		case 8:
			String url = msg.getData().getString("url");
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// If no installed app can handle the intent, startActivity throws
			// ActivityNotFoundException, and nothing here catches it.
			activity.startActivity(it);
			break;
		case 9:
			RenRenGamesKitManager.instance().initAneData();
			break;
		case 10:

			String userid = msg.getData().getString("userid");
			String roleid = msg.getData().getString("roleid");
			String gameid = msg.getData().getString("gameid");
			String platformid = msg.getData().getString("platformid");
			RenRenGamesKitManager.instance().reportLoginEvent(userid, roleid,
					gameid, platformid);
			break;
		case 11:

			String gameid2 = msg.getData().getString("gameid");
			String f = msg.getData().getString("f");
			String domain = msg.getData().getString("domain");
			String appid = msg.getData().getString("appid");
			String versionid = msg.getData().getString("versionid");
			RenRenGamesKitManager.instance().reportActivateEvent(gameid2, f,
					domain, appid, versionid);
			break;
		case 12:
			PackageManager manager = activity.getPackageManager();
			String tempPackageName = activity.getPackageName();
			// Stays empty if the lookup fails, and the destination then becomes
			// "/data/data//Application Support/".
			String packageName = "";

			try {
				PackageInfo pInfo = manager.getPackageInfo(tempPackageName, 0);
				packageName = pInfo.packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			String assetRes = "OUT";
			Utility.CopyAssets(activity,assetRes,"/data/data/"+packageName+"/Application Support/"+packageName);
			
			// Runs right after CopyAssets returns, on this handler's thread.
			JavaJniLibs.nativeCopyAssetResCompleted();
			break;
		}
	}

	private void showProgressDialog_() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);

			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

		} else {
			progressDialog.show();
		}
	}

	public boolean isProgressHUDShow() {
		// Reports true whenever a dialog object is held, from handling 5 until 6, without checking
		// isShowing().
		return progressDialog == null ? false : true;
	}

	private void hideProgressDialog_() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showDialog(String title, String message) {
		Dialog dialog = new AlertDialog.Builder(activity).setTitle(title)
				.setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					// The empty listener leaves only the dialog's default dismiss-on-click
					// behaviour.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dialog.show();
	}
}
