/*
 * Lets the user walk the folders of external storage and pick an audio file, then hands that file
 * to AudioPlayerDialog together with the caller's search_type. The files list and the adapter rows
 * are rebuilt together by browse on each folder change. When the dialog reports
 * ListSoundAlert.RESULTCODE, the explorer passes it on and closes, so the caller receives the
 * choice.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses the external storage for audio files. A picked file opens AudioPlayerDialog with the
 * caller's search_type, and the dialog's result goes back to the caller.
 */
public class ListFileExplorer extends Activity {

	private static final String[] AUDIO = {".mp3", ".wav", ".ogg", ".m4a", ".aac", ".amr"};

	/**
	 * Kept in step with the adapter's rows, so list position i is files.get(i); the click handler
	 * depends on this.
	 */
	private final ArrayList<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView text_titre_files;
	private String search_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_file_explorer);
		search_type = getIntent().getStringExtra(SettingAdan.SEARCH_TYPE);
		// A missing extra becomes an empty string so that it can be forwarded unchanged to the
		// dialog.
		if (search_type == null) {
			search_type = "";
		}
		text_titre_files = (TextView) findViewById(R.id.text_titre_files);
		ListView lv = (ListView) findViewById(R.id.list_files);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					browse(file);
				} else {
					Intent i = new Intent(ListFileExplorer.this, AudioPlayerDialog.class);
					i.putExtra("path", file.getAbsolutePath());
					i.putExtra(SettingAdan.SEARCH_TYPE, search_type);
					// The request code 10 is not checked on return; onActivityResult acts on the
					// result code alone.
					startActivityForResult(i, 10);
				}
			}
		});
		browse(Environment.getExternalStorageDirectory());
	}

	/**
	 * Lists the folders and audio files of dir, after ".." when it has a parent below the storage root.
	 */
	private void browse(File dir) {
		files.clear();
		adapter.clear();
		// ".." maps to the parent folder, but it is offered only below the storage root, so
		// browsing cannot climb above that root.
		if (!dir.equals(Environment.getExternalStorageDirectory()) && dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			adapter.add("..");
		}
		// listFiles returns null when the folder cannot be read; the list then shows only "..", if
		// that entry applies.
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (!child.isHidden() && (child.isDirectory() || isAudio(child.getName()))) {
					files.add(child);
					adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
				}
			}
		}
		text_titre_files.setText(dir.getAbsolutePath());
	}

	private static boolean isAudio(String name) {
		for (String extension : AUDIO) {
			// Matching ignores case, so "Adan.MP3" is accepted as well as "adan.mp3".
			if (name.toLowerCase().endsWith(extension)) return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only ListSoundAlert.RESULTCODE is passed up. Any other result, such as leaving the
		// dialog without choosing, keeps the explorer open on the same folder.
		if (resultCode == ListSoundAlert.RESULTCODE) {
			setResult(resultCode);
			finish();
		}
	}
}
