/*
 * Stand-in for the cocos2d-x engine's Lua bridge (org.cocos2dx.lib, not served here): there are
 * no Lua scripts, so it logs the function handle and the string that Lua would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("Cocos2dxLuaJavaBridge", "lua " + luaFunctionId + " <- " + value);
    }
}
