/*
 * Loads the list of surahs, in file order, from the asset coran/surats.json, each pair kept as
 * titre_en and titre_ar. It also builds each surah's recitation address under the reciter link
 * given to the constructor. An empty link is enough when only the names are needed.
 */
package ma.maznet.eladan.coran;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ma.maznet.eladan.utils.Utils;

/**
 * The 114 surahs in order, read from the asset coran/surats.json ([name_en, name_ar] pairs), and
 * their recitation files under one reciter's link.
 */
public class ParceJson {

    private final ArrayList<Map<String, String>> surats = new ArrayList<Map<String, String>>();
    private final String link;

    public ParceJson(Context context, String link) {
        this.link = link;
        try {
            // Any read or parse failure becomes an IllegalStateException, so the caller gets
            // either a full list or no object at all.
            JSONArray array = new JSONArray(Utils.readAsset(context, "coran/surats.json"));
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("titre_en", array.getJSONArray(i).getString(0));
                item.put("titre_ar", array.getJSONArray(i).getString(1));
                surats.add(item);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("coran/surats.json", e);
        }
    }

    public ArrayList<Map<String, String>> getArrayList() {
        return surats;
    }

    public String getStringEn(int position) {
        return surats.get(position).get("titre_en");
    }

    public String getStringAr(int position) {
        return surats.get(position).get("titre_ar");
    }

    /**
     * Download address of the surah, as ExoPlayerManger plays it.
     */
    public String getStringid(int position) {
        // Positions are zero-based and file numbers one-based with three digits: position 0 gives
        // link + "001.mp3", position 113 gives link + "114.mp3".
        return link + String.format(new Locale("fr"), "%03d.mp3", position + 1);
    }
}
