/*
 * Holds one custom permission name as a static string constant.
 */
package ma.maznet.eladan;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE = "com.example.prochesmosquees.MAPS_RECEIVE";
	}	
}
