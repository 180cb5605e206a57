/*
 * Holds the preference key names used across the app and static helpers that read, write and
 * remove values under those keys in the app's default SharedPreferences. Every helper fetches the
 * default preferences from the passed Context on each call, so all callers share one store and no
 * state is kept in this class. Writers use commit(), which writes synchronously on the calling
 * thread before returning. Readers fall back to fixed defaults when a key is absent: empty string,
 * false, 0 or -1L. setDefaultPrefBoolean combines isExist and setPerBoolean so that a value is
 * seeded only when none is stored yet.
 */
package ma.maznet.eladan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All members are static, so no instance is needed to use them; the constants are plain key
 * strings and carry no type, so the caller must pick the matching typed getter and setter.
 */
public class SettingAdan {

	// OPTION SETTING
	public static final String CHK_VOLUME_UP = "chk_volume_up";
	public static final String FIRST_TIME = "first_time";
	public static final String LOCATION_LAT = "location_lat";
	public static final String LOCATION_LON = "location_lon";
	/**
	 * What is stored is the literal string, not the constant name, and here the two are spelled
	 * differently; changing the literal would leave any value already saved under the old key
	 * unreachable.
	 */
	public static final String SHOW_NEW_APP = "sow_new_app";
	public static final String ADAN_SALAT_FROM = "adan_salat_from";
	public static final String ADAN_SALAT_FROM_PHONE_PATH = "adan_salat_from_phone_path";
	public static final String ALERT_SALAT_FROM_PHONE_PATH = "alert_salat_from_phone_path";
	public static final String NOTIFICATION_TIMES = "notification_times";
	public static final String ADVIEW_DATE_SHOW = "adview_date_show";
	public static final String AUTO_LOCATION = "auto_location";
	public static final String SEARCH_TYPE = "search_type";
	public static final String ETE_TIME = "ete_time";

	/**
	 * As with SHOW_NEW_APP, the stored key is the literal as written, which differs from the
	 * constant name.
	 */
	public static final String NAME_NEXT_SALAT = "name_next_sata";
	public static final String ALERT_SALAT_FROM = "alert_salat_from";

	
	public static final String NOMVILLE_FR = "nomville_fr";
	public static final String NOMVILLE_AR = "nomville_ar";

	// NUMBER MOUDINE
	public static final String AZAN = "adan_moadin";
	public static final String AZAN1 = "adan_moadin1";

	// ALERT SALAT
	public static final String ALERT_MINUTES = "alert_minutes";

	// SILENCE
	public static final String SILENCE_MINUTES = "silence_minutes";
	public static final String SILENCE_MINUTES_OFF = "silence_minutes_off";

	/**
	 * The literal for this key is spelled differently from the constant name; code that reads or
	 * writes the preference must use the literal through this constant.
	 */
	public static final String CHECK_JUMOAA = "check_jomuaa";
	public static final String CHECK_SOBH = "check_sobh";
	public static final String CHECK_DOHR = "check_dohr";
	public static final String CHECK_ASR = "check_asr";
	public static final String CHECK_MAGHRIB = "check_maghrib";
	public static final String CHECK_ISHA = "check_isha";
	
	public static final String OFFSET_SOBH = "offset_sobh";
	public static final String OFFSET_ASR = "offset_asr";
	public static final String OFFSET_DOHR = "offset_dohr";
	public static final String OFFSET_MAGHRIB = "offset_maghrib";
	public static final String OFFSET_ISHA = "offset_isha";
	/**
	 * SettingMenu reads and writes this key as an int day shift between -2 and +2; an absent key
	 * reads as 0 through getPerInt, which preselects the middle row of its dialog.
	 */
	public static final String OFFSET_HIJRI = "offset_hijri";

	public static final String OFFSET_SHOROK = "offset_shorok";
	

	public static final String CHECK_SILENCE_JOMUAA = "check_silence_jomuaa";
	public static final String CHECK_SILENCE_SOBH = "check_silence_sobh";
	public static final String CHECK_SILENCE_DOHR = "check_silence_dohr";
	public static final String CHECK_SILENCE_ASR = "check_silence_asr";
	public static final String CHECK_SILENCE_MAGHRIB = "check_silence_maghrib";
	public static final String CHECK_SILENCE_ISHA = "check_silence_isha";

	public static final String CHECK_ALERT_SOBH = "check_alert_sobh";
	public static final String CHECK_ALERT_DOHR = "check_alert_dohr";
	public static final String CHECK_ALERT_ASR = "check_alert_asr";
	public static final String CHECK_ALERT_MAGHRIB = "check_alert_maghrib";
	public static final String CHECK_ALERT_ISHA = "check_alert_isha";

	public static final String ACTION_SILENCE = "action_silence";

	public static final String ACTION_SILENCE_ON = "action_silence_on";

	public static final String ACTION_SILENCE_OFF = "action_silence_off";

	/**
	 * The stored key is the literal as written, not a spelling derived from the constant name.
	 */
	public static final String SOUND_COMPASS = "soud_compass";

	public static final String ACTIVE_ADKAR_SOUND = "active_adkar_sound";
	public static final String ALERT_SALAT_SOUND = "alert_salat_sound";

