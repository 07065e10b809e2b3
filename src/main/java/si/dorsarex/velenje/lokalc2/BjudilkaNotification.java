/*
 * Fires when a bus reminder is due. It reads the route, stop and time extras, posts a notification
 * with sound under id 1 that opens ShowAlarm, and then schedules itself again five seconds later
 * with the same extras. The cycle keeps going until ShowAlarm or CancleAlarm cancels the broadcast
 * built from this component and request code 0.
 */
package si.dorsarex.velenje.lokalc2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Calendar;
import java.util.Locale;

public class BjudilkaNotification extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String cas = intent.getExtras().getString("realTime");
		String proga = intent.getExtras().getString("proga");
		String postaja = intent.getExtras().getString("postaja");
		
		showAlarmNotification(context, cas, proga, postaja, intent);
	}

	private void showAlarmNotification(Context context, String realTime, String proga, String postaja, Intent intent) {
		Intent showAlarm = new Intent(context, ShowAlarm.class);
		
		// Copies every extra so that ShowAlarm can show the same time, route and stop.
		showAlarm.putExtras(intent.getExtras());
		
		PendingIntent pi = PendingIntent.getActivity(context, 0, showAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification not = new Notification.Builder(context).setSmallIcon(R.drawable.budilka).setTicker(context.getString(R.string.opomnik)).setWhen(System.currentTimeMillis())
				.setContentTitle(context.getString(R.string.app_name)).setContentText("Lokalc " + proga + " " + context.getString(R.string.alarmAt) + " " + realTime + " " + context.getString(R.string.alarmOn) + " " + postaja).setContentIntent(pi).build();
	
		// The sound comes from a raw resource in the app's own package, addressed by its resource
		// id.
		not.sound = Uri.parse("android.resource://si.dorsarex.velenje.lokalc2/" + R.raw.c820);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Bjudilka's pending-alarm notification also uses id 1, so each ring replaces it, and
		// repeated rings update one entry instead of stacking.
		nm.notify(1, not);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Re-arm the reminder so it keeps ringing every few seconds until dismissed
		Intent intentAlarm = new Intent(context, BjudilkaNotification.class);
		intentAlarm.putExtras(intent.getExtras());
		Calendar cal = Calendar.getInstance(Locale.GERMAN);
		cal.add(Calendar.SECOND, 5);
		// Request code 0 and this component match the PendingIntent that Bjudilka scheduled and
		// the ones the cancel buttons build. Extras are not part of the match.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT); 
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}

}
