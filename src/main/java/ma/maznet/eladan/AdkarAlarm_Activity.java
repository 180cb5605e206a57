/*
 * Shows a settings screen for four adkar reminders (sabah, almassa, istikad, nawm). onCreate reads
 * each stored flag, minute offset, clock time and sound mode from SettingAdan into checkboxes,
 * seek bars, time pickers and a three-state sound button. Nothing is written back until OK is
 * pressed. Each expand click first hides all four time panels through goneAll, so a click leaves
 * at most one panel open. OK writes every control's value under the same key it was read from,
 * then calls AdanUpdate.upDateAdkar and closes; the other button closes without saving, and the
 * MediaPlayer created in onCreate is released in onDestroy.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class AdkarAlarm_Activity extends Activity {
	/**
	 * Holds this activity so the anonymous listeners below can pass it to SettingAdan and
	 * AdanUpdate; assigned in onCreate before any listener is attached.
	 */
	private AdkarAlarm_Activity context;

	private CheckBox checkBox_adkar_setting_sabah, checkBox_adkar_setting_almasaa, checkBox_adkar_setting_istikad,
			checkBox_istikad_sobh, checkBox_adkar_setting_nawm;

	private SeekBar seekBar_adkar_setting_sabah, seekBar_adkar_setting_almasaa;

	LinearLayout layout_time_adkar_setting_sabah;
	private LinearLayout layout_time_adkar_setting_almasaa;
	private LinearLayout layout_time_adkar_setting_istikad;
	private LinearLayout layout_time_adkar_setting_nawm;
	private TextView tv_titre_time_adkar_setting_istikad;
	private TextView tv_titre_time_adkar_setting_nawm;
	TextView tv_time_adkar_setting_sabah;
	private TextView tv_time_adkar_setting_almasaa;
	private ImageButton expand_sabah_setting;
	private ImageButton expand_almassa_setting;
	private ImageButton expand_istikad_setting;
	private ImageButton expand_nawm_setting;
	private TimePicker timePicker_istikad;
	private TimePicker timePicker_nawm;
	private ImageButton adkar_sound;
	private MediaPlayer mp;
	private Vibrator vibr;

	/**
	 * Expanded state of each panel. goneAll clears all four and each expand handler sets only its
	 * own back to true, so after any click at most one flag is true.
	 */
	boolean is_expand_sabah = false;
	boolean is_expand_almassa = false;
	boolean is_expand_istikad = false;
	boolean is_expand_nawm = false;

	/**
	 * Cycled 0 to 1 to 2 and back to 0 by the sound button and saved under active_adkar_sound;
	 * onCreate replaces this initial value with the stored one.
	 */
	private int sound_type = 1; // 0:mute, 1:play, 2:vebrate

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_adkar);
		context = this;

		TextView titre = (TextView) findViewById(R.id.tv_alert_sound);
		ArabicUtilities.setTextArabicID(context, titre, R.string.tv_askar_sound);

		titre = (TextView) findViewById(R.id.text_titre_alert_alarm_setting);
		ArabicUtilities.setTextArabicID(context, titre, R.string.active_adkar);

		checkBox_adkar_setting_sabah = (CheckBox) findViewById(R.id.checkBox_adkar_setting_sabah);
		ArabicUtilities.setTextArabicID(context, checkBox_adkar_setting_sabah, R.string.adkar_sabah);

		titre = (TextView) findViewById(R.id.tv_titre_time_adkar_setting_sabah);
		ArabicUtilities.setTextArabicID(context, titre, R.string.adkar_time_sabah_shourouk);

		checkBox_adkar_setting_almasaa = (CheckBox)findViewById (R.id.checkBox_adkar_setting_almasaa);
		ArabicUtilities.setTextArabicID(context, checkBox_adkar_setting_almasaa, R.string.adkar_almassaa);

		titre = (TextView) findViewById(R.id.tv_titre_time_adkar_setting_almasaa);
		ArabicUtilities.setTextArabicID(context, titre, R.string.adkar_time_almassa_maghrib);
		
		
		
		checkBox_adkar_setting_istikad = (CheckBox) findViewById(R.id.checkBox_adkar_setting_istikad);
		ArabicUtilities.setTextArabicID(context, checkBox_adkar_setting_istikad ,R.string.adkar_istikad);

		titre = (TextView) findViewById(R.id.tv_titre_time_adkar_setting_istikad);
		ArabicUtilities.setTextArabicID(context, titre, R.string.adkar_time_istikad);

		checkBox_istikad_sobh = (CheckBox) findViewById(R.id.checkBox_istikad_sobh);
		ArabicUtilities.setTextArabicID(context, checkBox_istikad_sobh, R.string.checkBox_istikad_sobh);

		checkBox_adkar_setting_nawm = (CheckBox) findViewById(R.id.checkBox_adkar_setting_nawm);
		ArabicUtilities.setTextArabicID(context, checkBox_adkar_setting_nawm, R.string.adkar_nawm);

		titre = (TextView) findViewById(R.id.tv_titre_time_adkar_setting_nawm);
		ArabicUtilities.setTextArabicID(context, titre, R.string.adkar_time_nawm);

		// Every control starts from its stored value, so pressing OK without edits writes the same
		// values back.
		checkBox_adkar_setting_sabah.setChecked(SettingAdan.getPerBoolean(context, "active_adkar_sabah"));
		checkBox_adkar_setting_almasaa.setChecked(SettingAdan.getPerBoolean(context, "active_adkar_almassa"));
		checkBox_adkar_setting_istikad.setChecked(SettingAdan.getPerBoolean(context, "active_adkar_istikad"));
		checkBox_adkar_setting_nawm.setChecked(SettingAdan.getPerBoolean(context, "active_adkar_nawm"));

		// Kept in a local because it also decides below whether the istikad time picker starts
		// enabled.
		boolean istikad_sobh = SettingAdan.getPerBoolean(context, "active_adkar_istikad_sobh");
		checkBox_istikad_sobh.setChecked(istikad_sobh);

		// The icon is picked by the three checks below; a stored value other than 0, 1 or 2
		// matches none of them and leaves the layout's icon in place.
		sound_type = SettingAdan.getPerInt(context, "active_adkar_sound");

		int value_seeky_adkar_sabah = SettingAdan.getPerInt(context, "active_adkar_sabah_time");
		int value_seeky_adkar_almassaa = SettingAdan.getPerInt(context, "active_adkar_almassaa_time");

		int h_adkar_istikad = SettingAdan.getPerInt(context, "active_adkar_istikad_heure");
		int m_adkar_istikad = SettingAdan.getPerInt(context, "active_adkar_istikad_min");
		int h_adkar_nawm = SettingAdan.getPerInt(context, "active_adkar_nawm_heure");
		int m_adkar_nawm = SettingAdan.getPerInt(context, "active_adkar_nawm_min");

		adkar_sound = (ImageButton) findViewById(R.id.adkar_sound);
		// Created once here and reused for every sound preview; released in onDestroy.
		mp = MediaPlayer.create(context, R.raw.on_time);
		if (sound_type == 0)
			adkar_sound.setImageResource(R.drawable.mute_adkar);
		if (sound_type == 1)
			adkar_sound.setImageResource(R.drawable.sound_adkar);
		if (sound_type == 2)
			adkar_sound.setImageResource(R.drawable.vebrate_adkar);

		vibr = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		adkar_sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Increment then modulo 3 gives mute, sound, vibrate, mute: for example 2 becomes
				// 3 and 3 % 3 = 0, which is mute. Entering sound mode plays the on_time sound, and
				// entering vibrate mode plays the same pattern AdkarReceiver attaches to its
				// notification, so the user gets a preview of the chosen mode.
				sound_type++;
				sound_type = sound_type % 3;

				if (sound_type == 0)
					adkar_sound.setImageResource(R.drawable.mute_adkar);
				if (sound_type == 1) {
					adkar_sound.setImageResource(R.drawable.sound_adkar);
					mp.start();
				}
				if (sound_type == 2) {
					adkar_sound.setImageResource(R.drawable.vebrate_adkar);
					// Alternating off and on durations in milliseconds, starting with no delay;
					// the repeat index -1 plays the pattern once.
					long[] pattern = { 0, 400, 100, 200, 100, 200 };
					vibr.vibrate(pattern, -1);
				}
			}
		});

		tv_time_adkar_setting_sabah = (TextView) findViewById(R.id.tv_time_adkar_setting_sabah);
		layout_time_adkar_setting_sabah = (LinearLayout) findViewById(R.id.layout_time_adkar_setting_sabah);
		seekBar_adkar_setting_sabah = (SeekBar) findViewById(R.id.seekBar_adkar_setting_sabah);
		// setMax comes before setProgress so the stored offset is clamped to 0–60 minutes rather
		// than to the bar's default range.
		seekBar_adkar_setting_sabah.setMax(60);

		seekBar_adkar_setting_sabah.setProgress(value_seeky_adkar_sabah);
		// The listener is attached after setProgress, so the initial label has to be written here
		// from the bar's progress.
		tv_time_adkar_setting_sabah.setText(seekBar_adkar_setting_sabah.getProgress() + " min");
		seekBar_adkar_setting_sabah.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tv_time_adkar_setting_sabah.setText(progress + " min");
			}
		});

		expand_sabah_setting = (ImageButton) findViewById(R.id.expand_sabah_setting);
		expand_sabah_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening first hides every panel, so only this one shows. Closing calls goneAll,
				// which also resets this arrow to expand_down.
				if (!is_expand_sabah) {
					goneAll();
					layout_time_adkar_setting_sabah.setVisibility(TextView.VISIBLE);
					expand_sabah_setting.setImageResource(R.drawable.expnd_up);
					is_expand_sabah = true;
				} else {
					goneAll();
					is_expand_sabah = false;
				}
			}
		});

		tv_time_adkar_setting_almasaa = (TextView) findViewById(R.id.tv_time_adkar_setting_almasaa);
		layout_time_adkar_setting_almasaa = (LinearLayout) findViewById(R.id.layout_time_adkar_setting_almasaa);

		expand_almassa_setting = (ImageButton) findViewById(R.id.expand_almassa_setting);
		expand_almassa_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_expand_almassa) {
					goneAll();
					layout_time_adkar_setting_almasaa.setVisibility(TextView.VISIBLE);
					expand_almassa_setting.setImageResource(R.drawable.expnd_up);
					is_expand_almassa = true;
				} else {
					goneAll();
					is_expand_almassa = false;
				}
			}
		});

		seekBar_adkar_setting_almasaa = (SeekBar) findViewById(R.id.seekBar_adkar_setting_almasaa);
		seekBar_adkar_setting_almasaa.setMax(60);

		seekBar_adkar_setting_almasaa.setProgress(value_seeky_adkar_almassaa);
		tv_time_adkar_setting_almasaa.setText(seekBar_adkar_setting_almasaa.getProgress() + " min");
		seekBar_adkar_setting_almasaa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tv_time_adkar_setting_almasaa.setText(progress + " min");
			}
		});

		tv_titre_time_adkar_setting_istikad = (TextView) findViewById(R.id.tv_titre_time_adkar_setting_istikad);
		layout_time_adkar_setting_istikad = (LinearLayout) findViewById(R.id.layout_time_adkar_setting_istikad);

		expand_istikad_setting = (ImageButton) findViewById(R.id.expand_istikad_setting);
		expand_istikad_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_expand_istikad) {
					goneAll();
					layout_time_adkar_setting_istikad.setVisibility(TextView.VISIBLE);
					expand_istikad_setting.setImageResource(R.drawable.expnd_up);
					is_expand_istikad = true;
				} else {
					goneAll();
					is_expand_istikad = false;
				}
			}
		});

		timePicker_istikad = (TimePicker) findViewById(R.id.timePicker_istikad);
		// getCurrentHour returns 0–23, and that value is what OK saves and what setCurrentHour
		// restores.
		timePicker_istikad.setIs24HourView(true);

		timePicker_istikad.setCurrentHour(h_adkar_istikad);
		timePicker_istikad.setCurrentMinute(m_adkar_istikad);
		// While the sobh option is checked the manual istikad time is disabled. The picker's value
		// is still saved on OK.
		timePicker_istikad.setEnabled(!istikad_sobh);

		// Keeps the picker's enabled state in step with the checkbox as the user toggles it.
		checkBox_istikad_sobh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				timePicker_istikad.setEnabled(!isChecked);
			}
		});

		tv_titre_time_adkar_setting_nawm = (TextView) findViewById(R.id.tv_titre_time_adkar_setting_nawm);
		layout_time_adkar_setting_nawm = (LinearLayout) findViewById(R.id.layout_time_adkar_setting_nawm);

		expand_nawm_setting = (ImageButton) findViewById(R.id.expand_nawm_setting);
		expand_nawm_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_expand_nawm) {
					goneAll();
					layout_time_adkar_setting_nawm.setVisibility(TextView.VISIBLE);
					expand_nawm_setting.setImageResource(R.drawable.expnd_up);
					is_expand_nawm = true;
				} else {
					goneAll();
					is_expand_nawm = false;
				}
			}
		});

		timePicker_nawm = (TimePicker) findViewById(R.id.timePicker_nawm);
		timePicker_nawm.setIs24HourView(true);

		timePicker_nawm.setCurrentHour(h_adkar_nawm);
		timePicker_nawm.setCurrentMinute(m_adkar_nawm);

		Button no_button = (Button) findViewById(R.id.no_adkar_alarm);
		// Button labels go through reshapeSentence on the fetched string, not through
		// setTextArabicID as the other labels do.
		no_button.setText(ArabicUtilities.reshapeSentence(this
				.getString(R.string.no_button)));
		no_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes without writing anything, so every change made on this screen is
				// discarded.
				finish();
			}
		});

		Button ok_button = (Button) findViewById(R.id.ok_adkar_alarm);
		ok_button.setText(ArabicUtilities.reshapeSentence(this
				.getString(R.string.ok_button)));
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saves every control, including those of unchecked reminders, so their times and
				// offsets are kept for later.
				SettingAdan.setPerBoolean(context, "active_adkar_sabah",
						checkBox_adkar_setting_sabah.isChecked());
				SettingAdan.setPerBoolean(context, "active_adkar_almassa",
						checkBox_adkar_setting_almasaa.isChecked());
				SettingAdan.setPerBoolean(context, "active_adkar_istikad",
						checkBox_adkar_setting_istikad.isChecked());
				SettingAdan.setPerBoolean(context, "active_adkar_nawm",
						checkBox_adkar_setting_nawm.isChecked());
				SettingAdan.setPerBoolean(context, "active_adkar_istikad_sobh",
						checkBox_istikad_sobh.isChecked());
				SettingAdan.setPerInt(context, "active_adkar_sound", sound_type);
				SettingAdan.setPerInt(context, "active_adkar_sabah_time",
						seekBar_adkar_setting_sabah.getProgress());
				SettingAdan.setPerInt(context, "active_adkar_almassaa_time",
						seekBar_adkar_setting_almasaa.getProgress());
				SettingAdan.setPerInt(context, "active_adkar_istikad_heure",
						timePicker_istikad.getCurrentHour());
				SettingAdan.setPerInt(context, "active_adkar_istikad_min",
						timePicker_istikad.getCurrentMinute());
				SettingAdan.setPerInt(context, "active_adkar_nawm_heure",
						timePicker_nawm.getCurrentHour());
				SettingAdan.setPerInt(context, "active_adkar_nawm_min",
						timePicker_nawm.getCurrentMinute());

				// Runs only after every value above has been written, and the screen then closes.
				new AdanUpdate(context).upDateAdkar();
				finish();
			}
		});
	}

	/**
	 * Collapses all four time panels, resets each arrow to expand_down and clears every expanded
	 * flag. It uses all eight view fields, so it must run only after onCreate has looked them up;
	 * the click handlers meet this because they are attached afterwards.
	 */
	public void goneAll() {
		is_expand_sabah = false;
		is_expand_almassa = false;
		is_expand_istikad = false;
		is_expand_nawm = false;

		layout_time_adkar_setting_sabah.setVisibility(TextView.GONE);
		expand_sabah_setting.setImageResource(R.drawable.expand_down);

		layout_time_adkar_setting_almasaa.setVisibility(TextView.GONE);
		expand_almassa_setting.setImageResource(R.drawable.expand_down);

		layout_time_adkar_setting_istikad.setVisibility(TextView.GONE);
		expand_istikad_setting.setImageResource(R.drawable.expand_down);

		layout_time_adkar_setting_nawm.setVisibility(TextView.GONE);
		expand_nawm_setting.setImageResource(R.drawable.expand_down);

	}

	@Override
	protected void onDestroy() {
		// Frees the player created in onCreate before the activity is torn down.
		mp.release();
		super.onDestroy();
	}
}
