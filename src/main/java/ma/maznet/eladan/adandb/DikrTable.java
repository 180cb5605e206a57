/*
 * Names the adkar table and its category table; each adkar row points to a category row through
 * id_categorie, which MyDatabase filters on.
 */
package ma.maznet.eladan.adandb;

public class DikrTable {
	public static final String TABLE_ADKAR = "adkar";
	public static final String ADKAR_ID = "id";
	public static final String ADKAR_dikr = "dikr";
	public static final String ADKAR_ID_CATEGORIE = "id_categorie";

	public static final String TABLE_Dikr_CATEGORIE = "adkar_categorie";
	public static final String Dikr_CATEGORIE_ID = "id";
	public static final String Dikr_CATEGORIE_NAME = "name";
}
