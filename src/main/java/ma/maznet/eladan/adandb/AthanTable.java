/*
 * Names the prayer-times table, whose rows are looked up by city and date and hold one time string
 * per prayer, plus the Arabic label each prayer gets when UtilsDB builds its Heure objects.
 */
package ma.maznet.eladan.adandb;

import android.provider.BaseColumns;

public class AthanTable implements BaseColumns {
	public static final String TABLE_NAME = "Adan";
	public static final String VILLE = "Ville";
	public static final String DATEADAN = "dateadan";
	public static final String SOBH = "sobh";
	public static final String SHOUROUK = "shourouk";
	public static final String DOHR = "dohr";
	public static final String ASR = "asr";
	public static final String MAGHRIB = "maghrib";
	public static final String ISHA = "isha";

	/**
	 * These are display labels only; queries always use the Latin column names above.
	 */
	public static final String SOBH_AR = "الصبح";
	public static final String SHOUROUK_AR = "الشروق";
	public static final String DOHR_AR = "الظهر";
	public static final String ASR_AR = "العصر";
	public static final String MAGHRIB_AR = "المغرب";
	public static final String ISHA_AR = "العشاء";
}
