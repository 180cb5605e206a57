/*
 * Shows each category map's "titre" value in an item_adkar row, reusing inflated rows through a
 * view holder stored as the row's tag.
 */
package ma.maznet.eladan.adkar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

public class AdkarAdapter extends BaseAdapter{

	LayoutInflater inflater;
	ArrayList<Map<String, String>> listitem;
	/**
	 * A single field shared by every getView call; it is only valid for the row currently being
	 * bound.
	 */
	MyTag holder=null;
	
	public AdkarAdapter(Context context, ArrayList<Map<String, String>> listitem) {
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated and its holder attached as a tag; a recycled row returns its
		// holder, skipping findViewById.
		if ((convertView == null)) {

			holder = new MyTag();

			convertView = inflater.inflate(R.layout.item_adkar, null);

			holder.titre = (TextView) convertView.findViewById(R.id.tv_adkar_item);
			convertView.setTag(holder);
		}else
		{
			holder = (MyTag) convertView.getTag();
		}
		
		// The cast relies on putData storing HashMap instances; another Map type would throw
		// ClassCastException.
		HashMap<String, String> map = (HashMap<String, String>)listitem.get(position);
		
		ArabicUtilities.setTextArabicAdikr(convertView.getContext(), holder.titre, map.get("titre"));

		return convertView;
	
	}
	
	private class MyTag{
		public TextView titre;
	}	

}
