/*
 * Feeds a list of city maps to a ListView, one row per map, showing the "nomville_fr" value as
 * plain text and the "nomville_ar" value through ArabicUtilities. Row views are reused through a
 * holder stored in each view's tag.
 */
package ma.maznet.eladan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class ListVilleAdapter extends BaseAdapter{
	
	/**
	 * Caches a row's two TextViews so recycled rows skip findViewById.
	 */
	private class MyTag
	{
	    TextView titre_ar;
	    TextView titre_fr;
	}
	
	LayoutInflater inflater = null;
	MyTag holder = null;
	ArrayList<Map<String, String>>listitem;
	
	public ListVilleAdapter(Context context,ArrayList<Map<String, String>>listitem)
    {
		inflater = LayoutInflater.from(context); 

		this.listitem=listitem;
    }
	
	@Override
    public int getCount()
	{
        return listitem.size();
    }
	
	@Override
    public Object getItem(int position)
	{
        return listitem.get(position);
    }
       
	@Override
    public long getItemId(int position)
	{
        // The row position serves as the item id.
        return position;
    }
    
	@Override
    public View getView(int position, View convertView,ViewGroup parent)
	{
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder attached; otherwise the holder is read back from the tag.
        if (convertView==null)
        {
        	 holder = new MyTag();
        	 convertView = inflater.inflate(R.layout.itemvilleliste, null);


             holder.titre_fr = (TextView)convertView.findViewById(R.id.nomvillefr);

             holder.titre_ar =  (TextView)convertView.findViewById(R.id.nomvillear);

             convertView.setTag(holder);
        }
        else
        {
            holder = (MyTag)convertView.getTag();
        }
		
		Map<String, String> map =listitem.get(position);       

        holder.titre_fr.setText(map.get("nomville_fr"));
        
        String st=map.get("nomville_ar");
        
        // The Arabic name is set through ArabicUtilities instead of a plain setText.
        ArabicUtilities.setTextArabicAdikr(convertView.getContext(),holder.titre_ar, st);
        return convertView;
     }
}
