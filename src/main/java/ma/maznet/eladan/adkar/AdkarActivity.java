/*
 * Lists the adkar categories read from MyDatabase and opens one category when its row is tapped.
 * Each cursor row adds its id to ids and its reshaped name to listitem at the same index, so a
 * clicked position selects both. A tap starts DikarActivity with that id and title, and the
 * settings button starts AdkarAlarm_Activity.
 */
package ma.maznet.eladan.adkar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.AdkarAlarm_Activity;
import ma.maznet.eladan.R;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.arabic.ArabicUtilities;

public class AdkarActivity extends Activity {

	/**
	 * ids and listitem are parallel lists: index i of each describes the same category.
	 */
	ArrayList<String> ids;
	ArrayList<Map<String, String>> listitem;

	/**
	 * Kept so the anonymous listeners can start activities from this activity.
	 */
	private AdkarActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adkar_layout);
		context = this;
		
		ImageButton imgb = (ImageButton) findViewById(R.id.imgb_adkar_layout_setting);
		imgb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AdkarAlarm_Activity.class);
				context.startActivity(i);
			}
		});
		
		ListView listView = (ListView) findViewById(R.id.listadkar);
		listitem = new ArrayList<Map<String, String>>();
		ids = new ArrayList<String>();
		MyDatabase db = new MyDatabase(this);
		Cursor c = db.getCategories();
		// moveToFirst returns false on an empty cursor, leaving both lists empty and the list view
		// blank.
		if (c.moveToFirst()) {
			do {
				ids.add(c.getString(c.getColumnIndex("id")));
				listitem.add(putData(c.getString(c.getColumnIndex("name"))));
			} while (c.moveToNext());
		}
		// The rows are already copied into the lists, so the cursor and database can be closed
		// before the adapter is built.
		c.close();
		db.close();
		String[] from = { "titre" };
		int[] to = { R.id.tv_adkar_item };

		AdkarAdapter adapter = new AdkarAdapter(this, listitem);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(context, DikarActivity.class);
				intent.putExtra("id_cat", ids.get(position));
				// The title passed on is the reshaped text stored by putData, not the raw database
				// name.
				intent.putExtra("titre_cat", listitem.get(position).get("titre"));
				context.startActivity(intent);
			}
		});
	}

	private HashMap<String, String> putData(String string) {
		HashMap<String, String> item = new HashMap<String, String>();
		// The "titre" key is the one AdkarAdapter and the click handler read back.
		item.put("titre", ArabicUtilities.reshapeSentence(string));
		return item;
	}
}
