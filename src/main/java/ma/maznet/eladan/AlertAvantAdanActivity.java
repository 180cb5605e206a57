/*
 * Lets the user choose, for each prayer (sobh, dohr, asr, maghrib, isha), whether a pre-call alert
 * is on and how many minutes before the call it fires, plus whether the alert sounds or vibrates
 * and at what volume. onCreate loads every value from SettingAdan into checkboxes and sliders, and
 * only the OK button writes them back, so Cancel or leaving discards edits. onResume builds a
 * MediaPlayer for the chosen alert sound, either a phone file or a bundled raw resource, which the
 * sound toggle and the volume slider play as a preview; onPause stops and releases it. Six
 * collapsible panels share goneAll, which keeps at most one open.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Utils;

/**
 * Holds the persisted values read at creation and the live widgets that edit them; when saving,
 * the widgets, not the int fields, supply the values.
 */
public class AlertAvantAdanActivity extends Activity {

	/**
	 * Same object as this, kept so anonymous listeners can pass the activity where SettingAdan and
	 * startActivity need a Context.
	 */
	private AlertAvantAdanActivity context;

	/**
	 * Minutes before each call, read once in onCreate only to seed the matching slider; the save
	 * reads the sliders, so these fields go stale once the user drags.
	 */
	private int time_alert_sobh;
	private int time_alert_dohr;
	private int time_alert_asr;
	private int time_alert_maghrib;
	private int time_alert_isha;

	private LinearLayout layout_time_alert_salat_sobh;
	private ImageButton expand_alert_salat_sobh;
	/**
	 * Expand flag for the sobh panel; goneAll clears this and the other five flags together, so at
	 * most one of them is true at a time.
	 */
	boolean is_expand_sobh = false;

	private LinearLayout layout_time_alert_salat_dohr;
	private ImageButton expand_alert_salat_dohr;
	boolean is_expand_dohr = false;

	private LinearLayout layout_time_alert_salat_asr;
	private ImageButton expand_alert_salat_asr;
	boolean is_expand_asr = false;

	private LinearLayout layout_time_alert_salat_maghrib;
	private ImageButton expand_alert_salat_maghrib;
	boolean is_expand_maghrib = false;

	private LinearLayout layout_time_alert_salat_isha;
	private ImageButton expand_alert_salat_isha;
	boolean is_expand_isha = false;

	private ImageButton expand_alert_salat_sound;
	protected boolean is_expand_sound = false;
	private LinearLayout layout_volume_alert_sound;

	private TextView tv_time_alert_salat_sobh;
	private TextView tv_time_alert_salat_dohr;
	private TextView tv_time_alert_salat_asr;
	private TextView tv_time_alert_salat_maghrib;
	private TextView tv_time_alert_salat_isha;
	private TextView tv_time_alert_salat_volume;

	private ImageButton alert_sound;
	private CheckBox checkBox_alert_salat_sobh;
	private CheckBox checkBox_alert_salat_dohr;
	private CheckBox checkBox_alert_salat_asr;
	private CheckBox checkBox_alert_salat_maghrib;
	private CheckBox checkBox_alert_salat_isha;

	private SeekBar seekBar_alert_salat_sobh;
	private SeekBar seekBar_alert_salat_dohr;
	private SeekBar seekBar_alert_salat_asr;
	private SeekBar seekBar_alert_salat_maghrib;
	private SeekBar seekBar_alert_salat_isha;
	private SeekBar seekBar_alert_salat_volume;

	/**
	 * path_file and url are set only on the phone-file branch of onResume.
	 */
	private File path_file;
	private String url;
	/**
	 * Used for the one-off vibration preview when the toggle switches to vibrate mode.
	 */
	private Vibrator vibr;

	// 1 = sound, 2 = vibrate
	private int sound_type = 1;

	/**
	 * The default 5 is replaced in onCreate by the stored alert_salat_volume before the volume
	 * slider is built.
	 */
	private int volume_alert = 5;

	/**
	 * Obtained in onResume, which Android runs before onPause and before the user can touch the
	 * slider, so both can use it.
	 */
	private AudioManager mAudioManager;

