package com.belberio.dragon.uc;

import android.content.Intent;
import android.os.Bundle;

import com.belberio.plugin.Sdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the SDK is initialised first, and it starts the engine once ready.
 * Reminders are suppressed while the game is in the foreground.
 */
public class Dragon extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.initSdk(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.onResume();
        sendAlarm(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.onPause();
        sendAlarm(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        Sdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.onActivityResult(requestCode, resultCode, data);
    }

    /** alarm_extra: 1 = game started, 2 = game left */
    private void sendAlarm(int alarmExtra) {
        sendBroadcast(new Intent("com.belberio.plugin.AlarmReceiver").putExtra("alarm_extra", alarmExtra));
    }
}
