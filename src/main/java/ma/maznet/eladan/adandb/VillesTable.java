/*
 * Names the city table, which pairs each French city name with its Arabic name.
 */
package ma.maznet.eladan.adandb;

import android.provider.BaseColumns;

public class VillesTable implements BaseColumns {
	public static final String TABLE_NAME = "Villes";
	public static final String NOM_VILLE_FR = "nom_ville_fr";
	public static final String NOM_VILLE_AR = "nom_ville_ar";
}
