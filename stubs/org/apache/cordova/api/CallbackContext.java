// Stand-in for Cordova 2.x's plugin API (org.apache.cordova.api), which no registry serves.
package org.apache.cordova.api;

/**
 * Empty in this stub, while Cordova's has success and error methods.
 */
public class CallbackContext {
}
