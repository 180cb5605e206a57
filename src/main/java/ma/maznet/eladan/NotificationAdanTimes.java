/*
 * Settings screen that turns the prayer-times notification on or off. The checkbox starts from the
 * "notification_times" setting, stored as the string "true" or "false". When checked, OK starts
 * NotificationService; when unchecked, it stops the service and cancels its status bar
 * notification. Either way, OK then saves the checkbox state and closes, while Cancel closes
 * without saving.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.notification.NotificationService;

public class NotificationAdanTimes extends Activity
{
	CheckBox checkBox_noti_setting;
	private NotificationAdanTimes context;
	@SuppressWarnings("unused")
	Spinner sp;
	@SuppressWarnings("unused")
	TextView textv;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notification_setting);
		
		ArabicUtilities.setTextArabicID(this,(TextView)findViewById(R.id.text_titre_noti), R.string.adan_notification);
		
		// Keeps the activity in a field so the anonymous click listeners can start and stop the
		// service through it.
		context=NotificationAdanTimes.this;
		
		checkBox_noti_setting=(CheckBox)findViewById(R.id.checkBox_noti_setting);
		// Any stored value other than "true", including an empty one, leaves the box unchecked.
		checkBox_noti_setting.setChecked(
				SettingAdan.getPerString(this,"notification_times").equals("true")?true:false);
		
		checkBox_noti_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{ public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
            }
        });

		Button btncancel=(Button)findViewById(R.id.no_noti);
		btncancel.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
		btncancel.setOnClickListener(new View.OnClickListener()
	    {
			@Override
            public void onClick(View v)
			{
				finish();
			}
        });

		Button btnok=(Button)findViewById(R.id.ok_noti);
		btnok.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		btnok.setOnClickListener(new View.OnClickListener()
	    {
			@Override
            public void onClick(View v)
			{
				if(checkBox_noti_setting.isChecked())
				{
					// From Android O the service is started with startForegroundService, after
					// which the service must call startForeground quickly or the system stops it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						context.startForegroundService(new Intent(context,NotificationService.class));
					else
						context.startService(new Intent(context,NotificationService.class));
				}
				else
				{
					context.stopService(new Intent(context,NotificationService.class));
					
					NotificationManager notificationmanager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);   
					// getSystemService may return null. Cancel removes the notification only if it
					// was posted under STATUS_BAR_NOTIFICATION.
					if(notificationmanager!=null)
					  notificationmanager.cancel(NotificationService.STATUS_BAR_NOTIFICATION);
				}
				
				// Boolean.toString writes exactly "true" or "false", matching the equals("true")
				// read in onCreate.
				SettingAdan.setPerString(getApplicationContext(),"notification_times",Boolean.toString(checkBox_noti_setting.isChecked()));

				finish();
			}
        });
	}
}
