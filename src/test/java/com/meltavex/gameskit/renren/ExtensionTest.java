/*
 * Drives the AIR extension's function map as an AIR app would, under Robolectric, against the
 * local report server that TestSupport starts. Each test creates a fresh extension context bound
 * to a built activity and calls functions by name. It then checks the returned FREObjects, the
 * logs, or the status events the context records. Report tests wait for the asynchronous status
 * event, whose code is GAMESKIT_REPORT_SUCCESS_RENREN or GAMESKIT_REPORT_FAILURE_RENREN. The
 * event's text is split on '#' into type, server answer and URL.
 */
package com.meltavex.gameskit.renren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obnonex.kingslots.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** The AIR extension, with the test in the AIR runtime's part. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

    private Activity activity;
    private FREContext context;
    private Map<String, FREFunction> functions;

    @Before
    public void createContext() throws Exception {
        // Started before every test so each report has a server to answer it.
        TestSupport.startReportServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RenRenGamesKitExtension extension = new RenRenGamesKitExtension();
        extension.initialize();
        // setActivity must follow createContext and come before any function that needs a Context.
        context = extension.createContext("");
        context.setActivity(activity);
        functions = context.getFunctions();
    }

    private FREObject call(String name, FREObject... args) {
        return functions.get(name).call(context, args);
    }

    private String text(String name) {
        return call(name).getAsString();
    }

    /**
     * Turns alternating keys and values into an array of two-element arrays, so
     * ("uid","u1","rid","r1") becomes [[uid,u1],[rid,r1]]. An odd trailing key is dropped.
     */
    private static FREArray pairs(String... keysAndValues) throws Exception {
        FREObject[] pairs = new FREObject[keysAndValues.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = FREArray.newArray(FREObject.newObject(keysAndValues[2 * i]), FREObject.newObject(keysAndValues[2 * i + 1]));
        }
        return FREArray.newArray(pairs);
    }

    // The one status event that the report ends in.
    private String[] statusEvent() throws Exception {
        // Waits for the background report thread and the main-thread callback, then requires
        // exactly one event, so a duplicate delivery fails the test.
        TestSupport.waitFor(() -> !context.statusEvents.isEmpty());
        assertEquals(1, context.statusEvents.size());
        return context.statusEvents.get(0);
    }

    @Test
    public void initAnswersThroughFunctionMap() {
        // Pins the number of registered functions; adding or removing one means updating this
        // count.
        assertEquals(34, functions.size());
        // INIT answers the text "null" rather than a null object.
        assertEquals("null", text("GamesKitRENREN_INIT"));
    }

    @Test
    public void infoGettersAnswerDeviceAndAppValues() {
        assertEquals(Build.DEVICE, text("GamesKitRENREN_getDeviceType"));
        assertEquals(Build.VERSION.RELEASE, text("GamesKitRENREN_getDeviceVersion"));
        assertEquals("android", text("GamesKitRENREN_getAppType"));
        assertEquals(Build.MODEL, text("GamesKitRENREN_getDetailDeviceType"));
        // Expects none of the checked su paths to exist where the test runs.
        assertEquals("0", text("GamesKitRENREN_isJailBroken"));
        assertEquals("1.0", text("GamesKitRENREN_getAppVersion"));
        // With no app id set, the getter falls back to the package name.
        assertEquals(activity.getPackageName(), text("GamesKitRENREN_getAppID"));
        assertEquals("1.0", text("GamesKitRENREN_getSDKVersion"));
        assertEquals(0, call("GamesKitRENREN_getDevelopMode").getAsInt());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(connectivity.getActiveNetworkInfo().getTypeName(), text("GamesKitRENREN_getConnectType"));
        // Clearing the shadow's active network makes the getter answer "none".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("none", text("GamesKitRENREN_getConnectType"));
        // identifiers that the device doesn't give are made once and kept
        for (String id : new String[] { "GamesKitRENREN_getUUID1", "GamesKitRENREN_getUUID2", "GamesKitANERENREN_getRRFastLoginID",
                "GamesKitANERENREN_getIDFV", "GamesKitANERENREN_getIDFA", "GamesKitRENREN_getIMEI", "GamesKitRENREN_getMAC" }) {
            String value = text(id);
            // Each id must be non-empty, not the text "null", and the same on a second call, which
            // shows the kept value was stored.
            assertFalse(id, value.isEmpty() || value.equals("null"));
            assertEquals(id, value, text(id));
        }
        // Separate keys hold separate random values.
        assertFalse(text("GamesKitRENREN_getUUID2").equals(text("GamesKitANERENREN_getIDFA")));
    }

    @Test
    public void settersAreReadBackByGettersAndDeactivateReport() throws Exception {
        call("GamesKitRENREN_setGameID", FREObject.newObject("g7"));
        call("GamesKitRENREN_setDomain", FREObject.newObject("d7"));
        call("GamesKitRENREN_setF", FREObject.newObject("f7"));
        call("GamesKitRENREN_setAppID", FREObject.newObject("a7"));
        call("GamesKitRENREN_setDevelopMode", FREObject.newObject(1));
        call("GamesKitRENREN_setVersionID", FREObject.newObject("v7"));
        call("GamesKitRENREN_setUserID", FREObject.newObject("u7"));
        call("GamesKitRENREN_setRoleID", FREObject.newObject("r7"));
        call("GamesKitRENREN_setPlatformID", FREObject.newObject("p7"));
        assertEquals("g7", text("GamesKitRENREN_getGameID"));
        assertEquals("d7", text("GamesKitRENREN_getDomain"));
        assertEquals("f7", text("GamesKitRENREN_getF"));
        assertEquals("a7", text("GamesKitRENREN_getAppID"));
        assertEquals(1, call("GamesKitRENREN_getDevelopMode").getAsInt());

        // Deactivate takes no arguments and reads every value from the stored settings, which is
        // why all the setters run first.
        call("GamesKitRENREN_reportDeactivateEvent");
        String[] event = statusEvent();
        assertEquals("GAMESKIT_REPORT_SUCCESS_RENREN", event[0]);
        // The event text starts with the type, then '#', then the server's answer.
        assertTrue(event[1], event[1].startsWith("deactivate#recorded deactivate "));
        for (String param : new String[] { "gameid=g7", "domain=d7", "f=f7", "appid=a7", "versionid=v7", "uid=u7", "rid=r7",
                "platformid=p7", "developmode=1" }) {
            assertTrue(param, event[1].contains(param));
        }
    }

    @Test
    public void printLogLogsFirstArgument() throws Exception {
        call("GamesKitRENREN_printLog", FREObject.newObject("hello air"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("anesdk.renren.gameskit.sdk.debug");
        // Checks the newest entry under the SDK's log tag.
        assertEquals("hello air", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void activateReportEndsInSuccessEvent() throws Exception {
        // Only the given keys precede the device fields, in the given order, as the server's echo
        // of the map shows.
        call("GamesKitRENREN_reportActivateEvent", pairs("gameid", "7", "f", "a", "versionid", "1.0"));
        String[] event = statusEvent();
        assertEquals("GAMESKIT_REPORT_SUCCESS_RENREN", event[0]);
        String[] parts = event[1].split("#");
        assertEquals("activate", parts[0]);
        assertTrue(parts[1].startsWith("recorded activate {gameid=7, f=a, versionid=1.0, uuid="));
        // The URL keeps that order, with the device fields following from uuid on.
        assertTrue(parts[2].startsWith("http://localhost:8089/report/activate?gameid=7&f=a&versionid=1.0&uuid="));
    }

    @Test
    public void loginReportEndsInSuccessEvent() throws Exception {
        call("GamesKitRENREN_reportLoginEvent", pairs("uid", "u1", "rid", "r1", "gameid", "7", "platformid", "p1"));
        String[] event = statusEvent();
        assertEquals("GAMESKIT_REPORT_SUCCESS_RENREN", event[0]);
        assertTrue(event[1].startsWith("login#recorded login {uid=u1, rid=r1, gameid=7, platformid=p1, "));
    }

    @Test
    public void refusedReportEndsInFailureEvent() throws Exception {
        // Without gameid the server answers 400. The item carries the HTTP error, and the failure
        // event still includes the URL that was built.
        call("GamesKitRENREN_reportActivateEvent", pairs("f", "a"));
        String[] event = statusEvent();
        assertEquals("GAMESKIT_REPORT_FAILURE_RENREN", event[0]);
        assertTrue(event[1], event[1].startsWith("activate#HTTP 400 missing gameid#http://localhost:8089/report/activate?f=a&"));
    }
}
