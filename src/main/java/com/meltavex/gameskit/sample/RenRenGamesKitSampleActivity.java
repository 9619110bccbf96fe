/*
 * Demonstrates the game kit's HTTP service from one screen: on creation it gets the shared
 * service, registers itself as the service's network callback and reports an activation event.
 * Three buttons then either read device and app parameters through the util class and display
 * them, set identity values on the service and open the test page, or report a login event.
 * Request outcomes arrive through onSuccess and onFailure, which write a summary into the same
 * text view the parameter button uses. Window focus changes are passed to the application, which
 * tracks foreground state across this and the test activity.
 */
package com.meltavex.gameskit.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnonex.kingslots.android.R;
import com.meltavex.gameskit.renren.RenRenGamesKitHttpRequestItem;
import com.meltavex.gameskit.renren.RenRenGamesKitHttpService;
import com.meltavex.gameskit.renren.RenRenGamesKitNetworkCallback;
import com.meltavex.gameskit.renren.RenRenGamesKitUtil;

public class RenRenGamesKitSampleActivity extends Activity implements RenRenGamesKitNetworkCallback {

    private static final String TAG = "RenRenGamesKitSample";

    /**
     * Shared by the parameter display and the request result callbacks, so whichever writes last
     * is what the user sees.
     */
    private TextView theTextView;
    /**
     * Static fields are reassigned on every onCreate and shared by all instances of this activity.
     */
    private static RenRenGamesKitSampleApplication sharedApplication;
    private static RenRenGamesKitHttpService httpService;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.main );

        Log.i( TAG, "onCreate" );

        theTextView = (TextView)findViewById( R.id.textview );

        sharedApplication = (RenRenGamesKitSampleApplication)getApplication();
        httpService = RenRenGamesKitHttpService.getSharedInstance( this );
        // Registered before the activation report below so the outcome of that request can be
        // delivered to this activity.
        httpService.setNetworkCallback( this );

        /* 上报激活事件 */
        httpService.reportActivateEvent( "testgameid", "0000000000", "testdomain", "com.renre.testappid", "1.0" );

        /* 获取参数 */
        Button getParamButton = (Button)findViewById( R.id.getparam_button );
        // Values are read fresh on every click rather than cached at creation.
        getParamButton.setOnClickListener( new android.view.View.OnClickListener() {
            public void onClick(View v) {

                String connecttype = RenRenGamesKitUtil.getConnectInfo( RenRenGamesKitSampleActivity.this );
                String detaildevicetype = RenRenGamesKitUtil.getDetailDeviceType();
                String jailbroken = RenRenGamesKitUtil.isJailBroken();
                String appid = RenRenGamesKitUtil.getAppID( RenRenGamesKitSampleActivity.this );
                String appversion = RenRenGamesKitUtil.getAppVersion( RenRenGamesKitSampleActivity.this );
                String devicetype = RenRenGamesKitUtil.getDeviceType();
                String deviceversion = RenRenGamesKitUtil.getDeviceVersion();
                String uuid = RenRenGamesKitUtil.getUUID( RenRenGamesKitSampleActivity.this );
                String uuid2 = RenRenGamesKitUtil.getUUID2( RenRenGamesKitSampleActivity.this );
                String imei = RenRenGamesKitUtil.getIMEI( RenRenGamesKitSampleActivity.this );
                String mac = RenRenGamesKitUtil.getMac( RenRenGamesKitSampleActivity.this );
                String apptype = RenRenGamesKitUtil.getAppType();
                String sdkversion = RenRenGamesKitUtil.getSDKVersion();
                String fvalue = RenRenGamesKitUtil.getF( RenRenGamesKitSampleActivity.this );
                String domain = RenRenGamesKitUtil.getDomain( RenRenGamesKitSampleActivity.this );
                String gameid = RenRenGamesKitUtil.getGameID( RenRenGamesKitSampleActivity.this );

                // One name:value pair per line; a null value appends as the text "null" rather
                // than failing.
                String finalValue = new StringBuilder().append( "connecttype:" ).append( connecttype )
                                                       .append( "\ndetaildevicetype:" ).append( detaildevicetype )
                                                       .append( "\njailbroken:" ).append( jailbroken )
                                                       .append( "\nappid:" ).append( appid )
                                                       .append( "\nappversion:" ).append( appversion )
                                                       .append( "\ndevicetype:" ).append( devicetype )
                                                       .append( "\ndeviceversion:" ).append( deviceversion )
                                                       .append( "\n" )
                                                       .append( "uuid:" ).append( uuid )
                                                       .append( "\nuuid2:" ).append( uuid2 )
                                                       .append( "\nimei:" ).append( imei )
                                                       .append( "\nmac:" ).append( mac )
                                                       .append( "\napptype:" ).append( apptype )
                                                       .append( "\nsdkversion:" ).append( sdkversion )
                                                       .append( "\nfvalue:" ).append( fvalue )
                                                       .append( "\ndomain:" ).append( domain )
                                                       .append( "\ngameid:" ).append( gameid ).toString();

                Log.i( TAG, finalValue );

                // Replaces any request result that onSuccess or onFailure wrote earlier.
                theTextView.setText( finalValue );
            }
        });

        /* 设置参数 */
        Button setParamButton = (Button)findViewById( R.id.setparam_button );
        // Opening the test page makes this window lose focus, which calls setActivityState(false);
        // the process is still foreground, so the application keeps its active state and reports
        // nothing.
        setParamButton.setOnClickListener( new android.view.View.OnClickListener() {
            public void onClick(View v) {
                /* 设置应用包名、域名、F值、游戏ID */
                httpService.setAppID( "com.meltavex.testappid" );
                httpService.setDomain( "testdomain" );
                httpService.setF( "0000000000" );
                httpService.setGameID( "testgameid" );
                /* 设置平台ID */
                httpService.setPlatformID( "testplatformid" );
                /* 设置玩家角色ID */
                httpService.setRoleID( "testroleid" );
                /* 设置用户ID */
                httpService.setUserID( "testuserid" );
                /* 设置应用版本号 */
                httpService.setVersionID( "1.0" );

                /* 跳转到测试页面 */
                Intent intent = new Intent( RenRenGamesKitSampleActivity.this, RenRenGamesKitTestActivity.class );
                startActivity( intent );
            }
        });

        /* 登录游戏 */
        Button loginButton = (Button)findViewById( R.id.login_button );
        // The login event is sent only on click, with fixed test identifiers; its result comes
        // back through onSuccess or onFailure.
        loginButton.setOnClickListener( new android.view.View.OnClickListener() {
            public void onClick( View v ) {
                /* 上报登录事件 */
                httpService.reportLoginEvent( "testuserid", "testroleid", "testgameid", "testplatformid" );
            }
        });
    }

    /**
     * Builds a summary of the request type, success message and URL, logs it and shows it in the
     * text view.
     */
    @Override
    public void onSuccess( RenRenGamesKitHttpRequestItem request ) {
        String resultString = new StringBuilder().append( "onSuccess with type:" ).append( request.getTheType() )
                                                 .append( " msg:" ).append( request.getSuccessMsg() ).append( "\n" )
                                                 .append( request.getTheURL() ).toString();
        Log.i( TAG, resultString );
        theTextView.setText( resultString );
    }

    @Override
    public void onFailure( RenRenGamesKitHttpRequestItem request ) {
        // The failure error's stack trace goes to standard error, separate from the summary logged
        // below.
        request.getFailError().printStackTrace();
        String resultString = new StringBuilder().append( "onFailure with type:" ).append( request.getTheType() )
                                                 .append( "\n" ).append( request.getTheURL() ).toString();
        Log.w( TAG, resultString );
        theTextView.setText( resultString );
    }

    /**
     * Always reports this callback as valid to the service.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i( TAG, "onDestroy" );
        // Detaches this activity from the shared service, undoing the registration made in
        // onCreate.
        httpService.setNetworkCallback( null );
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );

        Log.i( TAG, "onWindowFocusChanged:" + hasFocus );

        // Focus gain and loss drive the application's foreground tracking; repeated values in the
        // same state change nothing there.
        sharedApplication.setActivityState( hasFocus );
    }
}
