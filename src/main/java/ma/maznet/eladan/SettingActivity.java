/*
 * Shows every database city in a spinner, preselects the one stored under nomville_fr, and writes
 * both names of the chosen city to SettingAdan on each selection. One cursor pass fills listitem,
 * whose indexes match spinner positions, so the listener reads the chosen row straight from it.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.adandb.MyDatabase;

/**
 * class for activity Settings User
 */

public class SettingActivity extends Activity {
    /**
     * Index i holds the row at spinner position i, which the listener relies on.
     */
    ArrayList<Map<String, String>> listitem;
    private final String NOMVILLE_FR = "nomville_fr";
    private final String NOMVILLE_AR = "nomville_ar";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_activity);

        // The stored French name is compared against each row to find the row to preselect.
        String curvillefr = SettingAdan.getPerString(this, NOMVILLE_FR);

        String[] from = {NOMVILLE_FR, NOMVILLE_AR};
        int[] to = {R.id.nomvillefr, R.id.nomvillear};


        // Stays 0, the first row, when the stored city is not found or the table is empty.
        int position = 0;
        listitem = new ArrayList<Map<String, String>>();

        MyDatabase db = new MyDatabase(this);
        Cursor curs = db.getAllVilles();
        if (curs.moveToFirst()) {
            do {

                final String nomvillefr = curs.getString(curs.getColumnIndex("nom_ville_fr"));
                final String nomvillear = curs.getString(curs.getColumnIndex("nom_ville_ar"));
                // Unlike SelectionVille, the Arabic name is stored as read, without reshaping.
                listitem.add(putData(nomvillefr, nomvillear));
                if (curvillefr.equals(nomvillefr)) position = listitem.size() - 1;
            } while (curs.moveToNext());

        } else {
            position = 0;
        }
        curs.close();
        db.close();



        // creating the spinner
        Spinner lv = (Spinner) this.findViewById(R.id.spinnerville);

        // SimpleAdapter copies the two map keys into the two text views of each row.
        SimpleAdapter adapter = new SimpleAdapter(this, listitem, R.layout.itemvilleliste, from, to);

        lv.setAdapter(adapter);
        // The stored city is selected before the listener is attached.
        lv.setSelection(position);


        // Each selection is saved at once; there is no confirm step.
        lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view,
                                       final int pos, final long id) {
                HashMap<String, String> hashitem = (HashMap<String, String>) listitem.get(pos);
                String nomvillefr = hashitem.get(NOMVILLE_FR);
                String nomvillear = hashitem.get(NOMVILLE_AR);


                SettingAdan.setPerString(getApplicationContext(), NOMVILLE_FR, nomvillefr);
                SettingAdan.setPerString(getApplicationContext(), NOMVILLE_AR, nomvillear);
            }

            // Nothing selected leaves the stored city unchanged.
            @Override

            public void onNothingSelected(final AdapterView<?> arg0) {

            }
        });


    }

    /**
     * Uses the constants, so keys match what the listener reads back.
     */
    private HashMap<String, String> putData(String nomvillefr, String nomvillear) {

        HashMap<String, String> item = new HashMap<String, String>();

        item.put(NOMVILLE_FR, nomvillefr);

        item.put(NOMVILLE_AR, nomvillear);

        return item;

    }
}
