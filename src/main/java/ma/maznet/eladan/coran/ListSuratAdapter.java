/*
 * Shows each surah of the player list as an English title and an Arabic title, and highlights the
 * row at the static select_pos. ListPlayerActivity reads and writes that field as its current
 * selection and calls notifyDataSetChanged after changing it, which moves the highlight.
 */
package ma.maznet.eladan.coran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

@SuppressLint("InflateParams")
public class ListSuratAdapter extends BaseAdapter
{
    /**
     * Static, so one selection is shared by every instance and read directly by the activity; -1
     * means no selection.
     */
    public static int select_pos = -1;
    private Context ctx;
    private File path_file;
    LayoutInflater inflater;
    ArrayList<Map<String, String>> listitem;

    MyTag holder = null;


    public ListSuratAdapter(Context ctx, ArrayList<Map<String, String>> listitem) {
        inflater = LayoutInflater.from(ctx);
        this.listitem = listitem;
        this.ctx = ctx;
        // A new adapter clears any selection left by an earlier screen.
        select_pos = -1;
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

        // Rows are recycled through the tag holder, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            holder = new MyTag();
            convertView = inflater.inflate(R.layout.item_player, null);
            holder.titre_en = (TextView) convertView.findViewById(R.id.tv_item_list_player_titre_en);
            holder.titre_ar = (TextView) convertView.findViewById(R.id.tv_item_list_player_titre_ar);
            convertView.setTag(holder);
        } else {
            holder = (MyTag) convertView.getTag();
        }
        // Entries are read by the keys titre_en and titre_ar. The background is set in both cases
        // because a recycled row may still carry another row's highlight.
        HashMap<String, String> map = (HashMap<String, String>) listitem.get(position);


        /** on met en evidence l'item selectionner **/

        if (position == select_pos)
            convertView.setBackgroundResource(R.drawable.bg_item_audio_player_selected);
        else
            convertView.setBackgroundResource(R.drawable.bg_item_audio_player);


        holder.titre_en.setText(map.get("titre_en"));
        // Arabic text goes through ArabicUtilities rather than plain setText.
        ArabicUtilities.setTextArabicViewText(ctx, holder.titre_ar, map.get("titre_ar"));
        return convertView;
    }


    private class MyTag {
        LinearLayout linlayout;
        TextView titre_ar;
        TextView titre_en;
    }
}
