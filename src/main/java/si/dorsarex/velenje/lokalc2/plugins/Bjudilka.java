/*
 * Cordova plugin that turns a "setAlarm" call from the web layer into a system alarm. nastaviAlarm
 * parses the "HH:MM" departure time and the lead minutes. setSystemAlarm schedules a wake-up
 * broadcast to BjudilkaNotification that many minutes before departure, posts an ongoing
 * notification that opens CancleAlarm, and shows a toast with the time left. Only one reminder
 * exists at a time, because each one uses the same PendingIntent identity.
 */
package si.dorsarex.velenje.lokalc2.plugins;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import si.dorsarex.velenje.lokalc2.BjudilkaNotification;
import si.dorsarex.velenje.lokalc2.CancleAlarm;
import si.dorsarex.velenje.lokalc2.R;

public class Bjudilka extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if (action.equals("setAlarm")) {
                // The arguments, in order, are the departure time as "HH:MM", the route, the stop,
                // and the minutes before departure at which to ring.
                nastaviAlarm(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
                return true;
            }
        } catch (Exception ex) {
            // Any failure, such as a missing argument or a non-numeric time, is swallowed and
            // reported only as false.
            return false;
        }
        return super.execute(action, args, callbackContext);
    }

	
	private void nastaviAlarm(String uraParam, String proga, String postaja, String minutPrej) throws JSONException {
        // A value without a colon leaves cas with one element, so cas[1] throws and execute
        // returns false.
        String[] cas = uraParam.split(":");
        int ura = Integer.parseInt(cas[0]);
        int minuta = Integer.parseInt(cas[1]);
        
        Log.d("Bjudilka", "Nastavi BUDILKO: " + ura + ":" + minuta + " na postaji " + postaja + " za avtobus na progi " + proga);
        
        setSystemAlarm(ura, minuta, Integer.parseInt(minutPrej), proga, postaja);
    }
	
	@SuppressLint("DefaultLocale")
	private void setSystemAlarm(int ura, int minuta, int minutPrej, String proga, String postaja) {
		AlarmManager am = (AlarmManager) cordova.getActivity().getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(cordova.getActivity(), BjudilkaNotification.class);
		intent.putExtra("proga", proga);
		intent.putExtra("postaja", postaja);
		// Holds the departure time, not the ring time, with a leading space.
		intent.putExtra("realTime", String.format(" %02d:%02d", ura, minuta));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(cordova.getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		// Clears any earlier reminder. The match ignores extras, so a reminder for any route is
		// replaced.
		am.cancel(pendingIntent);
	
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, ura);
		cal.set(Calendar.MINUTE, minuta);

		// Example: "07:30" with 10 lead minutes gives 07:20:00 today; if run at 08:00, it moves to
		// 07:20 tomorrow.
		cal.add(Calendar.MINUTE, -minutPrej);
		cal.set(Calendar.SECOND, 0);
		// If the time has already passed today, ring tomorrow
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			cal.setTimeInMillis(cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
		}
		Log.d("Lokalc", "Budilka " + cal.toString());
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		
		Calendar now = Calendar.getInstance(Locale.GERMAN);
		// Hours until the alarm, as a negative number. The casts truncate toward zero, so for 90
		// minutes ahead diff is -1.5, h is -1 and m is -30, shown negated as 1 hour and 30
		// minutes.
		double diff = (now.getTimeInMillis() - cal.getTimeInMillis()) / 3600000.0;
		int h = (int)diff;
		int m = (int) ((diff - h) * 60);
		String cezAlarm;
		if(h == 0) {
			cezAlarm = String.format("%d " + cordova.getActivity().getString(R.string.minutes), -m);
		}
		else {
			cezAlarm = String.format(" %d " + cordova.getActivity().getString(R.string.hours) + " " + cordova.getActivity().getString(R.string.and)  + " %d " + cordova.getActivity().getString(R.string.minutes), -h, -m);
		}
		// Passes the ring time, while the extras still carry the departure time.
		showAlarmIntent(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), proga, postaja, intent.getExtras());
		Toast.makeText(cordova.getActivity(),cordova.getActivity().getString(R.string.alarmNastavljen) + " " + cezAlarm, Toast.LENGTH_SHORT).show();
	}
	
	@SuppressLint("DefaultLocale")
	private void showAlarmIntent(int hour, int min, String proga, String postaja, Bundle extras) {
		String uraAlarma = String.format("%02d:%02d ", hour, min);
		
		Intent cancleAlarm = new Intent(cordova.getActivity(), CancleAlarm.class);
		
		cancleAlarm.putExtras(extras);
		
		PendingIntent pi = PendingIntent.getActivity(cordova.getActivity(), 0, cancleAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification not = new Notification.Builder(cordova.getActivity()).setSmallIcon(R.drawable.budilka).setTicker("Alarm").setWhen(System.currentTimeMillis())
				.setContentTitle(cordova.getActivity().getString(R.string.app_name)).setContentText("Alarm " + cordova.getActivity().getString(R.string.alarmFor) + " " + proga + " " + cordova.getActivity().getString(R.string.alarmAt) + " " + uraAlarma).setContentIntent(pi).build();
		
		// Ongoing, so the user cannot swipe it away. It stays until the ringing notification
		// replaces id 1 or the id is cancelled.
		not.flags |= Notification.FLAG_ONGOING_EVENT;
		NotificationManager nm = (NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(1, not);
	}
}
