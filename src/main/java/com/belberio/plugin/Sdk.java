/*
 * Bridges the Lua game code to UCGameSDK for init, login, logout notices, the floating button, the
 * user center, role reporting, payment and exit. initSdk must run first, because it stores the
 * activity in the static _context that the SDK calls dereference. Most SDK calls are posted to the
 * UI thread. Results meant for Lua are posted to the GL thread and passed as strings to the
 * function handle saved by setCallback: LOGIN|sid, CANCEL_LOGIN and LOGOUT. Most lifecycle hooks
 * are empty, and onDestroy removes the floating button.
 */
package com.belberio.plugin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

///////////////////////////////////////////////////////
//////            UC移动      ///////////////////
///////////////////////////////////////////////////////
public class Sdk {
   /**
    * Set by initSdk. Calling login, pay or another method that uses it before then throws
    * NullPointerException.
    */
   private static Cocos2dxActivity _context = null;
   /**
    * Lua function handle for Cocos2dxLuaJavaBridge, which stays 0 until setCallback is called.
    */
   private static int _luaCallback = 0;

   public static boolean initSdk(Cocos2dxActivity context){
      _context = context;
      int cpID = 0;
      int gameID = 0;
      int serverID = 0;
      try {
         //构建GameParamInfo对象
         ApplicationInfo appInfo = _context.getPackageManager().getApplicationInfo(_context.getPackageName(),PackageManager.GET_META_DATA);
         // cpID, gameID and serverID come from the application meta-data. A missing key reads as
         // 0, and absent meta-data throws and is caught below, skipping initialisation.
         cpID = appInfo.metaData.getInt("cpID");
         gameID = appInfo.metaData.getInt("gameID");
         serverID = appInfo.metaData.getInt("serverID");

         GameParamInfo gpi = new GameParamInfo();
         gpi.setCpId(cpID);
         gpi.setGameId(gameID);
         gpi.setServerId(serverID);
         gpi.setFeatureSwitch(new FeatureSwitch(true, false));
         UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
         UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
         // Initialisation finishes asynchronously. On code 0 the callback marks the activity as
         // inited and calls its init() on the UI thread, and any other code is ignored.
         UCGameSDK.defaultSDK().initSDK(_context, UCLogLevel.ERROR, false, gpi,
         new UCCallbackListener<String>() {
            @Override
            public void callback(final int code, String msg) {
               _context.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     switch (code) {
                        case 0: // success
                           _context.isSdkInited = true;
                           _context.init();
                           break;
                     }
                  }
               });
            }
         });
      } catch (UCCallbackListenerNullException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Returns false on every path, so success shows only through isSdkInited and init().
      return false;
   }

   /**
    * Pipe-separated list of the features offered here, named after the methods of this class.
    */
   public static String getSupportList() {
      return "login|pay|showToolBar|enterPlatform|submitLoginGameRole";
   }

   public static void loadLibrary() {

   }

   /**
    * Should run before login, since login results and logout notices are delivered to this handle.
    */
   public static void setCallback(int luaCallback){
      _luaCallback = luaCallback;
      _context.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            try {
               UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
                  @Override
                  public void callback(final int statuscode, String msg) {
                     _context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                           // Only a successful logout reaches Lua, and the floating button is
                           // removed at the same time.
                           if (statuscode == 0) { // success
                              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaCallback, "LOGOUT");
                              Sdk.destoryFloatButton();
                           }
                        }
                     });
                  }
               });
            } catch (UCCallbackListenerNullException e) {
            }
         }
      });
   }

   public static void login() {
      _context.runOnUiThread(new Runnable(){
         @Override
         public void run(){
            UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
               @Override
               public void callback(final int code, String msg) {
                  _context.runOnGLThread(new Runnable() {
                     @Override
                     public void run(){
                        // Code 0 sends LOGIN followed by the session id from getSid(), for example
                        // LOGIN|abc. Codes other than 0 and -600 send nothing.
                        if (code == 0){ // success
                           String sid = UCGameSDK.defaultSDK().getSid();
                           Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaCallback, "LOGIN|"+sid);
                        }
                        if (code == -600) { // login window closed by the user
                           Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaCallback, "CANCEL_LOGIN");
                        }
                     }
                  });
               }
            };
            try {
               UCGameSDK.defaultSDK().login(_context, loginCallbackListener);
            } catch (UCCallbackListenerNullException e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Posts an empty task; a logout reaches Lua only through the listener registered in
    * setCallback.
    */
   public static void logout() {
      _context.runOnUiThread(new Runnable() {
         @Override
         public void run() {}
      });
   }

   public static void showToolBar() {
      _context.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            try {
               // Creates the floating button and then shows it at 0.0 and 50 with the last flag
               // true. Its callback ignores every status.
               UCGameSDK.defaultSDK().createFloatButton(_context, new UCCallbackListener<String>() {
                  @Override
                  public void callback(int statuscode, String data) {}
               });
               UCGameSDK.defaultSDK().showFloatButton(_context, 0.0d, 50d, true);
            } catch (UCCallbackListenerNullException e) {
               e.printStackTrace();
            } catch (UCFloatButtonCreateException e) {
               e.printStackTrace();
            }
         }
      });
   }

   public static void enterPlatform(){
      _context.runOnUiThread(new Runnable(){
         @Override
         public void run(){
            try {
               // Opens the SDK user center; errors are only printed.
               UCGameSDK.defaultSDK().enterUserCenter(_context, new UCCallbackListener<String>(){
                  @Override
                  public void callback(int statuscode, String data){}
               });
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Sends the role as loginGameRole extended data. Only roleID, roleName, roleLevel, zoneID and
    * zoneName go into the JSON, and any exception is dropped silently.
    */
   public static void submitLoginGameRole(final String roleID, final String roleName, final int roleLevel, final String zoneID , final String zoneName,final int dataType ,final String ext){
      _context.runOnUiThread(new Runnable(){
         @Override
         public void run(){
            try{
               JSONObject jsonExData = new JSONObject();
               jsonExData.put("roleId", roleID);
               jsonExData.put("roleName", roleName);
               jsonExData.put("roleLevel", roleLevel);
               jsonExData.put("zoneId", zoneID);
               jsonExData.put("zoneName", zoneName);
               UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);    //调用登录OK后上传角色信息的接口
            }
            catch (Exception e)
            {}
         }
      });
   }

   public static void pay(final int price, final int productID, final String productName,final int productCount, final String zoneID,final String UIN, final String roleID, final String roleName, final String token) {
      _context.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            PaymentInfo pInfo = new PaymentInfo();
            // The three fields are joined with ":|", so zone 3, role r9 and UIN u1 give 3:|r9:|u1.
            pInfo.setCustomInfo(zoneID+":|"+roleID+":|"+UIN); // 设置附加参数，用于回调参数返回用户自定义参数
            pInfo.setRoleId(roleID); // 设置角色ID
            pInfo.setRoleName(roleName); // 设置角色名
            // The amount is the price argument as given, with no unit conversion here.
            pInfo.setAmount(price);
            try {
               UCGameSDK.defaultSDK().pay(_context, pInfo, new UCCallbackListener<OrderInfo>() {
                  @Override
                  public void callback(int statusCode, OrderInfo orderInfo) {}
               });
            } catch (UCCallbackListenerNullException e) {
            }
         }
      });
   }

   public static void exitGame() {
      // Runs on the calling thread rather than posting to the UI thread. -702 finishes the
      // activity, and -703 or any other code leaves it running.
      UCGameSDK.defaultSDK().exitSDK(_context, new UCCallbackListener<String>() {
         @Override
         public void callback(int statusCode, String msg) {
            if (-703 == statusCode) {
               // 用户选择继续游戏
            } else if (-702 == statusCode) {
               // 退出游戏
               _context.finish();
            }

         }
      });
   }

   public static void onResume() {

   }

   public static void onPause() {

   }

   /**
    * Only the floating button needs tearing down here.
    */
   public static void onDestroy() {
      destoryFloatButton();
   }

   /**
    * Posts the removal to the UI thread, so it may run after the caller has returned.
    */
   public static void destoryFloatButton() {
      _context.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            UCGameSDK.defaultSDK().destoryFloatButton(_context);
         }
      });
   }

   public static void onStart() {

   }

   public static void onStop() {}


   public static void onActivityResult(int requestCode, int resultCode, Intent data) {

   }



}
