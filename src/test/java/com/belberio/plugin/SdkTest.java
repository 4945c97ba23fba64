/*
 * Checks Sdk's bridge between Dragon, the UC SDK stub and the Lua bridge stub by reading what each
 * stub logs under its tag. Dragon is launched through Robolectric, which runs initSDK, and then a
 * Lua callback handle is registered. Before each test, the player's answers on the shared
 * UCGameSDK instance are reset, so one test's login or exit choice cannot carry into the next.
 */
package com.belberio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;

import com.belberio.dragon.uc.Dragon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Sdk's calls as Dragon and the Lua scripts make them, through the engine and UC SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private static final String SDK = "UCGameSDK";
    private static final String LUA = "Cocos2dxLuaJavaBridge";
    /**
     * defaultSDK returns one static instance, which Sdk also uses, so setting its fields here
     * controls what Sdk's calls receive.
     */
    private final UCGameSDK sdk = UCGameSDK.defaultSDK();

    /**
     * Package-private so that ReceiversTest can reuse it. It returns the messages logged under one
     * tag, in logging order.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Before
    public void playerDefaults() {
        sdk.initCode = 0;
        // -600 is a closed login window and -703 keeps playing in the exit dialog, the same as the
        // stub's initial values.
        sdk.loginCode = -600;
        sdk.loginSid = null;
        sdk.exitCode = -703;
    }

    private Dragon launch() {
        Dragon dragon = Robolectric.buildActivity(Dragon.class).setup().get();
        // The Lua function handle 7 appears in each bridge log line as "lua 7 <- ...".
        Sdk.setCallback(7);
        return dragon;
    }

    @Test
    public void launchingDragonInitialisesTheSdkWithTheManifestIdsAndStartsTheEngine() {
        Dragon dragon = launch();
        // The third UCGameSDK log line must be initSDK's, carrying the three ids.
        assertTrue(logs(SDK).get(2).startsWith("initSDK cpId=1001 gameId=2002 serverId=3003 "));
        assertTrue(dragon.isSdkInited);
        assertEquals(List.of("init: engine started"), logs("Cocos2dxActivity"));
    }

    @Test
    public void aFailedInitNeitherMarksTheSdkNorStartsTheEngine() {
        sdk.initCode = -2;
        assertFalse(launch().isSdkInited);
        // With init answered -2, the engine stub's init never logs.
        assertEquals(List.of(), logs("Cocos2dxActivity"));
    }

    @Test
    public void getSupportListNamesTheCallsLuaMayMake() {
        assertEquals("login|pay|showToolBar|enterPlatform|submitLoginGameRole", Sdk.getSupportList());
    }

    @Test
    public void aLogoutInTheSdkTellsLuaAndDestroysTheFloatButton() {
        launch();
        sdk.notifyLogout();
        assertEquals(List.of("lua 7 <- LOGOUT"), logs(LUA));
        assertTrue(logs(SDK).contains("float button destroyed"));
    }

    @Test
    public void loginSendsTheSessionOrTheCancelAndNothingForOtherCodes() {
        launch();
        sdk.loginCode = 0;
        sdk.loginSid = "sid-42";
        Sdk.login();
        sdk.loginCode = -600;
        Sdk.login();
        sdk.loginCode = -10;
        Sdk.login();
        // Only code 0, which sends the session id, and -600, which sends a cancel, reach Lua. The
        // -10 login leaves no line.
        assertEquals(List.of("lua 7 <- LOGIN|sid-42", "lua 7 <- CANCEL_LOGIN"), logs(LUA));
    }

    @Test
    public void showToolBarCreatesAndShowsTheFloatButton() {
        launch();
        Sdk.showToolBar();
        List<String> logs = logs(SDK);
        assertEquals("float button created", logs.get(logs.size() - 2));
        // The stub prints the doubles in Java's form, 0.0 and 50.0.
        assertEquals("float button shown at 0.0,50.0 visible true", logs.get(logs.size() - 1));
    }

    @Test
    public void enterPlatformOpensTheUserCentre() {
        launch();
        Sdk.enterPlatform();
        assertTrue(logs(SDK).contains("user centre opened"));
    }

    @Test
    public void submitLoginGameRoleHandsTheRoleToTheSdk() throws Exception {
        launch();
        Sdk.submitLoginGameRole("42", "Ann", 12, "3", "North", 1, "");
        String prefix = "submitExtendData loginGameRole ";
        String log = logs(SDK).get(logs(SDK).size() - 1);
        assertTrue(log.startsWith(prefix));
        JSONObject role = new JSONObject(log.substring(prefix.length()));
        assertEquals("42", role.getString("roleId"));
        assertEquals("Ann", role.getString("roleName"));
        assertEquals(12, role.getInt("roleLevel"));
        assertEquals("3", role.getString("zoneId"));
        assertEquals("North", role.getString("zoneName"));
    }

    @Test
    public void payHandsTheOrderToTheSdkAndLuaHearsNothing() {
        launch();
        Sdk.pay(6, 100, "gems", 1, "3", "9001", "42", "Ann", "token");
        // customInfo joins the zone "3", the role id "42" and the "9001" argument, and the amount
        // is the first argument, 6. The stub answers unpaid.
        assertTrue(logs(SDK).contains("pay customInfo=3:|42:|9001 roleId=42 roleName=Ann amount=6 -> unpaid"));
        assertEquals(List.of(), logs(LUA));
    }

    @Test
    public void exitGameFinishesDragonOnlyWhenThePlayerLeaves() {
        Dragon dragon = launch();
        Sdk.exitGame();
        // The default exit answer, -703, leaves Dragon running.
        assertFalse(dragon.isFinishing());
        sdk.exitCode = -702;
        Sdk.exitGame();
        assertTrue(dragon.isFinishing());
    }

    @Test
    public void destroyingDragonDestroysTheFloatButton() {
        ActivityController<Dragon> controller = Robolectric.buildActivity(Dragon.class).setup();
        Sdk.showToolBar();
        controller.pause().stop().destroy();
        List<String> logs = logs(SDK);
        // Destroying the activity must be the last thing the SDK logs.
        assertEquals("float button destroyed", logs.get(logs.size() - 1));
    }
}
