/*
 * Lists the mp3 files of QuranElKarim/ on external storage with English and Arabic surah and
 * reciter names. Each row sits at the same index in rows and in files. The static
 * ListSuratDownAdapter.select_pos marks the highlighted row, first the file named by file_extra
 * and then the last one tapped. A tap replaces any playing ExoPlayerMangerAdan with one on that
 * file, and onDestroy releases the player.
 */
package ma.maznet.eladan.coran;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.adandownloader.ExoPlayerMangerAdan;

/**
 * The downloaded recitations of QuranElKarim/, named as ListPlayerActivity names them
 * (surah.reciter.reciter id.row.mp3). The file of the extra file_extra is selected; a tap plays a
 * file.
 */
public class DownloadListActivity extends Activity {

    private final ArrayList<File> files = new ArrayList<File>();
    private ExoPlayerMangerAdan player;
    private ListSuratDownAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_list);

        ParceJson surats = new ParceJson(this, "");
        MyDatabase db = new MyDatabase(this);
        ArrayList<Map<String, String>> reciters = db.getCoran();
        db.close();
        String file_extra = getIntent().getStringExtra("file_extra");
        // select_pos is static and outlives earlier screens, so it is reset before a match is
        // looked for; it stays -1 when nothing matches.
        ListSuratDownAdapter.select_pos = -1;

        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        File[] list = new File(Environment.getExternalStorageDirectory(), "/QuranElKarim").listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File file : list) {
                // The name must split on dots into exactly five parts ending in "mp3"; any other
                // file in the folder is skipped.
                String[] parts = file.getName().split("\\.");
                if (parts.length != 5 || !parts[4].equals("mp3")) continue;
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("surat_en", parts[0].replace('_', ' '));
                // The fourth part modulo 1000 picks the surah index: "2001" gives 1, the second
                // entry of surats.json. The value must be numeric, or parseInt throws.
                row.put("surat_ar", surats.getStringAr(Integer.parseInt(parts[3]) % 1000));
                row.put("qari_en", parts[1].replace('_', ' '));
                row.put("qari_ar", "");
                for (Map<String, String> reciter : reciters) {
                    // qari_ar stays empty when no database reciter has the file's id.
                    if (reciter.get("id").equals(parts[2])) row.put("qari_ar", reciter.get("name_ar"));
                }
                // rows.size() is read before the add, so it is the index this row is about to
                // take.
                if (file.getName().equals(file_extra)) ListSuratDownAdapter.select_pos = rows.size();
                rows.add(row);
                files.add(file);
            }
        }

        final ListView lv = (ListView) findViewById(R.id.list_download);
        adapter = new ListSuratDownAdapter(this, rows);
        lv.setAdapter(adapter);
        if (ListSuratDownAdapter.select_pos >= 0) lv.setSelection(ListSuratDownAdapter.select_pos);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListSuratDownAdapter.select_pos = position;
                adapter.notifyDataSetChanged();
                // The previous player is destroyed first so that two recitations never play at
                // once.
                if (player != null) player.destroy();
                player = new ExoPlayerMangerAdan(DownloadListActivity.this, files.get(position).getAbsolutePath());
                player.play();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.destroy();
        super.onDestroy();
    }
}
