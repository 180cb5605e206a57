/*
 * One place from a search, holding its name, vicinity text and coordinates, which are copied into
 * a list row.
 */
package ma.maznet.eladan.prochesmosquees;

public class Place {
    public String name;
    public String vicinity;
    public double lat;
    public double lng;

}
