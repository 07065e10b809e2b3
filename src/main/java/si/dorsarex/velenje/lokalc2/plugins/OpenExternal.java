/*
 * Cordova plugin whose "open" action hands a URL to Android as a view intent, so another installed
 * app such as a browser handles it.
 */
package si.dorsarex.velenje.lokalc2.plugins;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class OpenExternal extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if (action.equals("open")) {
            	openExternal(args.getString(0));
                return true;
            }
        } catch (Exception ex) {
        	// This covers the case where no app can handle the URL; the error is printed and false
        	// is returned.
        	ex.printStackTrace();
        	return false;
        }
        return super.execute(action, args, callbackContext);
    }
    
	private void openExternal(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		this.cordova.getActivity().startActivity(intent);
	}

}
