/*
 * Screen opened from the pending-alarm notification, showing the stored time, route and stop. Its
 * cancel button stops the scheduled reminder and removes notification id 1, while OK only closes
 * the screen.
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

public class CancleAlarm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_alarm);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.ura)).setText(extras.getString("realTime"));
		((TextView) findViewById(R.id.proga)).setText(extras.getString("proga"));
		((TextView) findViewById(R.id.postaja)).setText(extras.getString("postaja"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu is empty.
		return true;
	}
	
	public void onBtnCancleClick(View v) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		Intent intentAlarm = new Intent(CancleAlarm.this, BjudilkaNotification.class);
		// Matches the reminder's PendingIntent by component and request code 0. Extras are ignored
		// in the match, so none are needed to cancel it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(CancleAlarm.this, 0, intentAlarm, 0);
		am.cancel(pendingIntent);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
		
		finish();
	}
	
	public void onBtnOkClick(View view) {
		finish();
	}

}
