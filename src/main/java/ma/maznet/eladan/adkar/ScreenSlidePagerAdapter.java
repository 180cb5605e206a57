/*
 * Supplies one ScreenSlidePageFragment per dikr text, passing each page its position and text.
 */
package ma.maznet.eladan.adkar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	
	ArrayList<String> List_adkar;
	int count;
	
	public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<String> List_adkar) {
		super(fm);
		// The count is fixed here, so items added to the list later never appear as pages.
		count = List_adkar.size();
		this.List_adkar = List_adkar;
	}

	@Override
	public Fragment getItem(int position) {
		// The state adapter calls this whenever it needs a fresh page for that position.
		return ScreenSlidePageFragment.newInstance(position, List_adkar.get(position));
	}

	@Override
	public int getCount() {
		return count;
	}
	
	
}
