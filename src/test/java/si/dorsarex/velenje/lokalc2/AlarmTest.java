/*
 * Runs the Bjudilka plugin's setAlarm through CordovaHost under Robolectric, then inspects the
 * shadow alarm and notification managers to follow an alarm from being set, to ringing, to being
 * closed from its screens. The setAlarm helper can fire the scheduled PendingIntent by hand and
 * then drains the main looper, so the checks see what the receiver did. The tap helper sends
 * notification 1's tap intent, checks which screen Android was asked to start, and builds that
 * screen from the same intent. The field time is read by both helpers, so a test that changes it
 * keeps the two in step.
 */
package si.dorsarex.velenje.lokalc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** The alarm set through the plugin rings, and its two screens close it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	/**
	 * Both helpers read this value, so the second round of a test reassigns it before calling
	 * setAlarm again.
	 */
	private String time = "14:30";

	/** Sets an alarm for line 3 at Konovo at time through the plugin; ring delivers it as AlarmManager would. */
	private ScheduledAlarm setAlarm(boolean ring) throws Exception {
		// The argument order is time, then "3", then "Konovo", then "10". The JSON is built by
		// concatenation, so time must not contain a quote.
		assertTrue(CordovaHost.exec(activity, "Bjudilka", "setAlarm", "[\"" + time + "\",\"3\",\"Konovo\",\"10\"]"));
		if (ring) {
			// Sending the first scheduled alarm's PendingIntent delivers its saved intent to the
			// receiver, as the alarm going off at its trigger time would.
			alarms.peekNextScheduledAlarm().operation.send();
		}
		// Runs any work the receiver posted to the main thread, so the notifications and alarms
		// checked afterwards are up to date.
		shadowOf(Looper.getMainLooper()).idle();
		// After a ring, the next scheduled alarm is the repeat that the receiver set. The result
		// can be null if nothing is scheduled.
		return alarms.peekNextScheduledAlarm();
	}

	/** Taps notification 1 and builds the screen from the intent that Android started. */
	private <T extends Activity> T tap(Class<T> screen) throws Exception {
		// The notification shown after setting the alarm and the ringing notification both use id
		// 1, so one helper serves both screens.
		notifications.getNotification(1).contentIntent.send();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The screen is built from the started intent, so it reads the same extras that a real tap
		// would give it.
		T shown = Robolectric.buildActivity(screen, started).setup().get();
		assertEquals("3", ((TextView) shown.findViewById(R.id.proga)).getText().toString());
		assertEquals("Konovo", ((TextView) shown.findViewById(R.id.postaja)).getText().toString());
		// The screen shows the time with one leading space, which is why a space is added here.
		assertEquals(" " + time, ((TextView) shown.findViewById(R.id.ura)).getText().toString());
		return shown;
	}

	@Test
	public void theAlarmRingsWithItsSoundAndAgainFiveSecondsLater() throws Exception {
		ScheduledAlarm again = setAlarm(true);
		Notification ringing = notifications.getNotification(1);
		// The double space after "ob" comes from the same leading space that the time field
		// carries.
		assertEquals("Lokalc 3 ob  14:30 na postaji Konovo", ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(activity.getContentResolver().openInputStream(ringing.sound));
		// The repeat must fall 5000 ms after now, within 1000 ms either way.
		assertEquals(5000, again.triggerAtTime - System.currentTimeMillis(), 1000);
		assertEquals("Konovo", shadowOf(again.operation).getSavedIntent().getStringExtra("postaja"));
		// Only one alarm may be scheduled, so the repeat takes the place of the alarm that just
		// rang.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void theRingingScreenStopsTheAlarmOrOnlyItsNotification() throws Exception {
		setAlarm(true);
		ShowAlarm back = tap(ShowAlarm.class);
		Menu menu = new RoboMenu(back);
		assertTrue(back.onCreateOptionsMenu(menu));
		assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
		// On the ringing screen, button21 removes only the notification. The repeat alarm stays
		// scheduled, as the next checks show.
		back.findViewById(R.id.button21).performClick();
		assertTrue(back.isFinishing());
		assertNull(notifications.getNotification(1));
		assertEquals(1, alarms.getScheduledAlarms().size());

		// A second round on the same instance, with a new time, so that tap's text checks match
		// the new alarm.
		time = "15:05";
		setAlarm(true);
		ShowAlarm ok = tap(ShowAlarm.class);
		// On the ringing screen, button1 leaves no alarm scheduled at all.
		ok.findViewById(R.id.button1).performClick();
		assertTrue(ok.isFinishing());
		assertNull(notifications.getNotification(1));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void theAlarmSetScreenCancelsTheAlarmOrOnlyCloses() throws Exception {
		setAlarm(false);
		CancleAlarm ok = tap(CancleAlarm.class);
		// On this screen the buttons work the other way round: button1 only closes the screen and
		// keeps both the notification and the alarm.
		ok.findViewById(R.id.button1).performClick();
		assertTrue(ok.isFinishing());
		assertNotNull(notifications.getNotification(1));
		assertEquals(1, alarms.getScheduledAlarms().size());

		// Notification 1 is still there, so it can be tapped a second time.
		CancleAlarm cancel = tap(CancleAlarm.class);
		cancel.findViewById(R.id.button21).performClick();
		assertTrue(cancel.isFinishing());
		assertNull(notifications.getNotification(1));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
