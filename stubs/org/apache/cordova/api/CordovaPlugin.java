// Stand-in for Cordova 2.x's plugin API (org.apache.cordova.api), which no registry serves.
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {

	/**
	 * Cordova sets this in initialize, which this stub lacks, so CordovaHost assigns it directly.
	 */
	public CordovaInterface cordova;

	/** An action that the plugin does not know. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
