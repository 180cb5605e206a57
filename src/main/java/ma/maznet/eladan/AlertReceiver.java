/*
 * Handles a broadcast meant for a short time before a prayer call: it picks a sound, sets the
 * music volume for a moment and posts a notification if the broadcast lands near its target time.
 * onReceive reads the time, prayer name, bundled sound name, phone file path, sound type and
 * volume from the intent extras. It builds a MediaPlayer over either the phone file or the bundled
 * raw resource and keeps the chosen Uri in sound. One of three private builders, chosen by SDK
 * level, makes the notification, which then gets vibration and, in normal ringer mode with sound
 * type 1, that Uri. A wake lock brackets the whole call.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.IOException;

import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Utils;

public class AlertReceiver extends BroadcastReceiver {
	/**
	 * These fields are set anew on each onReceive and shared with the completion listener, which
	 * reads audiomanager and cvolume.
	 */
	private NotificationManager notificationManager;
	private File path_file;
	private String url;
	MediaPlayer mp;
	private Uri sound;
	private AudioManager audiomanager;
	private int cvolume;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Acquire wake lock
		WakeLocker.acquire(context, "wake");
		// time is compared below with System.currentTimeMillis(), so it is in epoch milliseconds;
		// missing extras default to 0, sound type 1 and volume 10.
		Long time = intent.getLongExtra("time", 0l);
		String name = intent.getStringExtra("titre");
		String salatSound = intent.getStringExtra("beep");
		String salatSound_phone = intent.getStringExtra("path");
		int sound_type = intent.getIntExtra("sound_type", 1);
		int vlm = intent.getIntExtra("volume", 10);
		Long currentTime = System.currentTimeMillis();
		// A phone file that is gone falls back to the bundled sound.
		if (salatSound_phone.equals("") || !new File(salatSound_phone).exists()) {

			// The bundled sound is looked up by name under the package's raw resources, so "beep"
			// must match a raw resource name.
			sound = Uri.parse("android.resource://"
					+ context.getApplicationContext().getPackageName()
					+ "/raw/" + salatSound);

			mp = MediaPlayer.create(context, sound);
		} else {
			Utils.log("From phone");
			mp = new MediaPlayer();
			path_file=new File(salatSound_phone);
			if(path_file.exists())
		    url = path_file.getAbsolutePath();
		  
			try {
				sound = Uri.parse(url);
				mp.setDataSource(context, sound);
				mp.prepareAsync();
			} catch (IOException e) {
				
				e.printStackTrace();
				// A file that cannot be read falls back to the bundled sound.
				sound = Uri.parse("android.resource://"
						+ context.getApplicationContext().getPackageName()
						+ "/raw/" + salatSound);
			}

		}

		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The current music volume is kept so it can be restored after "volume" overwrites it.
		cvolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);


		// Flag 0 changes the level without showing the system volume panel or playing a feedback
		// sound.
		audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, vlm, 0 );
		
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, cvolume, 0 );
				
			}
		});



		// The window runs from 5 s before to 2 min after the target. With time T, a broadcast at
		// T+90000 ms notifies, while one at T+180000 ms or T-6000 ms does not; the volume is still
		// restored and the player released in both cases.
		if (time - 5000 < currentTime && currentTime < time + 120000) {

			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping opens ShowAdanActivity; request code 0 with FLAG_UPDATE_CURRENT reuses one
			// PendingIntent for every alert.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					0, new Intent(context, ShowAdanActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notif = null;
			// Jelly Bean and later use build() with big-text style, and Honeycomb up to Jelly Bean
			// uses the framework builder's getNotification(). Older releases use the
			// support-library builder. Each is passed an empty message, so only the title carries
			// text.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notif = makeNotificationSDK16OrHigher(
						context,
						pendingIntent,
						R.drawable.icon_app_notif,
						ArabicUtilities
								.reshapeSentence("اذان "
										+ Utils.getJourAr(name) + " بعد قليل"),
						"");
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				notif = makeNotificationSDK11OrHigher(
						context,
						pendingIntent,
						R.drawable.icon_app_notif,
						ArabicUtilities
								.reshapeSentence("اذان "
										+ Utils.getJourAr(name) + " بعد قليل"),
						"");
			} else {
				notif = makeNotificationSDKLessThan11(
						context,
						pendingIntent,
						R.drawable.icon_app_notif,
						ArabicUtilities
								.reshapeSentence("اذان "
										+ Utils.getJourAr(name) + " بعد قليل"),
						"");
			}
			// The pattern alternates off and on: no delay, 400 ms on, 100 off, 200 on, 100 off,
			// 200 on.
			notif.vibrate = new long[] { 0, 400, 100, 200, 100, 200 };
			// The Uri is attached only for sound type 1 in normal ringer mode; silent or vibrate
			// mode leaves the notification without sound.
			if (sound_type == 1) {
				if (audiomanager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					if (audiomanager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {

						notif.sound = sound;

					}
				}
			}

			// A fixed id means each new alert replaces the previous one instead of stacking.
			notificationManager.notify(1102, notif);
		}

		// The notification carries the sound and the player is not started, so its completion never
		// comes: the volume is put back and the player freed here.
		audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, cvolume, 0);
		mp.release();

		WakeLocker.release();

	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private Notification makeNotificationSDKLessThan11(Context context,
			PendingIntent p_intent, int resourceImage, String title,
			String message) {
		Bitmap bIcon = BitmapFactory.decodeResource(context.getResources(),
				resourceImage);
		NotificationCompat.Builder notif_builder = new NotificationCompat.Builder(context);
		notif_builder.setSmallIcon(resourceImage);
		notif_builder.setLargeIcon(bIcon);
		notif_builder.setTicker(message);
		notif_builder.setWhen(System.currentTimeMillis());
		notif_builder.setContentTitle(title);
		notif_builder.setContentText(message);
		notif_builder.setContentIntent(p_intent);

		Notification notif;
		notif = notif_builder.getNotification();
		// Auto-cancel removes the notification once the user taps it.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		return notif;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Notification makeNotificationSDK11OrHigher(Context context,
			PendingIntent p_intent, int resourceImage, String title,
			String message) {
		Bitmap bIcon = BitmapFactory.decodeResource(context.getResources(),
				resourceImage);

		Notification.Builder notif_builder = new Notification.Builder(context);
		notif_builder.setSmallIcon(resourceImage);
		notif_builder.setLargeIcon(bIcon);
		notif_builder.setTicker(message);
		notif_builder.setWhen(System.currentTimeMillis());
		notif_builder.setContentTitle(title);
		notif_builder.setContentText(message);
		notif_builder.setContentIntent(p_intent);

		Notification notif;
		notif = notif_builder.getNotification();
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		return notif;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification makeNotificationSDK16OrHigher(Context context,
			PendingIntent p_intent, int resourceImage, String title,
			String message) {
		Bitmap bIcon = BitmapFactory.decodeResource(context.getResources(),
				resourceImage);

		Notification.Builder notif_builder = new Notification.Builder(context);
		notif_builder.setSmallIcon(resourceImage);
		notif_builder.setLargeIcon(bIcon);
		notif_builder.setTicker(message);
		notif_builder.setWhen(System.currentTimeMillis());
		notif_builder.setContentTitle(title);
		notif_builder.setContentText(message);
		notif_builder.setContentIntent(p_intent);

		// Big-text style lets the message expand over several lines in the shade; callers here
		// pass an empty message.
		notif_builder.setStyle(new Notification.BigTextStyle().bigText(message));
		Notification notif;
		notif = notif_builder.build();
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		return notif;
	}
}
