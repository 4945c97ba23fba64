/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and payment; not served here). There is
 * no account or payment server and no SDK window: each call logs what it was handed and answers
 * its listener at once. What the player would do at a window (the init result, the login result
 * and session id, the choice in the exit dialog, a logout) is set by the caller: a test, or the
 * README's example playing the player. Payments always come back unpaid.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    /** The code a payment is answered with: unpaid, as there is no payment server. */
    private static final int UNPAID = -1;
    private static final UCGameSDK sdk = new UCGameSDK();

    /** The answer of the next initSDK. */
    public int initCode = 0;
    /** The player's next login: 0 with loginSid, or -600 when the window is closed. */
    public int loginCode = -600;
    public String loginSid = null;
    /** The player's choice in the exit dialog: -702 leaves, -703 keeps playing. */
    public int exitCode = -703;

    private String sid = null;
    private boolean floatButtonCreated = false;
    private UCCallbackListener<String> logoutListener = null;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    public void setOrientation(UCOrientation orientation) {
        Log.d(TAG, "orientation " + orientation);
    }

    public void setLoginUISwitch(UCLoginFaceType type) {
        Log.d(TAG, "login UI " + type);
    }

    public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        Log.d(TAG, "initSDK " + info + " log " + level + " debug " + debug + " -> " + initCode);
        listener.callback(initCode, "init");
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        logoutListener = listener;
    }

    /** The player logs out in the SDK's window: the session ends and the logout listener hears 0. */
    public void notifyLogout() {
        sid = null;
        Log.d(TAG, "logout");
        if (logoutListener != null) {
            logoutListener.callback(0, "logout");
        }
    }

    public void login(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        if (loginCode == 0) {
            sid = loginSid;
        }
        Log.d(TAG, "login -> " + loginCode);
        listener.callback(loginCode, "login");
    }

    public String getSid() {
        return sid;
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
        floatButtonCreated = true;
        Log.d(TAG, "float button created");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCFloatButtonCreateException {
        if (!floatButtonCreated) {
            throw new UCFloatButtonCreateException("float button not created");
        }
        Log.d(TAG, "float button shown at " + x + "," + y + " visible " + visible);
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        Log.d(TAG, "float button destroyed");
    }

    public void enterUserCenter(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        Log.d(TAG, "user centre opened");
    }

    public void submitExtendData(String type, JSONObject data) {
        Log.d(TAG, "submitExtendData " + type + " " + data);
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
        check(listener);
        Log.d(TAG, "pay " + info + " -> unpaid");
        listener.callback(UNPAID, null);
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        Log.d(TAG, "exit dialog -> " + exitCode);
        listener.callback(exitCode, "exit");
    }
}
