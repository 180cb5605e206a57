/*
 * Supplies CalendarPrayer's pager with NUM_PAGES month pages, creating a CalendarSlidePageFragment
 * for each position; FragmentStatePagerAdapter saves and destroys the state of off-screen pages.
 */
package ma.maznet.eladan.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CalendarSlidePagerAdapter extends FragmentStatePagerAdapter {

    public CalendarSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return CalendarSlidePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return CalendarPrayer.NUM_PAGES;
    }
}
