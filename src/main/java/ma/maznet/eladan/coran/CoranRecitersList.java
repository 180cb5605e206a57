/*
 * Lists the Quran reciters stored in the database by English and Arabic name. A tap opens
 * ListPlayerActivity with that reciter's id, names and the base link of its recitation files.
 */
package ma.maznet.eladan.coran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.utils.Utils;

/**
 * The Quran reciters; a tap opens the player on that reciter's recitations.
 */
public class CoranRecitersList extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coran_reciters);

        MyDatabase db = new MyDatabase(this);
        // The rows are fully copied into memory, so the database can be closed before the list is
        // shown.
        final ArrayList<Map<String, String>> reciters = db.getCoran();
        db.close();
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> reciter : reciters) {
            // ListSuratAdapter is given the keys titre_en and titre_ar, so the reciter names are
            // renamed to those keys here.
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("titre_en", reciter.get("name_eng"));
            row.put("titre_ar", reciter.get("name_ar"));
            rows.add(row);
        }

        ListView lv = (ListView) findViewById(R.id.list_reciters);
        lv.setAdapter(new ListSuratAdapter(this, rows));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // rows was built in the same order as reciters, so a list position indexes the
                // reciter directly.
                Map<String, String> reciter = reciters.get(position);
                Intent intent = new Intent(CoranRecitersList.this, ListPlayerActivity.class);
                // For id 5 the link becomes the media base plus "coran/5/"; ParceJson.getStringid
                // then adds names such as "001.mp3".
                intent.putExtra("link", Utils.getMedia() + "coran/" + reciter.get("id") + "/");
                intent.putExtra("id", reciter.get("id"));
                intent.putExtra("name_eng", reciter.get("name_eng"));
                intent.putExtra("name_ar", reciter.get("name_ar"));
                startActivity(intent);
            }
        });
    }
}
