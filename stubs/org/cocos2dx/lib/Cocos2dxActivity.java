/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: a plain Activity with
 * no native library and no GL view, so that the game's Java side can run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
