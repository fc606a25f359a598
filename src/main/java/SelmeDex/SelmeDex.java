/*
 * Bridges screenshot detection into a Cordova app. On plugin start it asks for storage read
 * permission and, on the UI thread, builds a ScreenShotDetectorManager whose listener fires a
 * 'screenshot' document event in the WebView. JavaScript calls execute with action "exec" and a
 * JSON command whose "Api" field selects start (0) or stop (1) listening. Commands are parsed on a
 * background pool, while the start or stop call and its success callback run on the UI thread. The
 * manager field is written by a UI-thread task posted in pluginInitialize and read by later start
 * and stop tasks posted to the same thread.
 */
package SelmeDex;

import SelmeDex.screenshot.PermissionChecker;
import SelmeDex.screenshot.ScreenShotDetectorManager;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class SelmeDex extends CordovaPlugin {
    private static final String TAG = "SelmeDex";
    protected ScreenShotDetectorManager mScreenShotDetectorManager;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // requestPermissions only asks and returns at once, so the manager below is built whether
        // or not the user grants access.
        PermissionChecker.requirePermission(this.cordova.getActivity());
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScreenShotDetectorManager = ScreenShotDetectorManager.newInstance(cordova.getActivity().getApplication(), new ScreenShotDetectorManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        Log.d(TAG,"Detect screen shot.");
                        // WebView methods must be called on the UI thread, so the event is posted
                        // there whichever thread delivers onShot.
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // evaluateJavascript is looked up by reflection
                                    Method method = WebView.class.getMethod("evaluateJavascript", String.class, ValueCallback.class);
                                    // The null callback discards the script's result; any failure,
                                    // including a missing method, is only logged.
                                    method.invoke(webView.getView(), "cordova.fireDocumentEvent('screenshot');", null);
                                }
                                catch (Exception e){
                                    Log.e(TAG, e.getLocalizedMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, which Cordova reports to the caller as an unknown
        // action.
        if (action.equals("exec")) {
            if(args.length() < 1){
                callbackContext.error("argument is null");
                return true;
            }
            // Rebuilding the array from its string form gives the background task its own
            // JSONArray, separate from the one Cordova passed in.
            final JSONArray data = new JSONArray(args.toString());
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The command is a JSON string inside the args array, e.g. args ["x",
                        // "{\"Api\":0}"] yields Api 0 and starts listening.
                        JSONObject jsonObject = new JSONObject(data.getString(1));
                        switch (jsonObject.getInt("Api")){
                            case 0:
                                addScreenShotDetector(callbackContext);
                                break;
                            case 1:
                                removeScreenShotDetector(callbackContext);
                                break;
                            // Unknown Api values send neither success nor error, so the JavaScript
                            // callback stays pending.
                            default:
                                break;
                        }
                    }catch (Exception e){
                        // Malformed JSON, a missing "Api" key or an absent array element all end
                        // here as an error string.
                        callbackContext.error("Exception:"+e.toString());
                    }
                }
            });
            // true is returned once the task is queued; the outcome reaches JavaScript later
            // through callbackContext.
            return true;
        }
        return false;
    }

    /**
     * startListen runs on the UI thread, and success is sent only after it returns.
     */
    private void addScreenShotDetector(CallbackContext callbackContext){
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScreenShotDetectorManager.startListen();
                callbackContext.success();
            }
        });
    }

    /**
     * Mirrors addScreenShotDetector: stopListen runs on the UI thread before success is sent.
     */
    private void removeScreenShotDetector(CallbackContext callbackContext){
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScreenShotDetectorManager.stopListen();
                callbackContext.success();
            }
        });
    }

    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