	/**
	 * Preview player, replaced on each onResume and released on each onPause; null until the first
	 * onResume.
	 */
	private MediaPlayer myMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, otherwise every lookup returns
		// null.
		setContentView(R.layout.alert_avant_adan);
		context = this;

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.text_titre_alert_alarm_setting),
				R.string.selection_alert);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_alert_salat_sound),
				R.string.sound_alert);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_alert_sound),
				R.string.selection_alert_sound);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_titre_volume_alert_salat),
				R.string.alerte_salat_volume);

		// *************************** Sobh ****************************

		checkBox_alert_salat_sobh = (CheckBox) findViewById(R.id.checkBox_alert_salat_sobh);

		ArabicUtilities.setTextArabicID(this, checkBox_alert_salat_sobh,
				R.string.sobh);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_titre_time_alert_salat_sobh),
				R.string.titre_nimute_avant_appel);

		// *************************** dohr ****************************

		checkBox_alert_salat_dohr = (CheckBox) findViewById(R.id.checkBox_alert_salat_dohr);

		ArabicUtilities.setTextArabicID(this, checkBox_alert_salat_dohr,
				R.string.dohr);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_titre_time_alert_salat_dohr),
				R.string.titre_nimute_avant_appel);

		// *************************** Asr ****************************

		checkBox_alert_salat_asr = (CheckBox) findViewById(R.id.checkBox_alert_salat_asr);

		ArabicUtilities.setTextArabicID(this, checkBox_alert_salat_asr,
				R.string.asr);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_titre_time_alert_salat_asr),
				R.string.titre_nimute_avant_appel);

		// *************************** Maghrib ****************************

		checkBox_alert_salat_maghrib = (CheckBox) findViewById(R.id.checkBox_alert_salat_maghrib);

		ArabicUtilities.setTextArabicID(this, checkBox_alert_salat_maghrib,
				R.string.maghrib);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_titre_time_alert_salat_maghrib),
				R.string.titre_nimute_avant_appel);

		// *******************isha********************

		checkBox_alert_salat_isha = (CheckBox) findViewById(R.id.checkBox_alert_salat_isha);

		ArabicUtilities.setTextArabicID(this, checkBox_alert_salat_isha,
				R.string.isha);

		ArabicUtilities.setTextArabicID(this,
				(TextView) findViewById(R.id.tv_titre_time_alert_salat_isha),
				R.string.titre_nimute_avant_appel);

		final Button select_sound = (Button) findViewById(R.id.btn_alert_sound_find);

		ArabicUtilities.setTextArabicCenterID(this, select_sound,
				R.string.sound_alert_select);

		// Opens the sound list. Leaving pauses this activity, so the current player is released,
		// and onResume rebuilds it from the stored sound choice when the user returns.
		select_sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent ress = new Intent(AlertAvantAdanActivity.this,
						ListSoundAlert.class);
				context.startActivity(ress);
			}
		});

		// The sound/vibrate mode is read from the key active_adkar_sound, and the OK button writes
		// it back under the same key.
		sound_type = SettingAdan.getPerInt(context, "active_adkar_sound");

		volume_alert = SettingAdan.getPerInt(context, "alert_salat_volume");

		// Checkbox states mirror the stored flags; nothing is written back until OK is pressed.
		checkBox_alert_salat_sobh.setChecked(SettingAdan.getPerBoolean(context,
				"active_alert_salat_sobh"));
		checkBox_alert_salat_dohr.setChecked(SettingAdan.getPerBoolean(context,
				"active_alert_salat_dohr"));
		checkBox_alert_salat_asr.setChecked(SettingAdan.getPerBoolean(context,
				"active_alert_salat_asr"));
		checkBox_alert_salat_maghrib.setChecked(SettingAdan.getPerBoolean(
				context, "active_alert_salat_maghrib"));
		checkBox_alert_salat_isha.setChecked(SettingAdan.getPerBoolean(context,
				"active_alert_salat_isha"));

		time_alert_sobh = SettingAdan.getPerInt(context,
				"active_alert_salat_sobh_time");

		time_alert_dohr = SettingAdan.getPerInt(context,
				"active_alert_salat_dohr_time");

		time_alert_asr = SettingAdan.getPerInt(context,
				"active_alert_salat_asr_time");

		time_alert_maghrib = SettingAdan.getPerInt(context,
				"active_alert_salat_maghrib_time");

		time_alert_isha = SettingAdan.getPerInt(context,
				"active_alert_salat_isha_time");

		// ************************* sobh

		layout_time_alert_salat_sobh = (LinearLayout) findViewById(R.id.layout_time_alert_salat_sobh);

		expand_alert_salat_sobh = (ImageButton) findViewById(R.id.expand_alert_salat_sobh);
		// Open/close pattern used by every panel: on open, goneAll first collapses every panel and
		// clears every flag, then this panel is shown with the up arrow and its flag set, so
		// opening one closes any other. On close, goneAll alone hides it, resets the arrow and
		// stops a playing preview.
		expand_alert_salat_sobh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!is_expand_sobh) {

					goneAll();

					layout_time_alert_salat_sobh.setVisibility(View.VISIBLE);
					expand_alert_salat_sobh
							.setImageResource(R.drawable.expnd_up);

					is_expand_sobh = true;
				} else {

					goneAll();

					is_expand_sobh = false;
				}
			}

		});

		// *********************** dohr

		layout_time_alert_salat_dohr = (LinearLayout) findViewById(R.id.layout_time_alert_salat_dohr);

		expand_alert_salat_dohr = (ImageButton) findViewById(R.id.expand_alert_salat_dohr);
		// Same open/close pattern as the sobh panel, applied to dohr.
		expand_alert_salat_dohr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!is_expand_dohr) {
					goneAll();

					layout_time_alert_salat_dohr.setVisibility(View.VISIBLE);
					expand_alert_salat_dohr
							.setImageResource(R.drawable.expnd_up);

					is_expand_dohr = true;
				} else {

					goneAll();

					is_expand_dohr = false;
				}

			}

		});

		// ********************* * Asr

		layout_time_alert_salat_asr = (LinearLayout) findViewById(R.id.layout_time_alert_salat_asr);

		expand_alert_salat_asr = (ImageButton) findViewById(R.id.expand_alert_salat_asr);
		expand_alert_salat_asr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!is_expand_asr) {
					goneAll();

					layout_time_alert_salat_asr.setVisibility(View.VISIBLE);
					expand_alert_salat_asr
							.setImageResource(R.drawable.expnd_up);

					is_expand_asr = true;
				} else {
					goneAll();

					is_expand_asr = false;
				}
			}

		});

		// ********************* * Maghrib

		layout_time_alert_salat_maghrib = (LinearLayout) findViewById(R.id.layout_time_alert_salat_maghrib);

		expand_alert_salat_maghrib = (ImageButton) findViewById(R.id.expand_alert_salat_maghrib);
		expand_alert_salat_maghrib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!is_expand_maghrib) {
					goneAll();

					layout_time_alert_salat_maghrib
							.setVisibility(View.VISIBLE);
					expand_alert_salat_maghrib
							.setImageResource(R.drawable.expnd_up);

					is_expand_maghrib = true;
				} else {
					goneAll();

					is_expand_maghrib = false;
				}
			}

		});

		// ************************* * isha

		layout_time_alert_salat_isha = (LinearLayout) findViewById(R.id.layout_time_alert_salat_isha);

		expand_alert_salat_isha = (ImageButton) findViewById(R.id.expand_alert_salat_isha);
		expand_alert_salat_isha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!is_expand_isha) {
					goneAll();

					layout_time_alert_salat_isha.setVisibility(View.VISIBLE);
					expand_alert_salat_isha
							.setImageResource(R.drawable.expnd_up);

					is_expand_isha = true;
				} else {
					goneAll();

					is_expand_isha = false;
				}
			}

		});

		// ************************* sound

		layout_volume_alert_sound = (LinearLayout) findViewById(R.id.layout_volume_alert_sound);

		expand_alert_salat_sound = (ImageButton) findViewById(R.id.expand_alert_salat_sound);
		// The sound panel follows the same pattern; because goneAll also rewinds and pauses the
		// preview, collapsing this panel or opening another silences it.
		expand_alert_salat_sound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!is_expand_sound) {
					goneAll();

					layout_volume_alert_sound.setVisibility(View.VISIBLE);
					expand_alert_salat_sound
							.setImageResource(R.drawable.expnd_up);

					is_expand_sound = true;
				} else {
					goneAll();

					is_expand_sound = false;
				}
			}

		});

		vibr = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		alert_sound = (ImageButton) findViewById(R.id.alert_adan_sound);

		// Only the values 1 and 2 pick an icon; any other stored value leaves the icon the layout
		// declares.
		if (sound_type == 1) { 
			alert_sound.setImageResource(R.drawable.sound_adkar);
		} 

		if (sound_type == 2) {
			alert_sound.setImageResource(R.drawable.vebrate_adkar);
		}

		alert_sound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips between sound and vibrate, and any value other than 1 becomes 1. Example:
				// stored 2, one tap gives 1, the icon becomes sound_adkar and the preview plays.
				sound_type = sound_type == 1 ? 2 : 1;

				if (sound_type == 1) {
					alert_sound.setImageResource(R.drawable.sound_adkar);
					// A running preview is rewound to the start rather than started a second time;
					// a stopped one is started.
					if (myMediaPlayer.isPlaying()) {
						myMediaPlayer.seekTo(0);

					} else
						myMediaPlayer.start();

				}
				if (sound_type == 2) {

					// Switching to vibrate rewinds and pauses the preview, so the sound stops
					// before the vibration demo.
					if (myMediaPlayer != null) {
						if (myMediaPlayer.isPlaying()) {
							myMediaPlayer.seekTo(0);
							myMediaPlayer.pause();
						}
					}

					alert_sound.setImageResource(R.drawable.vebrate_adkar);

					// Vibrator pattern in milliseconds: wait 0, vibrate 400, pause 100, vibrate
					// 200, pause 100, vibrate 200, about one second in all; repeat index -1 plays
					// it once.
					long[] pattern = { 0, 400, 100, 200, 100, 200 };
					vibr.vibrate(pattern, -1);
				}

			}
		});

		tv_time_alert_salat_volume = (TextView) findViewById(R.id.tv_time_alert_salat_volume);
		seekBar_alert_salat_volume = (SeekBar) findViewById(R.id.seekBar_alert_salat_volume);

		// Volume range 0 to 15. The chosen value is passed straight to AudioManager as the
		// STREAM_MUSIC index, so progress 8 sets the music volume index to 8.
		seekBar_alert_salat_volume.setMax(15);
		seekBar_alert_salat_volume.setProgress(volume_alert);
		// Prefixing an empty string makes a String; TextView.setText(int) would instead treat the
		// number as a resource ID.
		tv_time_alert_salat_volume.setText(""
				+ seekBar_alert_salat_volume.getProgress());

		seekBar_alert_salat_volume
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						seekBar_alert_salat_volume.setProgress(progress);

						// Changes the device music volume live while dragging; originalVolume from
						// onResume is restored when the preview finishes or the activity pauses.
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
						
						tv_time_alert_salat_volume.setText("" + progress);

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

						// Starts the preview as soon as the user touches the slider so the volume
						// change can be heard; a preview already running is left alone.
						if (!myMediaPlayer.isPlaying()) {
							myMediaPlayer.start();
						}

					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

		// ********************** sobh

		tv_time_alert_salat_sobh = (TextView) findViewById(R.id.tv_time_alert_salat_sobh);
		seekBar_alert_salat_sobh = (SeekBar) findViewById(R.id.seekBar_alert_salat_sobh);

		// Minutes before the call, 0 to 30. The SeekBar clamps a stored value outside that range,
		// so 45 would show and be saved as 30.
		seekBar_alert_salat_sobh.setMax(30);
		seekBar_alert_salat_sobh.setProgress(time_alert_sobh);
		// The label shows the current minutes, so progress 10 reads "10 min", and it is refreshed
		// on every change below.
		tv_time_alert_salat_sobh.setText(seekBar_alert_salat_sobh.getProgress()
				+ " min");

		seekBar_alert_salat_sobh
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						Utils.log(progress + "");

						tv_time_alert_salat_sobh
								.setText(progress + " min");

					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

		// ************************ dohr

		tv_time_alert_salat_dohr = (TextView) findViewById(R.id.tv_time_alert_salat_dohr);
		seekBar_alert_salat_dohr = (SeekBar) findViewById(R.id.seekBar_alert_salat_dohr);

		seekBar_alert_salat_dohr.setMax(30);
		// Same 0 to 30 minute range and label format as sobh; only the onProgressChanged listener
		// updates the label.
		seekBar_alert_salat_dohr.setProgress(time_alert_dohr);
		tv_time_alert_salat_dohr.setText(seekBar_alert_salat_dohr.getProgress()
				+ " min");

		seekBar_alert_salat_dohr
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						tv_time_alert_salat_dohr
								.setText(progress + " min");
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

		// *********************** asr

		tv_time_alert_salat_asr = (TextView) findViewById(R.id.tv_time_alert_salat_asr);
		seekBar_alert_salat_asr = (SeekBar) findViewById(R.id.seekBar_alert_salat_asr);

		seekBar_alert_salat_asr.setMax(30);
		seekBar_alert_salat_asr.setProgress(time_alert_asr);
		tv_time_alert_salat_asr.setText(seekBar_alert_salat_asr.getProgress()
				+ " min");

		seekBar_alert_salat_asr
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						tv_time_alert_salat_asr
								.setText(progress + " min");

					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

		// *************************** maghrib

		tv_time_alert_salat_maghrib = (TextView) findViewById(R.id.tv_time_alert_salat_maghrib);
		seekBar_alert_salat_maghrib = (SeekBar) findViewById(R.id.seekBar_alert_salat_maghrib);

		seekBar_alert_salat_maghrib.setMax(30);
		seekBar_alert_salat_maghrib.setProgress(time_alert_maghrib);
		tv_time_alert_salat_maghrib
				.setText(seekBar_alert_salat_maghrib.getProgress() + " min");

		seekBar_alert_salat_maghrib
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						tv_time_alert_salat_maghrib.setText(progress
								+ " min");

					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

		// *************************** isha

		tv_time_alert_salat_isha = (TextView) findViewById(R.id.tv_time_alert_salat_isha);
		seekBar_alert_salat_isha = (SeekBar) findViewById(R.id.seekBar_alert_salat_isha);

		seekBar_alert_salat_isha.setMax(30);
		seekBar_alert_salat_isha.setProgress(time_alert_isha);
		tv_time_alert_salat_isha.setText(seekBar_alert_salat_isha.getProgress()
				+ " min");

		seekBar_alert_salat_isha
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						tv_time_alert_salat_isha
								.setText(progress + " min");
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

		final Button cancel_buttom = (Button) findViewById(R.id.no_alert_alarm);
		cancel_buttom.setText(ArabicUtilities
				.reshapeSentence(getString(R.string.no_button)));
		// Cancel finishes without writing anything, so every change made here is lost; the next
		// opening reloads the stored values.
		cancel_buttom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertAvantAdanActivity.this.finish();

			}
		});

		final Button select_buttom = (Button) findViewById(R.id.ok_alert_alarm);
		select_buttom.setText(ArabicUtilities
				.reshapeSentence(getString(R.string.ok_button)));
		// OK is the only place settings are saved: the mode, the volume slider value, the five
		// checkboxes and the five minute sliders, each under the same key onCreate read it from.
		// The activity then finishes.
		select_buttom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SettingAdan.setPerInt(context, "active_adkar_sound",
						sound_type);

				// The saved volume is the slider position, not the current stream volume, which
				// onPause sets back to originalVolume.
				SettingAdan.setPerInt(context, "alert_salat_volume",
						seekBar_alert_salat_volume.getProgress());

				SettingAdan.setPerBoolean(context,
						"active_alert_salat_sobh",
						checkBox_alert_salat_sobh.isChecked());
				SettingAdan.setPerBoolean(context,
						"active_alert_salat_dohr",
						checkBox_alert_salat_dohr.isChecked());
				SettingAdan.setPerBoolean(context,
						"active_alert_salat_asr",
						checkBox_alert_salat_asr.isChecked());
				SettingAdan.setPerBoolean(context,
						"active_alert_salat_maghrib",
						checkBox_alert_salat_maghrib.isChecked());
				SettingAdan.setPerBoolean(context,
						"active_alert_salat_isha",
						checkBox_alert_salat_isha.isChecked());

				SettingAdan.setPerInt(context,
						"active_alert_salat_sobh_time",
						seekBar_alert_salat_sobh.getProgress());

				SettingAdan.setPerInt(context,
						"active_alert_salat_dohr_time",
						seekBar_alert_salat_dohr.getProgress());

				SettingAdan.setPerInt(context,
						"active_alert_salat_asr_time",
						seekBar_alert_salat_asr.getProgress());

				SettingAdan.setPerInt(context,
						"active_alert_salat_maghrib_time",
						seekBar_alert_salat_maghrib.getProgress());

				SettingAdan.setPerInt(context,
						"active_alert_salat_isha_time",
						seekBar_alert_salat_isha.getProgress());

				AlertAvantAdanActivity.this.finish();

			}
		});

	}

	/**
	 * Chooses and prepares the preview sound, then records the music volume so it can be restored
	 * later.
	 */
	protected void onResume() {
		super.onResume();

		String select_sound_path = SettingAdan.getPerString(
				getApplicationContext(), "alert_salat_from_phone_path");

		SettingAdan.getPerInt(getApplicationContext(), "alert_salat_from");

		String ringtoneTitle;

		// A phone file is used only when alert_salat_from is nonzero and a stored path still names
		// a file. Otherwise a raw resource of this app is played.
		if (SettingAdan.getPerInt(getApplicationContext(), "alert_salat_from") != 0
				&& !select_sound_path.equals("") && new File(select_sound_path).exists()) {

			Utils.log("From phone");

			// The player is rebuilt on every resume, so a sound chosen in ListSoundAlert is picked
			// up on return. This also matters because onPause stops and releases the old
			// player.
			myMediaPlayer = new MediaPlayer();

			path_file = new File(select_sound_path);

			// The condition above has checked that the file exists.
			if (path_file.exists())
				url = path_file.getAbsolutePath();

			try {
				Uri myUri = Uri.parse(url);

				myMediaPlayer.setDataSource(this, myUri);

				// Prepares at once, so the sound toggle and the volume slider can start it.
				myMediaPlayer.prepare();

			} catch (IOException e) {
				e.printStackTrace();
				// A file the player cannot read falls back to the first bundled sound.
				myMediaPlayer.release();
				myMediaPlayer = MediaPlayer.create(this, Uri.parse("android.resource://"
						+ getPackageName() + "/raw/beep1"));
			}

		} else {

			ringtoneTitle = SettingAdan.getPerString(context,
					"alert_salat_sound");

			if (ringtoneTitle.equals(""))
				ringtoneTitle = "beep1";

			// MediaPlayer.create returns an already prepared player, so this branch needs no
			// prepare call.
			myMediaPlayer = MediaPlayer.create(
					this,
					Uri.parse("android.resource://"
							+ context.getApplicationContext()
									.getPackageName() + "/raw/"
							+ ringtoneTitle));
		}

		mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		// Captured on every resume, before any slider change, so it holds the volume to return to.
		originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
				
		myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// After one full play of the preview, the music volume goes back to the value saved on
		// resume, so the slider's change does not outlast the preview.
		myMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, originalVolume, 0);

					}
				});

	}

	/**
	 * STREAM_MUSIC volume at the last onResume; restored on preview completion and on pause.
	 */
	private int originalVolume;

	/**
	 * Collapses all six panels, turns every arrow back to expand_down and clears every expand
	 * flag. It also rewinds and pauses a playing preview, so any panel toggle silences the sound.
	 * Each expand handler calls it both before opening a panel and on closing one.
	 */
	public void goneAll() {

		is_expand_sobh = false;
		is_expand_dohr = false;
		is_expand_asr = false;
		is_expand_maghrib = false;
		is_expand_isha = false;
		is_expand_sound = false;

		layout_volume_alert_sound.setVisibility(View.GONE);
		expand_alert_salat_sound.setImageResource(R.drawable.expand_down);

		layout_time_alert_salat_sobh.setVisibility(View.GONE);
		expand_alert_salat_sobh.setImageResource(R.drawable.expand_down);

		layout_time_alert_salat_dohr.setVisibility(View.GONE);
		expand_alert_salat_dohr.setImageResource(R.drawable.expand_down);

		layout_time_alert_salat_asr.setVisibility(View.GONE);
		expand_alert_salat_asr.setImageResource(R.drawable.expand_down);

		layout_time_alert_salat_maghrib.setVisibility(View.GONE);
		expand_alert_salat_maghrib.setImageResource(R.drawable.expand_down);

		layout_time_alert_salat_isha.setVisibility(View.GONE);
		expand_alert_salat_isha.setImageResource(R.drawable.expand_down);

		// Rewinding before pausing means the next start, from the toggle or the slider, plays from
		// the beginning.
		if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
			myMediaPlayer.seekTo(0);
			myMediaPlayer.pause();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback so no preview keeps sounding after the user leaves.
		if (myMediaPlayer != null) {
			myMediaPlayer.stop();
			// onResume builds a new player.
			myMediaPlayer.release();
		}

		// Undoes any live change the volume slider made to the device music volume, whether or not
		// OK was pressed.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				originalVolume, 0);

	}
}
