/*
 * Tests the Bjudilka and OpenExternal plugins through CordovaHost. The setAlarm helper picks the
 * bus time relative to the current clock and works out when the alarm should ring, so the
 * scheduled alarm, the extras it carries, the ongoing notification and the toast can be checked
 * against that time. It also stores the formatted bus time in the time field for later assertions.
 * Bad arguments and unknown actions must make execute return false and leave nothing scheduled or
 * started.
 */
package si.dorsarex.velenje.lokalc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The web page's cordova.exec, through CordovaHost's config.xml lookup. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Written by setAlarm as the "HH:mm" string passed to the plugin, and read by the extras
	 * checks.
	 */
	private String time;

	/** Sets an alarm for the bus at now plus the given minutes; returns the instant it should ring. */
	private Calendar setAlarm(int inMinutes, int minutesBefore) throws Exception {
		// Example: at 12:07:42, calling setAlarm(136, 10) gives a bus at 14:23:42 and sends
		// "14:23". The ring time becomes 14:13:42, and clearing the seconds makes it 14:13:00.
		Calendar bus = Calendar.getInstance();
		bus.add(Calendar.MINUTE, inMinutes);
		// The %02d format pads hours and minutes, so 9:05 is sent as "09:05".
		time = String.format("%02d:%02d", bus.get(Calendar.HOUR_OF_DAY), bus.get(Calendar.MINUTE));
		assertTrue(CordovaHost.exec(activity, "Bjudilka", "setAlarm", "[\"" + time + "\",\"3\",\"Konovo\",\"" + minutesBefore + "\"]"));
		bus.add(Calendar.MINUTE, -minutesBefore);
		// Milliseconds are not cleared, so callers compare whole seconds by dividing by 1000.
		bus.set(Calendar.SECOND, 0);
		return bus;
	}

	@Test
	public void setAlarmSchedulesTheReceiverAndShowsThatItIsSet() throws Exception {
		Calendar ring = setAlarm(136, 10);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Both sides are cut to whole seconds, so leftover milliseconds on the expected instant do
		// not matter.
		assertEquals(ring.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(BjudilkaNotification.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		assertEquals("3", extras.getString("proga"));
		assertEquals("Konovo", extras.getString("postaja"));
		// trim allows for padding around the stored time.
		assertEquals(time, extras.getString("realTime").trim());

		ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification set = notifications.getNotification(1);
		assertTrue((set.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The notification text shows the ring time, not the bus time.
		assertEquals(String.format("Alarm za progo 3 ob %02d:%02d", ring.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.MINUTE)), set.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
		Intent tap = shadowOf(set.contentIntent).getSavedIntent();
		assertEquals(CancleAlarm.class.getName(), tap.getComponent().getClassName());
		assertEquals("Konovo", tap.getStringExtra("postaja"));
		// The ring is 126 minutes ahead, which is 2 hours and 6 minutes. The seconds already
		// passed in the current minute can make the toast say 5 minutes instead of 6.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Alarm nastavljen čez +2 ur in [56] minut"));

		// A second alarm, 30 minutes ahead. Afterwards there is still one scheduled alarm, and
		// notification 1 carries the new time.
		setAlarm(40, 10);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Alarm nastavljen čez (29|30) minut"));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(time, shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent().getStringExtra("realTime").trim());
	}

	@Test
	public void aTimeThatHasPassedRingsTomorrow() throws Exception {
		// A bus an hour ago with no lead time must ring at the same clock time the next day, 24 ×
		// 3600 seconds later.
		Calendar ring = setAlarm(-60, 0);
		assertEquals(ring.getTimeInMillis() / 1000 + 24 * 3600, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
	}

	@Test
	public void badInputAndUnknownActionsReturnFalse() throws Exception {
		// A dot instead of a colon in the time, and a minute count that is not a number, are both
		// rejected, and neither schedules an alarm.
		assertFalse(CordovaHost.exec(activity, "Bjudilka", "setAlarm", "[\"14.30\",\"3\",\"Konovo\",\"10\"]"));
		assertFalse(CordovaHost.exec(activity, "Bjudilka", "setAlarm", "[\"14:30\",\"3\",\"Konovo\",\"deset\"]"));
		assertNull(alarms.peekNextScheduledAlarm());
		// Each plugin returns false for an action it does not know.
		assertFalse(CordovaHost.exec(activity, "Bjudilka", "snooze", "[]"));
		assertFalse(CordovaHost.exec(activity, "OpenExternal", "close", "[\"https://example.org/\"]"));
	}

	@Test
	public void openStartsTheUrlOutsideTheApp() throws Exception {
		// The URL is opened with ACTION_VIEW on the activity, outside the web view.
		assertTrue(CordovaHost.exec(activity, "OpenExternal", "open", "[\"https://example.org/vozni-red\"]"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.org/vozni-red"), view.getData());

		// With no URL in the arguments, open returns false and nothing is started.
		assertFalse(CordovaHost.exec(activity, "OpenExternal", "open", "[]"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
