/*
 * Wrapper over android.util.Log that writes at debug, info or error level under the shared,
 * reassignable logTag, and only while TGameSDK.isShowLog is true.
 */
package app.sdk.util;

import ai.infinity.game.api.TGameSDK;

import android.util.Log;

public class Logger {

    public static String  logTag = "Game==》";
    public static void debug(String message){
        if(TGameSDK.isShowLog){
            Log.d(logTag,message);
        }
    }

    public  static  void  info(String message){
        if(TGameSDK.isShowLog){
            Log.i(logTag,message);
        }
    }

    public static void error(String message){
        if(TGameSDK.isShowLog){
            Log.e(logTag,message);
        }
    }
}
