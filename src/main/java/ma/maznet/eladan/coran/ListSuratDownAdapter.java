/*
 * Lists downloaded surahs. Each row shows the surah name and the reciter name in English and
 * Arabic, and the row at the static select_pos gets the selected background. It works like
 * ListSuratAdapter but has its own row layout and map keys, plus two reciter fields.
 */
package ma.maznet.eladan.coran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

@SuppressLint("InflateParams")
public class ListSuratDownAdapter extends BaseAdapter
{
    /**
     * Separate from ListSuratAdapter.select_pos and, unlike that field, not reset by the
     * constructor, so a value set earlier carries over to a new adapter.
     */
    public static int select_pos = -1;
    private Context ctx;
    private File path_file;
    LayoutInflater inflater;
    ArrayList<Map<String, String>> listitem;

    MyTag holder = null;


    public ListSuratDownAdapter(Context ctx, ArrayList<Map<String, String>> listitem) {
        inflater = LayoutInflater.from(ctx);
        this.listitem = listitem;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int position) {
        return listitem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows reuse the holder stored in the tag, so the view lookups run only on first
        // inflation.
        if (convertView == null) {
            holder = new MyTag();
            convertView = inflater.inflate(R.layout.item_player_down, null);
            holder.titre_en = (TextView) convertView.findViewById(R.id.tv_item_list_player_titre_en);
            holder.titre_ar = (TextView) convertView.findViewById(R.id.tv_item_list_player_titre_ar);
            holder.qari_en = (TextView) convertView.findViewById(R.id.tv_item_list_player_qari_en);
            holder.qari_ar = (TextView) convertView.findViewById(R.id.tv_item_list_player_qari_ar);
            convertView.setTag(holder);
        } else {
            holder = (MyTag) convertView.getTag();
        }
        // Entries use the keys surat_en, surat_ar, qari_en and qari_ar. The background is set in
        // both branches because recycled rows keep the last one set.
        HashMap<String, String> map = (HashMap<String, String>) listitem.get(position);


        /** on met en evidence l'item selectionner **/

        if (position == select_pos)
            convertView.setBackgroundResource(R.drawable.bg_item_audio_player_selected);
        else
            convertView.setBackgroundResource(R.drawable.bg_item_audio_player);


        holder.titre_en.setText(map.get("surat_en"));
        ArabicUtilities.setTextArabicViewText(ctx, holder.titre_ar, map.get("surat_ar"));
        holder.qari_en.setText(map.get("qari_en"));
        ArabicUtilities.setTextArabicViewText(ctx, holder.qari_ar, map.get("qari_ar"));
        return convertView;
    }


    /**
     * Holds a row's four text views so recycled rows skip the lookups.
     */
    private class MyTag {
        TextView titre_ar;
        TextView titre_en;
        TextView qari_en;
        TextView qari_ar;
    }
}
