/*
 * Tracks whether the app is in use by combining window focus reports from activities with screen
 * on/off broadcasts, and tells the shared HTTP service when the app enters or leaves the
 * foreground. Two static flags hold the state: isAppActive records what the service was last told,
 * and isAppTop records whether the app was last seen in front regardless of the screen.
 * setActivityState changes them only on a real transition, and treats a focus loss as leaving only
 * when ActivityManager no longer lists the process as foreground. The screen observer is
 * registered in onCreate and released in onTerminate.
 */
package com.meltavex.gameskit.sample;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.meltavex.gameskit.renren.RenRenGamesKitHttpService;
import com.meltavex.gameskit.renren.RenRenGamesKitLogUtils;
import com.meltavex.gameskit.renren.RenRenGamesKitScreenStatusObserver;

import java.util.List;

public class RenRenGamesKitSampleApplication extends Application {

    /**
     * Starts true, so the first focus gain at launch hits no branch in setActivityState and sends
     * no foreground event.
     */
    private static boolean isAppActive = true;
    /**
     * Differs from isAppActive only after the screen turns off while the app is in front:
     * isAppActive false, isAppTop true.
     */
    private static boolean isAppTop = true;
    /**
     * Static and null-checked, so at most one observer is registered at a time.
     */
    private static RenRenGamesKitScreenStatusObserver screenStatusObserver = null;

    @Override
    public void onCreate() {
        super.onCreate();

        RenRenGamesKitLogUtils.i( "" );

        // 注册监听屏幕状态的广播
        registerScreenStatusObserver();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        RenRenGamesKitLogUtils.i( "" );

        // 注销监听屏幕状态的广播
        unregisterScreenStatusObserver();
    }

    // 判断App是否在前台
    private boolean isAppOnForeground() {
        boolean foreground = false;
        final String packageName = getApplicationContext().getPackageName();
        final ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE );
        // Returns false when the system gives no list; a match needs the process name to equal the
        // package name exactly and importance IMPORTANCE_FOREGROUND.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if ( appProcesses == null || packageName == null ) {
            return foreground;
        }

        for ( ActivityManager.RunningAppProcessInfo appProcess : appProcesses ) {
            if ( appProcess.processName.equals( packageName ) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                foreground = true;
                break;
            }
        }
        return foreground;
    }

    /**
     * Acts only on a transition: active while inactive sets both flags and reports foreground;
     * inactive while active reports background only if the process is not foreground. Matching
     * states do nothing.
     */
    public void setActivityState( boolean active ) {
        RenRenGamesKitLogUtils.i( "active:" + active + "#isAppActive:" + isAppActive );

        if ( active && !isAppActive ) {
            RenRenGamesKitLogUtils.i( "activate" );
            isAppActive = true;
            isAppTop = true;
            RenRenGamesKitHttpService.getSharedInstance( null ).onAppEnterForeground( true );
        } else if ( !active && isAppActive ) {
            RenRenGamesKitLogUtils.i( "deactivate1" );
            // A focus loss can be just a switch between activities, such as the sample opening the
            // test page while the process stays foreground, so the flags stay unchanged.
            boolean foreground = isAppOnForeground();
            if ( !foreground ) {
                RenRenGamesKitLogUtils.i( "deactivate2" );
                isAppActive = false;
                isAppTop = false;
                RenRenGamesKitHttpService.getSharedInstance( null ).onAppEnterForeground( false );
            }
        }
    }

    // 注册监听屏幕状态的广播
    private void registerScreenStatusObserver() {
        if ( screenStatusObserver == null ) {
            screenStatusObserver = new RenRenGamesKitScreenStatusObserver( getApplicationContext() );
            screenStatusObserver.requestScreenStateUpdate( new RenRenGamesKitScreenStatusObserver.RenRenGamesKitScreenStateListener() {

                // Ignored after the app has gone to the background; after an earlier screen-off,
                // setActivityState(true) finds isAppActive false and reports foreground again.
                public void onScreenOn() {
                    // 需要处于前台才会响应
                    if ( isAppTop ) {
                        RenRenGamesKitLogUtils.i( "onScreenOn and appOnForeground" );
                        setActivityState( true );
                    }
                }

                public void onScreenOff() {
                    // 处于激活状态才需要再判断
                    if ( isAppActive && isAppTop ) {
                        Log.i( "registerScreenStatusObserver", "onScreenOff:" + isAppActive );
                        RenRenGamesKitLogUtils.i( "onScreenOff and appOnForeground" );
                        isAppActive = false;
                        RenRenGamesKitHttpService.getSharedInstance( null ).onAppEnterForeground( false );
                    }
                }
            } );
        }

    }

    // 注销监听屏幕状态的广播
    public void unregisterScreenStatusObserver() {
        if ( screenStatusObserver != null ) {
            // Stops updates and clears the field, so a later registration builds a fresh observer.
            screenStatusObserver.stopScreenStateUpdate();
            screenStatusObserver = null;
        }
    }

}
