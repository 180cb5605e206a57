/*
 * Gives read access to a database shipped with the app, holding prayer times, city names, city
 * coordinates, adkar with their categories and a coran listing. Each method opens the readable
 * database and runs one query. It then either returns the Cursor for the caller to read and close,
 * or copies the values out and closes the cursor itself. Every method except getCoran is
 * synchronized on the helper instance.
 */
package ma.maznet.eladan.adandb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class MyDatabase extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "adandbase_v8";
	private static final int DATABASE_VERSION = 8;
	public static final String TABLE_CORAN="coran";
	public MyDatabase(Context context) {
		super(context,DATABASE_NAME, null,DATABASE_VERSION);
		// Because the forced upgrade version equals the current version, SQLiteAssetHelper
		// overwrites any installed copy at a lower version with the bundled asset instead of
		// migrating it.
		setForcedUpgradeVersion(DATABASE_VERSION);
	}

	/**
	 * Returns the one row of six prayer times for a date string and a city, already moved to that
	 * row. With no match the cursor is empty, so callers check getCount before reading, and they
	 * must close it.
	 */
	public synchronized Cursor getTimeAthan(String dateadan, String ville) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { AthanTable.SOBH, AthanTable.SHOUROUK,
				AthanTable.DOHR, AthanTable.ASR, AthanTable.MAGHRIB,
				AthanTable.ISHA };
		qb.setTables(AthanTable.TABLE_NAME);
		Cursor c = qb.query(db, sqlSelect, "dateadan=?"+" and Ville=?", new String[]{dateadan,ville}, null, null, null);
		c.moveToFirst();
		return c;
	}
	
	
	/**
	 * Unlike getTimeAthan, this returns every column and the cursor is not moved to its first row.
	 */
	public synchronized Cursor getTimeAthanMonth(String monthyear, String ville) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// dates are stored as dd/mm/yyyy, so match the "/monthyear" suffix
		String query="SELECT * from "+AthanTable.TABLE_NAME +" where "+AthanTable.VILLE+"=?"+
								" and "+AthanTable.DATEADAN+" like ? ORDER BY dateadan ASC";
		// With monthyear given as mm/yyyy, the pattern becomes %/mm/yyyy and matches each day of
		// that month for the city. Sorting is on the date text, so within one month the leading
		// day digits set the order.
		Cursor c=db.rawQuery(query, new String[] { String.valueOf(ville), "%/" + monthyear });	
		return c;
	}

	/**
	 * Returns the French and Arabic names of every city, positioned before the first row, so
	 * callers iterate with moveToNext.
	 */
	public synchronized Cursor getAllVilles() {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { VillesTable.NOM_VILLE_FR,
				VillesTable.NOM_VILLE_AR };
		qb.setTables(VillesTable.TABLE_NAME);
		Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);
		return c;
	}

	/**
	 * Maps a French city name to its Arabic one by exact match. A name absent from the table
	 * leaves no row, so getString throws.
	 */
	public synchronized String getVilleAr(String villefr) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { VillesTable.NOM_VILLE_AR };
		qb.setTables(VillesTable.TABLE_NAME);
		Cursor c = qb.query(db, sqlSelect, VillesTable.NOM_VILLE_FR + "=?",
				new String[] { villefr }, null, null, null);
		c.moveToFirst();
		String nomville = c.getString(c
				.getColumnIndexOrThrow(VillesTable.NOM_VILLE_AR));
		c.close();
		return nomville;
	}

	public synchronized Cursor getVilleGPS(String ville) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { GPSTable.LATITUDE, GPSTable.LONGITUDE };
		qb.setTables(GPSTable.TABLE_NAME);
		Cursor c = qb.query(db, sqlSelect, GPSTable.VILLE + "=?",
				new String[] { ville }, null, null, null);
		return c;
	}

	/**
	 * Already on the first row, so a reader must take the current row before calling moveToNext.
	 */
	public synchronized Cursor getCategories() {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { DikrTable.Dikr_CATEGORIE_ID,
				DikrTable.Dikr_CATEGORIE_NAME };
		qb.setTables(DikrTable.TABLE_Dikr_CATEGORIE);
		Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);
		c.moveToFirst();
		return c;
	}

	public synchronized String getCategorieTitre(String categorie_id) {
		String categorie_name = "";
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { DikrTable.Dikr_CATEGORIE_ID,
				DikrTable.Dikr_CATEGORIE_NAME };
		qb.setTables(DikrTable.TABLE_Dikr_CATEGORIE);
		Cursor c = qb.query(db, sqlSelect, DikrTable.Dikr_CATEGORIE_ID + "=?",
				new String[] { categorie_id }, null, null, null);
		// An unknown id returns the empty string set above instead of throwing.
		if (c.moveToFirst()) {
			categorie_name = c.getString(c
					.getColumnIndex(DikrTable.Dikr_CATEGORIE_NAME));
		}
		c.close();
		return categorie_name;
	}

	public synchronized Cursor getAdkars(String id_categorie) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { DikrTable.ADKAR_ID_CATEGORIE,
				DikrTable.ADKAR_dikr };
		qb.setTables(DikrTable.TABLE_ADKAR);
		Cursor c = qb.query(db, sqlSelect, DikrTable.ADKAR_ID_CATEGORIE + "=?",
				new String[] { id_categorie }, null, null, null);
		c.moveToFirst();
		return c;
	}

	/**
	 * Matches both ids, so a row comes back only when that adkar id belongs to the given category.
	 */
	public synchronized Cursor getDkar(String id_adkar, String id_categorie) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = { DikrTable.ADKAR_ID, DikrTable.ADKAR_ID_CATEGORIE,
				DikrTable.ADKAR_dikr };
		qb.setTables(DikrTable.TABLE_ADKAR);
		Cursor c = qb.query(db, sqlSelect, DikrTable.ADKAR_ID + "=? and "
				+ DikrTable.ADKAR_ID_CATEGORIE + "=?", new String[] { id_adkar,
				id_categorie }, null, null, null);
		c.moveToFirst();
		return c;
	}
	
	/**
	 * Builds one map per coran row, sorted by name_eng, with keys id, name_eng and name_ar. The
	 * Arabic name goes through ArabicUtilities.reshapeSentence first, and the cursor is closed
	 * here so callers get plain data; an empty table gives an empty list.
	 */
	public ArrayList<Map<String, String>> getCoran() {
		ArrayList<Map<String, String>> Hizblist = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor cur = db.query(TABLE_CORAN, new String[] {"id","name_eng", "name_ar" }, null, null, null, null, "name_eng");
		while (cur.moveToNext()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("id",cur.getString(0));
			item.put("name_eng", cur.getString(1));
			item.put("name_ar", ArabicUtilities.reshapeSentence(cur.getString(2)));
			Hizblist.add(item);
		}
		cur.close();
		return Hizblist;
	}
	
}
