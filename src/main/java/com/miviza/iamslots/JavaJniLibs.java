/*
 * Serves as a static bridge between native code and the Android side. The native methods hand app,
 * device and store values to native code. The Java-side request methods wrap each request in a
 * Message with a numeric what code and Bundle extras, then post it to the shared messageHandler,
 * so the real work runs later on that handler's looper. The device getters delegate to the
 * RenRenGamesKitManager singleton, and the preference helpers use the static activity. Both static
 * fields must be assigned before these methods are used.
 */
package com.miviza.iamslots;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaJniLibs {

    /**
     * Receives Channel.channelID from RenRenGamesKitManager.initAneData; elsewhere 1 selects
     * IapModule and 2 selects AmazonIapManager.
     */
    public static native void nativeSetIapType(int channelID);

    public static native void nativeSetAppID(String appID);

    public static native void nativeSetAppVersion(String appVer);

    public static native void nativeSetFValue(String f);

    public static native void nativeSetDeviceType(String deviceType);

    public static native void nativeSetDeviceVersion(String deviceVer);

    public static native void nativeSetDetailDeviceType(String type);

    public static native void nativeSetUUID(String uuid);

    public static native void nativeSetMAC(String mac);

    public static native void nativeSetSDKVersion(String sdkVesion);

    public static native void nativeFetchAllProductsCompleted(String jsonProducts);

    public static native void nativePurchaseProductCompleted(String jsonProduct);

    public static native void nativeConsumeProductCompleted(String jsonProduct);

    /**
     * Called by MessageHandler on its looper thread after the asset copy for what 12 returns, so
     * native code learns of completion asynchronously.
     */
    public static native void nativeCopyAssetResCompleted();

    public static native boolean nativeSetBundleVersion(String bundleVer);

    public static native boolean nativeSetBundleName(String bundleName);

    public static native boolean nativeCheckPurchase(String receipt);

    /**
     * Used as the Context for every SharedPreferences helper below; those helpers throw
     * NullPointerException until it is set.
     */
    public static Activity activity;

    /**
     * Created lazily by number2StringWithCommma on first use and reused after that.
     */
    private static NumberFormat numberFormatter;

    /**
     * Only prints to standard output; it has no other effect.
     */
    public static void jniCpp2Java(String iargs) {
        System.out.println("jniCpp2Java  java");
    }

    public static void openIMEKeyboard() {
        System.out.println("jniCpp2Java  openIMEKeyboard");
    }

    /**
     * Every request method dereferences this, so it must be set first. Sending only queues the
     * message, so each method returns before the handler acts.
     */
    public static MessageHandler messageHandler;

    /**
     * The "jsonId" key must match the key MessageHandler reads for what 1.
     */
    public static void fetchAllProducts(String jsonProductIDs) {
        System.out.println("fetchAllProducts  java");
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("jsonId", jsonProductIDs);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * The payload reaches only the channel 1 module; the channel 2 purchase call takes just the
     * product ID.
     */
    public static void purchaseProduct(String productID, String payload) {
        System.out.println("purchaseProduct  java");
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("productID", productID);
        bundle.putString("payload", payload);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * Sent as what 3. The handler reads "jsonPurchase" and routes it to the channel's store.
     */
    public static void consumePurchase(String jsonPurchase) {
        System.out.println("consumePurchase  java");
        Message msg = new Message();
        msg.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("jsonPurchase", jsonPurchase);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * Carries an empty bundle; for what 9 the handler calls RenRenGamesKitManager.initAneData,
     * which pushes the device and app values into native code.
     */
    public static void sendAneData() {
        System.out.println("sendAneData  java");
        Message msg = new Message();
        msg.what = 9;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * For what 12 the handler copies the "OUT" assets and then calls nativeCopyAssetResCompleted.
     */
    public static void copyAssetRes() {
        System.out.println("copyAssetRes  java");
        Message msg = new Message();
        msg.what = 12;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    public static String getImei() {
        // These getters rely on RenRenGamesKitManager.setActivity having been called for the
        // values that need a Context.
        return RenRenGamesKitManager.instance().getIMEI();
    }

    public static String getMac() {
        return RenRenGamesKitManager.instance().getMac();
    }

    public static String getAppId() {
        return RenRenGamesKitManager.instance().getAppID();
    }

    public static String getUUID() {
        return RenRenGamesKitManager.instance().getUUID();
    }

    public static String getAppFValue() {
        return RenRenGamesKitManager.instance().getAppFValue();
    }

    public static String getDeviceVersion() {
        return RenRenGamesKitManager.instance().getDeviceVersion();
    }

    public static String getDetailDeviceType() {
        return RenRenGamesKitManager.instance().getDetailDeviceType();
    }

    public static String getDeviceType() {
        return RenRenGamesKitManager.instance().getDeviceType();
    }

    public static String getSDKVersion() {
        return RenRenGamesKitManager.instance().getSDKVersion();
    }

    public static int getAppVersionCode() {
        // Fixed at 1 whatever version the installed package has.
        return 1;
    }

    /**
     * Show all the system information from Java SDK's android.os.Build.* and
     * System.getProperty(...).
     */
    protected static void printSystemInfo() {

        // Concatenates the fields into one multi-line string and logs it at debug level under an
        // empty tag.
        String infos = "Debug-infos:";
        infos += "\n OS Version: " + System.getProperty("os.version") + "("
                + android.os.Build.VERSION.INCREMENTAL + ")";
        infos += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
        infos += "\n Device: " + android.os.Build.DEVICE;
        infos += "\n Model (and Product): " + android.os.Build.MODEL + " ("
                + android.os.Build.PRODUCT + ")";

        Log.d("", infos);
    }

    public static String number2StringWithCommma(double number) {
        // The pattern allows no fraction digits and DecimalFormat rounds half-even, so 1234567.6
        // becomes "1,234,568" and 2.5 becomes "2". The grouping separator follows the default
        // locale.
        if (null == numberFormatter) {
            numberFormatter = new DecimalFormat("###,###,###");
        }
        return numberFormatter.format(number);
    }

    public static void showProgressDialog() {
        Message msg = new Message();
        // The handler dismisses any current dialog before showing a new one, so repeated calls
        // never stack dialogs.
        msg.what = 5;
        msg.obj = null;
        messageHandler.sendMessage(msg);
    }

    public static int isProcessDialogShow() {
        // The handler's field changes only when a queued message is handled, so a call just after
        // showProgressDialog can still return 0.
        return messageHandler.isProgressHUDShow() ? 1 : 0;
    }

    public static void hideProgressDialog() {
        Message msg = new Message();
        // Dismisses the dialog and drops the handler's reference to it, so isProcessDialogShow
        // returns 0 after this is handled.
        msg.what = 6;
        msg.obj = null;
        messageHandler.sendMessage(msg);
    }

    // 浏览网页
    public static void openURL(String url) {
        System.out.println("java openURL:" + url);
        Message msg = new Message();
        // The handler parses the string into a Uri and starts an ACTION_VIEW intent with it.
        msg.what = 8;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    public static void reportLoginEvent(String userid, String roleid,
                                        String gameid, String platformid) {
        Message msg = new Message();
        // The four values travel under the same keys the handler reads for what 10 and go on to
        // the kit's HTTP service.
        msg.what = 10;
        Bundle bundle = new Bundle();
        bundle.putString("userid", userid);
        bundle.putString("roleid", roleid);
        bundle.putString("gameid", gameid);
        bundle.putString("platformid", platformid);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    public static void reportActivateEvent(String gameid, String f,
                                           String domain, String appid, String versionid) {
        Message msg = new Message();
        // Handled as what 11, which forwards the five values in this order to reportActivateEvent.
        msg.what = 11;
        Bundle bundle = new Bundle();
        bundle.putString("gameid", gameid);
        bundle.putString("f", f);
        bundle.putString("domain", domain);
        bundle.putString("appid", appid);
        bundle.putString("versionid", versionid);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    public static boolean isStringMatchedByRegex(String string, String regex) {
        // The pattern is compiled on every call, and an invalid regex throws
        // PatternSyntaxException. matches() needs the whole string to match, so "abc" with "b"
        // returns false.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /*------------- android preference util kit  -----------------*/
    public static boolean getBooleanValueInSharedPreferencesForKey(String key) {
        // The private "Main" file is shared by all three helpers. A missing key reads as false.
        SharedPreferences prefs = activity.getSharedPreferences("Main", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);

    }

    public static void setBooleanValueInSharedPreferences(boolean isTrue,
                                                          String key) {
        // Our preferences resource is going to be "Main"
        SharedPreferences prefs = activity.getSharedPreferences("Main", Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread; its success flag is discarded.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, isTrue);
        edit.commit();

    }

    public static void removeValueInSharedPreferencesForKey(String key) {
        // Our preferences resource is going to be "Main"
        SharedPreferences prefs = activity.getSharedPreferences("Main", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Once removed, getBooleanValueInSharedPreferencesForKey returns the default false for
        // this key.
        edit.remove(key);
        edit.commit();

    }

    public static String getMacMD5() throws Exception {
        // The raw address is logged before hashing. A null address makes md5 throw when it calls
        // getBytes.
        String mac = getMac();
        Log.d(">>>>", "MAC Address : " + mac);
        return md5(mac);
    }

    protected static String md5(String string) throws Exception {
        // The string is encoded with the platform default charset. The result is always 32
        // lowercase hex characters, two for each of the 16 digest bytes.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(string.getBytes());
        byte[] digest = md.digest();

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF treats the byte as unsigned, so -1 becomes "ff" rather than
            // "ffffffff"; 0x100 keeps the leading zero, so 10 becomes "0a".
            result.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
        }

        return result.toString();
    }
}
