/*
 * Turns an adkar alarm broadcast into a status-bar notification. onReceive reads the scheduled
 * time, title, category id and sound mode from the intent extras, and it posts only if the
 * broadcast arrives between 15 seconds before and 15 minutes after that time. One of three builder
 * methods is chosen by SDK level. The sound mode then decides whether vibration and the on_time
 * sound are added, and tapping the notification opens DikarActivity with the category id.
 */
package ma.maznet.eladan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

import ma.maznet.eladan.adkar.DikarActivity;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Utils;

public class AdkarReceiver extends BroadcastReceiver {

	private NotificationManager notificationManager;

	/**
	 * Read from the intent on each broadcast. 0 gives no vibration and no sound, 1 gives vibration
	 * plus sound, and any other value (2, or -1 when the extra is absent) gives vibration only.
	 */
	private int sound_type;

	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLocker.acquire(context, "wake");
		Long time = intent.getLongExtra("time", 0);
		String adkar = intent.getStringExtra("titre");
		String id_cat = intent.getStringExtra("id_cat");
		sound_type = intent.getIntExtra("sound_type", -1);
		Utils.log("ReceiverAdkar: " + sound_type);
		Calendar c_now = Calendar.getInstance();
		int id_notif = c_now.get(Calendar.SECOND);
		Long timeNow = System.currentTimeMillis();

		// For time = 10:00:00, a broadcast at 09:59:50 passes (10 s early is within 15 s) and one
		// at 10:16:00 is dropped (more than 15 minutes late). A missing time extra reads as 0, so
		// the check fails and nothing is shown.
		if (time - 15 * 1000 < timeNow && timeNow < time + 15 * 60 * 1000) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent i = new Intent(context, DikarActivity.class);
			i.putExtra("id_cat", id_cat);

			// Request code 0 with FLAG_UPDATE_CURRENT makes each new broadcast overwrite the
			// extras of the existing pending intent, so a tap opens the latest id_cat.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = null;
			int icon = R.drawable.icon_doaa;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = makeNotificationSDK16OrHigher(context, contentIntent, icon, ArabicUtilities.reshapeSentence("حان الآن موعد  قراءة الأذكار "),
						ArabicUtilities.reshapeSentence("أذكار " + adkar));

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				notification = makeNotificationSDK11OrHigher(context, contentIntent, icon, ArabicUtilities.reshapeSentence("حان الآن موعد  قراءة الأذكار "),
						ArabicUtilities.reshapeSentence("أذكار " + adkar));

			} else {
				notification = makeNotificationSDKLessThan11(context, contentIntent, icon, ArabicUtilities.reshapeSentence("حان الآن موعد  قراءة الأذكار "),
						ArabicUtilities.reshapeSentence("أذكار " + adkar));
			}

			if (sound_type != 0) {
				long[] pattern = { 0, 400, 100, 200, 100, 200 };
				notification.vibrate = pattern;
			}
			// raw resource of the notification sound
			if (sound_type == 1)
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.on_time);

			// The fixed id 60 makes each new adkar notification replace the previous one instead
			// of adding another.
			notificationManager.notify(60, notification);
		}
		// Reached whether or not a notification was posted, so the wake lock taken at the start is
		// released either way.
		WakeLocker.release();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private Notification makeNotificationSDKLessThan11(Context content, PendingIntent contentIntent, int icon, String tikistring, String CaptionString) {

		Bitmap bm = BitmapFactory.decodeResource(content.getResources(), icon);
		Notification notification = new NotificationCompat.Builder(content).setSmallIcon(icon).setLargeIcon(bm).setTicker(CaptionString)
				.setWhen(System.currentTimeMillis()).setContentTitle(tikistring).setContentText(CaptionString).setContentIntent(contentIntent).getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Notification makeNotificationSDK11OrHigher(Context content, PendingIntent contentIntent, int icon, String tikistring, String CaptionString) {
		Bitmap bm = BitmapFactory.decodeResource(content.getResources(), icon);
		Notification notification = new Notification.Builder(content).setSmallIcon(icon).setLargeIcon(bm).setTicker(CaptionString).setWhen(System.currentTimeMillis())
				.setContentTitle(tikistring).setContentText(CaptionString).setContentIntent(contentIntent).getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification makeNotificationSDK16OrHigher(Context content, PendingIntent contentIntent, int icon, String tikistring, String CaptionString) {
		Bitmap bm = BitmapFactory.decodeResource(content.getResources(), icon);
		Notification notification = new Notification.Builder(content).setSmallIcon(icon).setLargeIcon(bm).setTicker(CaptionString).setWhen(System.currentTimeMillis())
				.setContentTitle(tikistring).setContentText(CaptionString).setContentIntent(contentIntent).setStyle(new Notification.BigTextStyle().bigText(CaptionString))
				.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
}
