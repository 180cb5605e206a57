package ma.maznet.eladan.prochesmosquees;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed search response. results is read only when status equals "OK".
 */
public class PlacesList {

    /** list of places */
    public List<Place> results = new ArrayList<Place>();
    /** status of search response */
    public String status;
}
