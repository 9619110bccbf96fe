/*
 * Shows a test page whose back button behaves like the system back action, and passes window focus
 * changes to the application so foreground tracking stays correct while this page is in front.
 */
package com.meltavex.gameskit.sample;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obnonex.kingslots.android.R;

public class RenRenGamesKitTestActivity extends Activity{

    private static RenRenGamesKitSampleApplication sharedApplication;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.testpage );

        sharedApplication = (RenRenGamesKitSampleApplication) getApplication();

        /* 返回 */
        Button backButton = (Button) findViewById( R.id.backbutton );
        backButton.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                onBackPressed();
            }
        } );
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );

        Log.i( "RenRenGamesKitTestActivity", "onWindowFocusChanged:" + hasFocus );

        // Gaining focus here right after the sample page lost it finds the application still
        // active, so no foreground event is sent.
        sharedApplication.setActivityState( hasFocus );
    }
}
