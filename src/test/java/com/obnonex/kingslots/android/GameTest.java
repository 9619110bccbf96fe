/*
 * Checks the game activity's side of JavaJniLibs: the bundle and device values sent to native at
 * start, the progress dialog, URL opening, reports, the asset copy, value getters and preferences.
 * What the native side received is read back with nativeValue. launchGame clears those values
 * first, so each test sees only what its own launch and calls sent. Work that the calls post to
 * the main looper is run by idle before asserting.
 */
package com.obnonex.kingslots.android;

import static com.obnonex.kingslots.android.TestSupport.nativeValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.meltavex.gameskit.renren.RenRenGamesKitHttpRequestItem;
import com.meltavex.gameskit.renren.RenRenGamesKitHttpService;
import com.meltavex.gameskit.renren.RenRenGamesKitNetworkCallback;
import com.meltavex.gameskit.renren.RenRenGamesKitUtil;
import com.miviza.iamslots.Channel;
import com.miviza.iamslots.JavaJniLibs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The game as native code drives it, through JavaJniLibs. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private iamslots game;

    @Before
    public void launch() {
        game = TestSupport.launchGame().get();
    }

    @After
    public void resetChannel() {
        // The Google expectations of "Google Play" and iap type "1" hold only on channel 1;
        // valueGettersAnswerDeviceValues switches to 2.
        Channel.channelID = 1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startHandsBundleAndDeviceValuesToNativeSide() {
        assertEquals("1.0", nativeValue("nativeSetBundleVersion"));
        assertEquals(game.getPackageName(), nativeValue("nativeSetBundleName"));
        assertEquals(RenRenGamesKitUtil.getMac(game), nativeValue("nativeSetMAC"));
        assertEquals(RenRenGamesKitUtil.getUUID(game), nativeValue("nativeSetUUID"));
        assertEquals(Build.DEVICE, nativeValue("nativeSetDeviceType"));
        assertEquals(Build.MODEL, nativeValue("nativeSetDetailDeviceType"));
        assertEquals(Build.VERSION.RELEASE, nativeValue("nativeSetDeviceVersion"));
        assertEquals("1.0", nativeValue("nativeSetAppVersion"));
        assertEquals(game.getPackageName(), nativeValue("nativeSetAppID"));
        assertEquals("Google Play", nativeValue("nativeSetFValue"));
        assertEquals("1.0", nativeValue("nativeSetSDKVersion"));
        assertEquals("1", nativeValue("nativeSetIapType"));
        assertNotNull(game.getIapModule());
        assertNotNull(game.getAmazonIapManager());
        // The static activity reference points at the launched game.
        assertEquals(game, JavaJniLibs.activity);
    }

    @Test
    public void progressDialogShowsOnceAndHides() {
        JavaJniLibs.showProgressDialog();
        // A second show while one is up must not stack a second dialog.
        JavaJniLibs.showProgressDialog();
        idle();
        // Answers an int, 1 while the dialog shows and 0 after it is hidden.
        assertEquals(1, JavaJniLibs.isProcessDialogShow());
        int showing = 0;
        // getShownDialogs keeps every dialog ever shown, so only those still showing are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, showing);

        JavaJniLibs.hideProgressDialog();
        idle();
        assertEquals(0, JavaJniLibs.isProcessDialogShow());
        // The latest dialog is the progress dialog, now dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openURLStartsViewIntent() {
        JavaJniLibs.openURL("http://localhost/help");
        idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data string must be exactly the URL passed.
        assertEquals("http://localhost/help", started.getDataString());
    }

    @Test
    public void sendAneDataHandsValuesAgain() {
        // Clears two launch values so only sendAneData's own calls can set them again; otherwise
        // the assertions could pass on values from launch.
        System.clearProperty("game.nativeSetMAC");
        System.clearProperty("game.nativeSetIapType");
        JavaJniLibs.sendAneData();
        idle();
        assertEquals(RenRenGamesKitUtil.getMac(game), nativeValue("nativeSetMAC"));
        assertEquals("1", nativeValue("nativeSetIapType"));
    }

    @Test
    public void reportsReachReportServer() throws Exception {
        // Started once per JVM on port 8089; later calls do nothing.
        TestSupport.startReportServer();
        final List<RenRenGamesKitHttpRequestItem> answers = new ArrayList<>();
        // Both success and failure are collected, so waitFor counts answers whichever way each
        // request ends.
        RenRenGamesKitHttpService.getSharedInstance(null).setNetworkCallback(new RenRenGamesKitNetworkCallback() {
            public void onSuccess(RenRenGamesKitHttpRequestItem item) { answers.add(item); }
            public void onFailure(RenRenGamesKitHttpRequestItem item) { answers.add(item); }
            public boolean isValid() { return true; }
        });
        JavaJniLibs.reportLoginEvent("u1", "r1", "g1", "p1");
        JavaJniLibs.reportActivateEvent("g1", "f1", "d1", "a1", "v1");
        idle();
        // The two requests are answered off the main thread, so polling replaces a single idle.
        TestSupport.waitFor(() -> answers.size() == 2);
        for (RenRenGamesKitHttpRequestItem answer : answers) {
            assertNull(answer.getFailError());
            // ReportServer answers "recorded <type> <values>" with status 200, so the prefix shows
            // the report was accepted under its own type; the message is also the assertion text.
            assertTrue(answer.getSuccessMsg(), answer.getSuccessMsg().startsWith("recorded " + answer.getTheType()));
            // Both reports were given gameid g1, which the server requires.
            assertTrue(answer.getTheURL().contains("gameid=g1"));
        }
    }

    @Test
    public void copyAssetResCopiesOutFolderAndNotifies() throws Exception {
        File target = new File("/data/data/" + game.getPackageName() + "/Application Support/" + game.getPackageName());
        try {
            JavaJniLibs.copyAssetRes();
            idle();
            // The top-level file and the one under images show that nested folders are copied too.
            assertTrue(new File(target, "placeholder.png").isFile());
            assertTrue(new File(target, "images/placeholder.png").isFile());
            assertEquals("done", nativeValue("nativeCopyAssetResCompleted"));
        } finally {
            // Cleans up even when an assertion fails. Reverse order puts children before their
            // parents, so each folder is empty when it is deleted.
            File data = new File("/data/data/" + game.getPackageName());
            if (data.exists()) {
                Files.walk(data.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void valueGettersAnswerDeviceValues() throws Exception {
        assertEquals(RenRenGamesKitUtil.getIMEI(game), JavaJniLibs.getImei());
        assertEquals(RenRenGamesKitUtil.getUUID(game), JavaJniLibs.getUUID());
        assertEquals(game.getPackageName(), JavaJniLibs.getAppId());
        assertEquals(Build.VERSION.RELEASE, JavaJniLibs.getDeviceVersion());
        assertEquals(Build.MODEL, JavaJniLibs.getDetailDeviceType());
        assertEquals(Build.DEVICE, JavaJniLibs.getDeviceType());
        assertEquals("1.0", JavaJniLibs.getSDKVersion());
        assertEquals("Google Play", JavaJniLibs.getAppFValue());
        // The answer follows the channel at each call, so switching to 2 changes it at once.
        Channel.channelID = 2;
        assertEquals("Amazon Play", JavaJniLibs.getAppFValue());

        String mac = JavaJniLibs.getMac();
        assertEquals(RenRenGamesKitUtil.getMac(game), mac);
        // The MD5 of the MAC's default-charset bytes, made a positive BigInteger (signum 1) and
        // padded by %032x to 32 lowercase hex digits, so a leading zero byte such as 0x0a still
        // shows as "0a".
        byte[] digest = MessageDigest.getInstance("MD5").digest(mac.getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, digest)), JavaJniLibs.getMacMD5());
    }

    @Test
    public void helpersFormatMatchAndKeepPreferences() {
        // 1234567.89 rounds to 1234568, which is then grouped by commas into 1,234,568.
        assertEquals("1,234,568", JavaJniLibs.number2StringWithCommma(1234567.89));
        assertTrue(JavaJniLibs.isStringMatchedByRegex("abc123", "[a-z]+\\d+"));
        // The trailing '!' stops a match, so the whole string must match the pattern, not just a
        // part of it.
        assertFalse(JavaJniLibs.isStringMatchedByRegex("abc123!", "[a-z]+\\d+"));

        // A key never set answers false.
        assertFalse(JavaJniLibs.getBooleanValueInSharedPreferencesForKey("sound"));
        JavaJniLibs.setBooleanValueInSharedPreferences(true, "sound");
        assertTrue(JavaJniLibs.getBooleanValueInSharedPreferencesForKey("sound"));
        JavaJniLibs.removeValueInSharedPreferencesForKey("sound");
        assertFalse(JavaJniLibs.getBooleanValueInSharedPreferencesForKey("sound"));
    }
}
