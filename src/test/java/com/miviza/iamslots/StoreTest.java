/*
 * Drives the in-app purchase paths the way the native side does, through JavaJniLibs: fetching
 * products, buying, consuming twice, and the Amazon channel. Each test makes a JavaJniLibs call,
 * runs the main looper so the posted work finishes, then parses the JSON that nativeValue reports
 * as last received. Robolectric records started activities without running them, so the tests
 * build PurchaseActivity by hand and hand its result back to the game. The billing catalogue, the
 * paying flag and Channel.channelID are static and outlive a test, so they are set before launch
 * and reset afterwards.
 */
package com.miviza.iamslots;

import static com.obnonex.kingslots.android.TestSupport.nativeValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.obnonex.kingslots.android.TestSupport;
import com.obnonex.kingslots.android.iamslots;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stores as native code drives them, through JavaJniLibs. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Kept beside the game so that destroyReleasesGoogleModule can drive the lifecycle through to
     * destroy.
     */
    private ActivityController<iamslots> controller;
    private iamslots game;

    @Before
    public void launch() throws Exception {
        // The catalogue is static and keyed by id, so adding coins100 again in each test only
        // replaces the same entry.
        InAppBillingService.addProduct("coins100", "100 coins", "$0.99");
        controller = TestSupport.launchGame();
        game = controller.get();
    }

    @After
    public void reset() {
        // Channel 1 is the Google channel the other tests expect;
        // amazonAnswersFailedWithoutAppstore switches to 2.
        Channel.channelID = 1;
        // A paying flag left true would make the unpaid test receive a sold purchase.
        InAppBillingService.setPaying(false);
    }

    private static void idle() {
        // JavaJniLibs calls post their work to the main looper, and nothing reaches the native
        // side until it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Google Play's purchase screen answers, and its result comes back to the game.
    private void answerPurchaseScreen() {
        // Null when the game started nothing for a result, so request.intent would then throw.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // create() runs onCreate, where the screen picks its result from the static paying flag
        // and finishes.
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, request.intent).create().get();
        // The result goes back under the request the game made, so the game's own activity-result
        // handling processes it.
        shadowOf(game).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs the answer the game posts to the native side.
        idle();
    }

    private static void assertAlertShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The null check comes first so that a missing dialog fails the assertion instead of
        // throwing.
        assertTrue(alert != null && alert.isShowing());
    }

    @Test
    public void googleFetchAnswersOfferedProducts() throws Exception {
        // "unknown" is not in the catalogue, so only one of the two ids comes back.
        JavaJniLibs.fetchAllProducts("[\"coins100\",\"unknown\"]");
        idle();
        // The game answers with id, title and price, not with the catalogue's productId key.
        JSONArray products = new JSONArray(nativeValue("nativeFetchAllProductsCompleted"));
        assertEquals(1, products.length());
        assertEquals("coins100", products.getJSONObject(0).getString("id"));
        assertEquals("100 coins", products.getJSONObject(0).getString("title"));
        assertEquals("$0.99", products.getJSONObject(0).getString("price"));
    }

    @Test
    public void googleUnpaidPurchaseFailsWithAlert() throws Exception {
        // Paying is off by default, so the screen answers RESULT_CANCELED.
        JavaJniLibs.purchaseProduct("coins100", "payload1");
        idle();
        answerPurchaseScreen();
        JSONObject purchase = new JSONObject(nativeValue("nativePurchaseProductCompleted"));
        assertFalse(purchase.getBoolean("success"));
        assertEquals("coins100", purchase.getString("productId"));
        assertAlertShown();
    }

    @Test
    public void googlePaidPurchaseIsConsumedOnce() throws Exception {
        InAppBillingService.setPaying(true);
        JavaJniLibs.purchaseProduct("coins100", "payload1");
        idle();
        answerPurchaseScreen();
        // The raw JSON is kept because consumePurchase takes the same string back.
        String paid = nativeValue("nativePurchaseProductCompleted");
        JSONObject purchase = new JSONObject(paid);
        assertTrue(purchase.getBoolean("success"));
        assertEquals("payload1", purchase.getString("payload"));
        assertFalse(purchase.getString("receipt").isEmpty());
        // A successful purchase must not raise an alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        JavaJniLibs.consumePurchase(paid);
        idle();
        assertTrue(new JSONObject(nativeValue("nativeConsumeProductCompleted")).getBoolean("success"));

        // the store sold it once: a second consume is refused
        JavaJniLibs.consumePurchase(paid);
        idle();
        // The token was removed from the sold set by the first consume, so the second one gets
        // false.
        assertFalse(new JSONObject(nativeValue("nativeConsumeProductCompleted")).getBoolean("success"));
        assertAlertShown();
    }

    @Test
    public void resultOfAnotherRequestIsNotTheStores() {
        // Assumes the store uses a request code other than 1; the game must ignore this result and
        // send nothing to the native side.
        shadowOf(game).callOnActivityResult(1, android.app.Activity.RESULT_OK, new Intent());
        assertNull(nativeValue("nativePurchaseProductCompleted"));
    }

    @Test
    public void destroyReleasesGoogleModule() {
        IapModule module = game.getIapModule();
        // The module is taken before destroy; afterwards its billing service is closed and rejects
        // every call.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> module.fetchAllProducts("[\"coins100\"]"));
    }

    @Test
    public void amazonAnswersFailedWithoutAppstore() throws Exception {
        // Channel 2 is Amazon, as getAppFValue shows in GameTest.
        Channel.channelID = 2;
        JavaJniLibs.fetchAllProducts("[\"coins100\"]");
        // The answers arrive without the test idling the looper itself, so waitFor polls for them.
        TestSupport.waitFor(() -> nativeValue("nativeFetchAllProductsCompleted") != null);
        assertEquals(0, new JSONArray(nativeValue("nativeFetchAllProductsCompleted")).length());
        assertAlertShown();

        // A null payload must still produce a failed answer that names the product.
        JavaJniLibs.purchaseProduct("coins100", null);
        TestSupport.waitFor(() -> nativeValue("nativePurchaseProductCompleted") != null);
        JSONObject purchase = new JSONObject(nativeValue("nativePurchaseProductCompleted"));
        assertFalse(purchase.getBoolean("success"));
        assertEquals("coins100", purchase.getString("productId"));
    }
}
