package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which the game's activity extends. The engine
 * itself (its GL view and renderer) is not part of this project: this is a plain Activity.
 */
public class Cocos2dxActivity extends Activity {
}
