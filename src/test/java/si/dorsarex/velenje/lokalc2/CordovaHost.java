/*
 * Lets a test call a web page's cordova.exec in plain Java. plugin reads res/xml/config.xml, finds
 * the first plugin tag whose name matches the service, creates the class named in its value
 * attribute by reflection, and gives it a cordova interface that returns the activity. exec parses
 * the argument string as a JSON array and hands it to the plugin's execute. The run test is a
 * manual driver: it takes service, action and args from system properties, calls exec once, and
 * prints the toast, notifications, alarms and started activity that Robolectric recorded.
 */
package si.dorsarex.velenje.lokalc2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays Cordova 2.x's part for one cordova.exec(ok, fail, service, action, args) of the web page, under Robolectric:
 * mvn -q test -Dtest=CordovaHost -Dservice=Bjudilka -Daction=setAlarm -Dargs='["14:30","3","Konovo","10"]'
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {

	/** Finds the service's class in res/xml/config.xml, creates it and hands it the activity, as Cordova does. */
	public static CordovaPlugin plugin(final Activity activity, String service) throws Exception {
		XmlResourceParser config = activity.getResources().getXml(R.xml.config);
		// Steps through every parser event until the end of the document. getName gives no tag
		// name on text events, so the constant is compared first.
		while (config.next() != XmlResourceParser.END_DOCUMENT) {
			if ("plugin".equals(config.getName()) && service.equals(config.getAttributeValue(null, "name"))) {
				// The value attribute must name a class with a public no-argument constructor. A
				// class that is not a CordovaPlugin fails at this cast.
				CordovaPlugin plugin = (CordovaPlugin) Class.forName(config.getAttributeValue(null, "value")).getConstructor().newInstance();
				plugin.cordova = new CordovaInterface() {
					public Activity getActivity() {
						return activity;
					}
				};
				return plugin;
			}
		}
		// Reached only when no plugin tag carries the service's name.
		throw new ClassNotFoundException("no plugin " + service + " in config.xml");
	}

	public static boolean exec(Activity activity, String service, String action, String args) throws Exception {
		// A malformed args string throws JSONException before execute runs. Each call gets a fresh
		// CallbackContext, and nothing reads it afterwards.
		return plugin(activity, service).execute(action, new JSONArray(args), new CallbackContext());
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// service and action have no default and must be passed with -D. args defaults to an empty
		// array.
		System.out.println("execute returned " + exec(activity, System.getProperty("service"), System.getProperty("action"), System.getProperty("args", "[]")));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// Each notification's tap target is read from the intent saved in its PendingIntent.
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "; its tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// The trigger time is printed as a date, followed by the extras the alarm will
			// deliver.
			System.out.println("alarm at " + new java.util.Date(alarm.getTriggerAtMs()) + " for " + shadowOf(alarm.operation).getSavedIntent().getExtras());
		}
		// Prints the next intent the activity was asked to start, which can be null if none was
		// started.
		System.out.println("activity started: " + shadowOf(activity).getNextStartedActivity());
	}
}
