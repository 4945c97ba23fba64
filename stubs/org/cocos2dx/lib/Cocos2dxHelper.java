/*
 * Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib, not served here): it logs what
 * it would hand on to the native engine.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static void notifyNetworkType(int type) {
        Log.d("Cocos2dxHelper", "notifyNetworkType " + type);
    }
}
