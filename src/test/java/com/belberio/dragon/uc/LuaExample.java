package com.belberio.dragon.uc;

import cn.uc.gamesdk.UCGameSDK;

import com.belberio.plugin.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example, not part of the test run: it starts Dragon under Robolectric and plays
 * the Lua scripts' part, printing the log lines (D/tag: message), so that what Lua receives
 * (Cocos2dxLuaJavaBridge) and what the UC SDK stand-in is handed (UCGameSDK) show.
 * Run: mvn -q test -Dtest=LuaExample
 */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        UCGameSDK player = UCGameSDK.defaultSDK();
        Dragon dragon = Robolectric.buildActivity(Dragon.class).setup().get();
        System.out.println("Lua getSupportList: " + Sdk.getSupportList());
        Sdk.setCallback(1);
        Sdk.login();
        player.loginCode = 0;
        player.loginSid = "session-1";
        Sdk.login();
        Sdk.showToolBar();
        Sdk.submitLoginGameRole("42", "Ann", 12, "3", "North", 1, "");
        Sdk.pay(6, 100, "60 gems", 1, "3", "9001", "42", "Ann", "token");
        Sdk.enterPlatform();
        player.notifyLogout();
        Sdk.exitGame();
        System.out.println("Dragon finishing after -703: " + dragon.isFinishing());
        player.exitCode = -702;
        Sdk.exitGame();
        System.out.println("Dragon finishing after -702: " + dragon.isFinishing());
    }
}
