/*
 * Screen opened by tapping a ringing reminder, showing the route, stop and time from the extras.
 * OK stops the reminder for good by cancelling notification id 1 and the repeating broadcast. The
 * other button only removes the notification.
 */
package si.dorsarex.velenje.lokalc2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class ShowAlarm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_alarm);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.ura)).setText(extras.getString("realTime"));
		((TextView) findViewById(R.id.proga)).setText(extras.getString("proga"));
		((TextView) findViewById(R.id.postaja)).setText(extras.getString("postaja"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_alarm, menu);
		return true;
	}
	
	public void onBtnOkClick(View view) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intentAlarm = new Intent(this, BjudilkaNotification.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ShowAlarm.this, 0, intentAlarm, 0);
		// Cancels the five-second re-arm that BjudilkaNotification schedules; without this the
		// reminder rings again.
		am.cancel(pendingIntent);
		
		finish();
	}

	public void onBtnCancleClick(View view) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The re-arm stays in place, so BjudilkaNotification fires again after about five seconds
		// and reposts the notification.
		notificationManager.cancel(1);
		
		finish();
	}
}
