/*
 * Builds today's prayer schedule for a city. It reads the six stored times from MyDatabase and
 * wraps each in a Heure with its Arabic label, the ete_time setting and a per-prayer offset from
 * SettingAdan.
 */
package ma.maznet.eladan.adandb;

import android.content.Context;
import android.database.Cursor;

import ma.maznet.eladan.HeureAdan;
import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.utils.Heure;
import ma.maznet.eladan.utils.Utils;

public class UtilsDB {

	public static HeureAdan getAthanTime(Context thiscontext, String nomville) {
		HeureAdan adan;

		MyDatabase database = new MyDatabase(thiscontext);
		Cursor c = database.getTimeAthan(Utils.getDateToday(), nomville);
		// A city with no row for today is replaced by Casablanca in both saved city preferences
		// and the query is repeated for it, so later calls start from that city.
		if (c.getCount() == 0) {
			SettingAdan.setPerString(thiscontext, "nomville_fr", "Casablanca");
			SettingAdan.setPerString(thiscontext, "nomville_ar", "الدار البيضاء");
			c.close();
			 c = database.getTimeAthan(Utils.getDateToday(), "Casablanca");
		}
		// getTimeAthan already moved the cursor onto its row, so the columns are read directly.
		String sobh = c.getString(c
				.getColumnIndexOrThrow(AthanTable.SOBH));
		String shourouk = c.getString(c
				.getColumnIndexOrThrow(AthanTable.SHOUROUK));
		String dohr = c.getString(c.getColumnIndexOrThrow(AthanTable.DOHR));
		String asr = c.getString(c.getColumnIndexOrThrow(AthanTable.ASR));
		String maghrib = c.getString(c
				.getColumnIndexOrThrow(AthanTable.MAGHRIB));
		String isha = c.getString(c.getColumnIndexOrThrow(AthanTable.ISHA));
		
		boolean ete_time=SettingAdan.getPerBoolean(thiscontext, "ete_time");
		int offsetSobh=SettingAdan.getPerInt(thiscontext, "offset_sobh");
		// Each prayer has its own offset key. The shourouk key is spelled offset_shorok, so
		// whatever writes this setting must use that exact key.
		int offsetShourouk=SettingAdan.getPerInt(thiscontext, "offset_shorok");
		int offsetDohr=SettingAdan.getPerInt(thiscontext, "offset_dohr");
		int offsetNasr=SettingAdan.getPerInt(thiscontext, "offset_asr");
		int offsetMagrib=SettingAdan.getPerInt(thiscontext, "offset_maghrib");
		int offsetIcha=SettingAdan.getPerInt(thiscontext, "offset_isha");
		
		adan = new HeureAdan();
		adan.setSobh(new Heure(sobh,"sobh",AthanTable.SOBH_AR,ete_time,offsetSobh));
		adan.setShourouk(new Heure(shourouk,"shourouk",AthanTable.SHOUROUK_AR,ete_time,offsetShourouk));
		adan.setDohr(new Heure(dohr,"dohr",AthanTable.DOHR_AR,ete_time,offsetDohr));
		adan.setAsr(new Heure(asr,"asr",AthanTable.ASR_AR,ete_time,offsetNasr));
		adan.setMaghrib(new Heure(maghrib,"maghrib",AthanTable.MAGHRIB_AR,ete_time,offsetMagrib));
		adan.setIsha(new Heure(isha,"isha",AthanTable.ISHA_AR,ete_time,offsetIcha));
		adan.setDay_year(Utils.getDayYear());

		// A new MyDatabase is opened on every call, so both the cursor and the helper are closed
		// before returning.
		c.close();
		database.close();
		return adan;
	}

}
