/*
 * Launches the sample activity against the local report server and checks what its text view shows
 * after clicks and screen broadcasts. Report outcomes arrive asynchronously, so assertions on them
 * poll the text through waitForText instead of reading it at once.
 */
package com.meltavex.gameskit.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.obnonex.kingslots.android.R;
import com.obnonex.kingslots.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sample app, launched as Android launches it and clicked as a person would. */
@RunWith(RobolectricTestRunner.class)
public class SampleTest {

    private RenRenGamesKitSampleActivity sample;
    private TextView text;

    @Before
    public void launch() throws Exception {
        // The server must be up before launch, because launching itself sends the activate report.
        TestSupport.startReportServer();
        sample = Robolectric.buildActivity(RenRenGamesKitSampleActivity.class).setup().get();
        text = sample.findViewById(R.id.textview);
    }

    private String shown() {
        return text.getText().toString();
    }

    private void waitForText(String start) throws Exception {
        TestSupport.waitFor(() -> shown().startsWith(start));
    }

    private void click(int button) {
        sample.findViewById(button).performClick();
    }

    @Test
    public void startReportsActivationAndShowsButtons() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RenRenGamesKitSampleApplication);
        assertEquals("Get param", ((Button) sample.findViewById(R.id.getparam_button)).getText().toString());
        assertEquals("Set param", ((Button) sample.findViewById(R.id.setparam_button)).getText().toString());
        assertEquals("Login", ((Button) sample.findViewById(R.id.login_button)).getText().toString());
        // Launching reports activate with the game id the sample stores.
        waitForText("onSuccess with type:activate msg:recorded activate {gameid=testgameid");
    }

    @Test
    public void getParamShowsValues() {
        click(R.id.getparam_button);
        assertTrue(shown(), shown().contains("\nappid:" + sample.getPackageName() + "\n"));
        assertTrue(shown(), shown().contains("\nsdkversion:1.0\n"));
        // Before Set param no game id is stored, so "null" shows last.
        assertTrue(shown(), shown().endsWith("\ngameid:null"));
    }

    @Test
    public void setParamStoresValuesAndOpensTestPageWhoseBackReturns() {
        click(R.id.setparam_button);
        // Set param also starts the test page; the intent is read here and that page is built
        // separately below.
        Intent next = shadowOf(sample).getNextStartedActivity();
        assertEquals(RenRenGamesKitTestActivity.class.getName(), next.getComponent().getClassName());

        click(R.id.getparam_button);
        // Values stored by Set param show at once through Get param.
        assertTrue(shown(), shown().contains("\nappid:com.meltavex.testappid\n"));
        assertTrue(shown(), shown().contains("\nfvalue:0000000000\ndomain:testdomain\ngameid:testgameid"));

        RenRenGamesKitTestActivity page = Robolectric.buildActivity(RenRenGamesKitTestActivity.class, next).setup().get();
        page.findViewById(R.id.backbutton).performClick();
        // Back finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginReportsAndShowsOutcome() throws Exception {
        // Waits for the launch's activate outcome first, so it cannot overwrite the login outcome.
        waitForText("onSuccess with type:activate");
        click(R.id.login_button);
        waitForText("onSuccess with type:login msg:recorded login {uid=testuserid, rid=testroleid, gameid=testgameid");
    }

    @Test
    public void screenOffAndOnReportOnlyRealChanges() throws Exception {
        waitForText("onSuccess with type:activate");
        click(R.id.setparam_button);
        // Cleared so that later checks see only new outcomes.
        text.setText("");

        // leaving for its own test page is no change
        sample.onWindowFocusChanged(false);
        // Sleeping and then idling the main looper gives any stray report time to reach the view
        // before the text is checked for emptiness.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shown());

        sample.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitForText("onSuccess with type:deactivate msg:recorded deactivate {gameid=testgameid");
        text.setText("");
        // A second screen-off while already off must not report again.
        sample.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shown());

        // Screen-on after screen-off reports activate once more.
        sample.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitForText("onSuccess with type:activate msg:recorded activate {gameid=testgameid");
    }
}
