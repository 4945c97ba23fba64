/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib, not served here). There is no
 * native engine, GL view or Lua runtime: init() only logs that the engine would start, and
 * runOnGLThread runs its task at once, as there is no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Cocos2dxActivity sInstance = null;

    /** Set once the channel SDK is ready; the engine is started only after that. */
    public boolean isSdkInited = false;

    public static Cocos2dxActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /** The engine's start: here it only logs that it ran. */
    public void init() {
        Log.d(TAG, "init: engine started");
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
