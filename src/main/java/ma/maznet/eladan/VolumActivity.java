/*
 * Screen for choosing the adan volume: it plays the chosen muezzin recording on the music stream
 * at the saved level, changes the stream volume live as the seek bar moves, and on OK saves the
 * level and the volume-up checkbox through SettingAdan. The device's music volume from before the
 * screen opened is put back when playback completes and in onStop, and onDestroy releases the
 * player.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import ma.maznet.eladan.adandownloader.AdanDownloader;
import ma.maznet.eladan.arabic.ArabicUtilities;

public class VolumActivity extends Activity {

	private VolumActivity context;
	private CheckBox checkBox_volume_up;
	private MediaPlayer myMediaPlayer;
	private AudioManager mAudioManager;
	private int mMaxVolume;
	private int originalVolume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_volum);

		context = this;

		TextView textTitre = (TextView) findViewById(R.id.text_titre_volume);

		ArabicUtilities.setTextArabicID(this, textTitre, R.string.text_titre_volume);

		checkBox_volume_up = (CheckBox) findViewById(R.id.checkBox_volume_up);

		ArabicUtilities.setTextArabicID(this, checkBox_volume_up, R.string.adan_volume_up);

		checkBox_volume_up.setChecked(SettingAdan.getPerBoolean(VolumActivity.this, "chk_volume_up"));

		volume = SettingAdan.getPerInt(getApplicationContext(), "volume_adan");

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


		originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // the maximum volume that you can set for this stream

		// An empty stored name falls back to "azan1", which is saved so later reads get the same
		// value.
		if (SettingAdan.getPerString(this, "adan_moadin").equals("")) {
			SettingAdan.setPerString(getApplicationContext(), "adan_moadin", "azan1");
		}
		String adan = SettingAdan.getPerString(this, "adan_moadin");

		String[] array;

		Resources res = getResources();
		array = res.getStringArray(R.array.moadin);
		boolean is_array = false;
		if (!adan.equals("")) {
			// A name listed in R.array.moadin is a bundled raw resource; any other name is treated
			// as a downloaded file.
			for (int i = 0; i < array.length; i++) {
				if (adan.equals(array[i])) {
					is_array = true;
					break;
				}
			}
		}
		Uri soundUri;
		if (is_array) {
			soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + adan);
		} else {
			// Downloaded recordings are looked up as <name>.mp3 under AdanDownloader.ADAN_DIR on
			// external storage.
			File selectedFile = new File(Environment.getExternalStorageDirectory(), AdanDownloader.ADAN_DIR + "/" + adan + ".mp3");
			if (selectedFile.exists()) {
				soundUri = Uri.parse(selectedFile.getAbsolutePath());
			} else {
				// If the file is missing, the stored choice is reset to "azan1" and that bundled
				// sound plays instead.
				SettingAdan.setPerString(getApplicationContext(), "adan_moadin", "azan1");
				adan = SettingAdan.getPerString(this, "adan_moadin");
				soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + adan);
			}
		}

		myMediaPlayer = new MediaPlayer();
		myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
			}
		});
		// An IOException is only logged; the screen still opens and the slider still changes the
		// volume.
		try {
			myMediaPlayer.setDataSource(getApplicationContext(), soundUri);
			myMediaPlayer.prepare();
			myMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Adan", "Error myMediaPlayer ShowAdanActivity");
		}

		// Applies the saved level to the whole music stream; the completion listener and onStop
		// are what undo this.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar_volume_adan);
		// Progress maps one-to-one onto stream volume steps: with a maximum of 15, dragging to 7
		// sets volume index 7.
		seekBar.setMax(mMaxVolume);
		seekBar.setProgress(volume);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.d("Adan", "" + progress);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				// Kept so the OK button saves the last slider position.
				volume = progress;

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		Button button = (Button) findViewById(R.id.no_volume);

		button.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes without saving; onStop still restores the original volume.
				context.finish();
			}
		});

		button = (Button) findViewById(R.id.ok_volume);

		button.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingAdan.setPerInt(getApplicationContext(), "volume_adan", volume);
				SettingAdan.setPerBoolean(getApplicationContext(), "chk_volume_up",
						checkBox_volume_up.isChecked());
				context.finish();
			}
		});

	}

	/**
	 * Level shown on the slider, loaded from "volume_adan" and updated by each slider change.
	 */
	int volume;

	protected void onStop() {
		if (myMediaPlayer != null) {
			myMediaPlayer.stop();
		}

		if (mAudioManager != null)
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees the player; the stop call in onStop does not release it.
		if (myMediaPlayer != null)
			myMediaPlayer.release();
		super.onDestroy();
	}
}
