/*
 * Binds a list of nearby mosques to rows, one row per map in the list, showing the name, the place
 * and a rounded distance. getView inflates item_mosquees only for a new view and caches its three
 * TextViews in a MyTag stored as the view's tag, which recycled views reuse.
 */
package ma.maznet.eladan.prochesmosquees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

public class MosqueesAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    ArrayList<Map<String, String>> listitem;
    DecimalFormat df = new DecimalFormat("0.0");
    MyTag holder = null;

    public MosqueesAdapter(Context context, ArrayList<Map<String, String>> listitem)
    {
        inflater = LayoutInflater.from(context);
        this.listitem = listitem;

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
        // The position serves as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView == null)
        {
            holder = new MyTag();
            convertView = inflater.inflate(R.layout.item_mosquees, null);

            //récupère les ressources du layout
            holder.titre1 = (TextView) convertView.findViewById(R.id.tv_mosquee_titre1);
            holder.titre2 = (TextView) convertView.findViewById(R.id.tv_mosquee_titre2);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_mosquee_radius);
            convertView.setTag(holder);
        }else {

            // Reused views already carry their MyTag, so the lookups by id happen only when a row
            // is first inflated.
            holder = (MyTag) convertView.getTag();
        }


        // Each item must be a HashMap whose "distance" value is a numeric string; a missing or
        // malformed value throws here.
        HashMap<String, String> hItem =(HashMap<String, String>) listitem.get(position); // liste récup des items (données)
        String name = hItem.get("name");
        String lieu=hItem.get("lieu");
        double distance=  Double.valueOf(hItem.get("distance"));

        // Text containing Arabic letters goes through reshapeSentence before display; other text
        // is shown unchanged.
        if(ArabicUtilities.hasArabicLetters(name)) { // Support de l'arabe
            holder.titre1.setText( ArabicUtilities.reshapeSentence(name));
        }else
        {
            holder.titre1.setText(name);
        }
        if(ArabicUtilities.hasArabicLetters(lieu)) { // Support de l'arabe
            holder.titre2.setText( ArabicUtilities.reshapeSentence(lieu));
        }else
        {
            holder.titre2.setText(lieu);
        }


        // Distance is taken in meters: 850.4 shows "~850 m", while 1234.5 becomes 1.2345 km and
        // shows "~1,23 km", the French locale giving a comma as decimal separator.
        if (distance < 1000) { // en mètre
            String distanceStr=String.format(new Locale("fr"), "%.0f", (distance));
            holder.distance.setText("~"+distanceStr+" m");

        }else { // km
            String distanceStr=String.format(new Locale("fr"), "%.2f", (distance/1000));
            holder.distance.setText("~"+distanceStr+" km");
        }

        return convertView;
    }
    private class MyTag
    {

        TextView titre1;
        TextView titre2;
        TextView distance;

    }
}