	public static final String ACTIVE_ALERT_SALAT_FIRST = "active_alert_salat_first";
	public static final String ACTIVE_ALERT_SALAT_SOBH = "active_alert_salat_sobh";
	public static final String ACTIVE_ALERT_SALAT_SOBH_TIME = "active_alert_salat_sobh_time";
	public static final String ACTIVE_ALERT_SALAT_ASR = "active_alert_salat_asr";
	public static final String ACTIVE_ALERT_SALAT_ASR_TIME = "active_alert_salat_asr_time";
	public static final String ACTIVE_ALERT_SALAT_MAGHRIB = "active_alert_salat_maghrib";
	public static final String ACTIVE_ALERT_SALAT_MAGHRIB_TIME = "active_alert_salat_maghrib_time";
	public static final String ACTIVE_ALERT_SALAT_ISHA = "active_alert_salat_isha";
	public static final String ACTIVE_ALERT_SALAT_ISHA_TIME = "active_alert_salat_isha_time";
	public static final String ACTIVE_ALERT_SALAT_DOHR_TIME = "active_alert_salat_dohr_time";
	public static final String ACTIVE_ALERT_SALAT_DOHR = "active_alert_salat_dohr";
	public static final String ACTIVE_ALERT_SALAT_SOUND = "active_alert_salat_sound";

	public static final String ACTIVE_ADKAR_FIRST = "active_adkar_first";

	public static final String ACTIVE_ADKAR_ISTIKAD = "active_adkar_istikad";

	public static final String ACTIVE_ADKAR_ISTIKAD_SOBH = "active_adkar_istikad_sobh";

	public static final String ACTIVE_ADKAR_ISTIKAD_HEURE = "active_adkar_istikad_heure";

	public static final String ACTIVE_ADKAR_ISTIKAD_MIN = "active_adkar_istikad_min";
	
	
	
	public static final String ACTIVE_ADKAR_NAWM = "active_adkar_nawm";

	public static final String ACTIVE_ADKAR_NAWM_HEURE = "active_adkar_nawm_heure";

	public static final String ACTIVE_ADKAR_NAWM_MIN = "active_adkar_nawm_min";

	
	public static final String ACTIVE_ADKAR_SABAH = "active_adkar_sabah";
	public static final String ACTIVE_ADKAR_SABAH_TIME = "active_adkar_sabah_time";

	

	public static final String ACTIVE_ADKAR_ALMASSAA = "active_adkar_almassa";
	public static final String ACTIVE_ADKAR_ALMASSAA_TIME = "active_adkar_almassaa_time";

	
	/**
	 * These two are int values, not key strings, and none of the helpers in this class use them;
	 * the two values are distinct from each other.
	 */
	public static final int INTENT_SILENCE_ON = 12367;
	public static final int INTENT_SILENCE_OFF = 12467;

	
	public static final String ALARM_CLOCK_KEY	= "alarm_clock_key";
	
	
	public static final String VOLUME_ADAN = "volume_adan";

	public static final String ALERT_SALAT_VOLUME = "alert_salat_volume";

	public static final String NEXTSALAT = "nextsalat";
	
	
	/**
	 * Reports presence, not value: a key stored as false, 0 or an empty string still returns true,
	 * which is what lets setDefaultPrefBoolean tell an unset option from one set to its default.
	 */
	public static boolean isExist(final Context context, final String p_key) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.contains(p_key);
	}

	/**
	 * commit() blocks until the write finishes, and the boolean it returns is discarded, so a
	 * failed write goes unnoticed by callers.
	 */
	public static void setPerString(final Context context, final String p_key,
			final String p_value) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putString(p_key, p_value);
		editor.commit();
	}

	/**
	 * An absent key returns the empty string, so callers cannot tell unset from set-to-empty
	 * without isExist; a key holding a non-string value makes getString throw ClassCastException.
	 */
	public static String getPerString(final Context context, final String p_key) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final String out = prefs.getString(p_key, "");

		return out;
	}

	/**
	 * p_value is a boxed Boolean that is unboxed for putBoolean, so passing null throws
	 * NullPointerException before anything is written.
	 */
	public static void setPerBoolean(final Context context, final String p_key,
			final Boolean p_value) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(p_key, p_value);
		editor.commit();
	}

	/**
	 * Writes defaultValue only when the key is absent, so repeated calls never overwrite a stored
	 * choice; for example, if the key holds false and defaultValue is true, nothing changes. The
	 * presence check and the write are two separate calls to the store rather than one atomic
	 * step.
	 */
	public static void setDefaultPrefBoolean(final Context context,
			final String p_key, final boolean defaultValue) {

		final boolean exists = isExist(context, p_key);

		if (!exists)
			setPerBoolean(context, p_key, defaultValue);
	}

	/**
	 * Absent keys read as false; the primitive result is boxed into the returned Boolean, which
	 * therefore is never null.
	 */
	public static Boolean getPerBoolean(final Context context, final String p_key) {
		final boolean defaultValue = false;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final Boolean out = prefs.getBoolean(p_key, defaultValue);

		return out;
	}

	/**
	 * After removal every getter returns its default again and isExist returns false, so a later
	 * setDefaultPrefBoolean call will seed the key afresh.
	 */
	public static void removeKey(final Context context, final String p_key) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.remove(p_key);
		editor.commit();
	}

	/**
	 * Each key must keep a single value type: an int stored here and read back through getPerLong
	 * or getPerString makes SharedPreferences throw ClassCastException.
	 */
	public static void setPerInt(final Context context, final String p_key,
			final int p_value) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(p_key, p_value);
		editor.commit();
	}

	/**
	 * Absent keys read as 0, so a stored 0 cannot be told apart from an unset key without isExist.
	 */
	public static int getPerInt(final Context context, final String p_key) {
		final int defaultValue = 0;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final int out = prefs.getInt(p_key, defaultValue);

		return out;
	}
	
	public static void setPerLong(final Context context, final String p_key,
			final long p_value) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putLong(p_key, p_value);
		editor.commit();
	}

	/**
	 * Unlike getPerInt, the fallback is -1L, which gives callers a result distinct from a stored 0
	 * when the key was never written.
	 */
	public static long getPerLong(final Context context, final String p_key) {
		final long defaultValue = -1L;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final long out = prefs.getLong(p_key, defaultValue);

		return out;
	}

}
