/*
 * Runs when an adan alarm fires. It shows the prayer and city over the lock screen, first sets the
 * prayer's silence alarms, and only then decides whether to play. playAdan sets the music stream
 * to the adan volume, or to 1 when gradual rise is on, and the volumeUp runnable then climbs it
 * one step at a time. onDestroy stops the rise, releases the player and restores the volume saved
 * before playback, whether the adan ended, Stop was pressed or the screen closed.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ma.maznet.eladan.adanboot.AlarmReceiver;
import ma.maznet.eladan.adanboot.AlarmService;
import ma.maznet.eladan.adandownloader.AdanDownloader;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Utils;

/**
 * The full-screen adan: plays the chosen adan at the adan volume, optionally rising step by step,
 * and sets the silence alarms of the prayer. The music volume is put back when it closes.
 */
public class ShowAdanActivity extends Activity {

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * The music volume read just before playback; onDestroy puts it back.
     */
    private int originalVolume;
    /**
     * The target adan volume from volume_adan; volumeUp stops once the stream reaches it.
     */
    private int volume;
    private final Handler handler = new Handler();

    /**
     * Raises the music volume by one step every two seconds up to the adan volume.
     */
    private final Runnable volumeUp = new Runnable() {
        @Override
        public void run() {
            // Reads the stream afresh each time, so if the user raises the volume to the target or
            // beyond, the climb stops at once. Example: target 7, start 1 gives steps 2 to 7 over
            // twelve seconds.
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (current < volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current + 1, 0);
                handler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the adan wake the screen and show above the lock screen, and keep the
        // screen on while it plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.show_adan);

        String titre = getIntent().getStringExtra("titre");
        // The midday adan counts as the Friday adan only on Friday; every other titre is used as
        // it is.
        boolean jomuaa = "dohr".equals(titre) && Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;

        ArabicUtilities.setTextArabicCenter(this, (TextView) findViewById(R.id.tv_adan_titre),
                "أذان " + (jomuaa ? getString(R.string.jomuaa) : Utils.getJourAr(titre)));
        ArabicUtilities.setTextArabicCenter(this, (TextView) findViewById(R.id.tv_adan_ville),
                SettingAdan.getPerString(this, "nomville_ar"));
        Button stop = (Button) findViewById(R.id.stop_adan);
        stop.setText(ArabicUtilities.reshapeSentence(getString(R.string.stop_adan)));
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Silence is set before the Friday check below, so the Friday silence alarms are set even
        // when the Friday adan itself is not played.
        setSilence(jomuaa ? "jomuaa" : titre, getIntent().getLongExtra("time", System.currentTimeMillis()));

        // On Friday the midday adan sounds only when the Friday adan is ticked.
        if (jomuaa && !SettingAdan.getPerBoolean(this, "check_jomuaa")) {
            finish();
            return;
        }
        playAdan();
    }

    /**
     * Sets the phone to vibrate silence_minutes after the adan, and back to normal
     * silence_minutes_off after that, when the silence of this prayer is ticked.
     */
    private void setSilence(String titre, long time) {
        // Each prayer has its own tick, for example check_silence_asr; when it is unset, no
        // silence alarm is set.
        if (!SettingAdan.getPerBoolean(this, "check_silence_" + titre)) {
            return;
        }
        // Example: adan at T, silence_minutes 10 and silence_minutes_off 20 give vibrate at T+10
        // min and normal again at T+30 min.
        long on = time + SettingAdan.getPerInt(this, "silence_minutes") * 60000L;
        long off = on + SettingAdan.getPerInt(this, "silence_minutes_off") * 60000L;
        setAlarmSilence(SettingAdan.ACTION_SILENCE_ON, SettingAdan.INTENT_SILENCE_ON, on);
        setAlarmSilence(SettingAdan.ACTION_SILENCE_OFF, SettingAdan.INTENT_SILENCE_OFF, off);
    }

    private void setAlarmSilence(String action, int ID, long time) {
        Intent it = new Intent(AlarmService.RECEIVER_NAME);
        it.setClass(this, AlarmReceiver.class);
        it.putExtra(AlarmService.RECEIVER_ACTION, AlarmService.RECEIVER_SILENCE);
        it.putExtra(SettingAdan.ACTION_SILENCE, action);
        // The request code is fixed for each action, and FLAG_UPDATE_CURRENT is used, so a new
        // alarm replaces the pending one of the same kind instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(this, ID, it, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        new AdanUpdate(this).setSingleExactAlarm((AlarmManager) getSystemService(Context.ALARM_SERVICE), cal, pi);
    }

    /**
     * The sound as VolumActivity resolves it: the phone file when adan_salat_from is 1, otherwise
     * the bundled adan of adan_moadin, or the downloaded one of that name.
     */
    private Uri getAdanUri() {
        // A phone file is used only while it still exists; otherwise the choice falls back to
        // adan_moadin.
        if (SettingAdan.getPerInt(this, "adan_salat_from") == 1) {
            File phone = new File(SettingAdan.getPerString(this, "adan_salat_from_phone_path"));
            if (phone.exists()) {
                return Uri.parse(phone.getAbsolutePath());
            }
        }
        String adan = SettingAdan.getPerString(this, "adan_moadin");
        List<String> moadin = Arrays.asList(getResources().getStringArray(R.array.moadin));
        // A name that is not in the bundled list is looked for as a downloaded mp3. When that file
        // is also missing, the first bundled adan is played.
        if (!moadin.contains(adan)) {
            File downloaded = new File(Environment.getExternalStorageDirectory(), AdanDownloader.ADAN_DIR + "/" + adan + ".mp3");
            if (downloaded.exists()) {
                return Uri.parse(downloaded.getAbsolutePath());
            }
            adan = moadin.get(0);
        }
        return Uri.parse("android.resource://" + getPackageName() + "/raw/" + adan);
    }

    private void playAdan() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = SettingAdan.getPerInt(this, "volume_adan");
        boolean volume_up = SettingAdan.getPerBoolean(this, "chk_volume_up");
        // With gradual rise the stream starts at 1, or at 0 when the adan volume is 0, and
        // volumeUp climbs it from there.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_up ? Math.min(1, volume) : volume, 0);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // If the source cannot be opened, the error is only logged: the screen stays up silently
        // until Stop is pressed, and the volume is still restored on close.
        try {
            mediaPlayer.setDataSource(this, getAdanUri());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Utils.log("ShowAdanActivity: " + e);
        }
        if (volume_up) {
            handler.postDelayed(volumeUp, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending step first keeps volumeUp from raising the stream after the
        // original volume has been restored.
        handler.removeCallbacks(volumeUp);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // The volume is restored only when a player was created, that is when playAdan ran;
            // the Friday skip path never changed the volume.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
        super.onDestroy();
    }
}
