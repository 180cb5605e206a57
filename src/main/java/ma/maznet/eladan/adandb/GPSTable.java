/*
 * Names the table holding each city's latitude and longitude, looked up by its Ville column.
 */
package ma.maznet.eladan.adandb;

import android.provider.BaseColumns;

public class GPSTable implements BaseColumns {
	public static final String TABLE_NAME = "GPS";
	public static final String VILLE = "Ville";
	public static final String LATITUDE = "Lat";
	public static final String LONGITUDE = "Long";
}
