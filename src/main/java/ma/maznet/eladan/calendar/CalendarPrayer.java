/*
 * Activity that hosts a ViewPager of monthly prayer-time pages. There are NUM_PAGES pages, and
 * page THIS_MONTH_PAGES is the current month. The Back and Next handlers move one page and then
 * call updateDateTitle. That method writes the month name and year into the static title view and
 * hides the button at either end. The title is also refreshed from onPageScrolled, so swipes
 * update it too.
 */
package ma.maznet.eladan.calendar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;

import ma.maznet.eladan.R;

public class CalendarPrayer extends FragmentActivity {
    /**
     * Also read by the adapter and each page fragment: page p shows month offset p − 12, so page 0
     * is twelve months back and page 47 is thirty-five months ahead.
     */
    public static int NUM_PAGES = 48;
    public static int THIS_MONTH_PAGES = 12;
    String[] gregorian_months;
    private ImageButton backButton, nextButton;

    /**
     * Static so other classes can reach it, which keeps a reference to this activity's view after
     * rotation or finish.
     */
    public static TextView tv_calendar_date;
    private ViewPager mPager;
    private CalendarSlidePagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_prayers);
        mPager = (ViewPager) findViewById(R.id.pager);
        tv_calendar_date = (TextView) findViewById(R.id.tv_calendar_date);
        backButton = (ImageButton) this.findViewById(R.id.BackButton);
        nextButton = (ImageButton) this.findViewById(R.id.NextButton);

        mPagerAdapter = new CalendarSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Opens on the current month's page.
        mPager.setCurrentItem(THIS_MONTH_PAGES);

        // updateDateTitle indexes this array with Calendar.MONTH (0–11), so it needs twelve
        // entries in January-first order.
        gregorian_months = getResources().getStringArray(R.array.gregorian_months);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateDateTitle();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    public void onBack(View view) {
        // Guards the lower bound; at page 0 the title is still refreshed.
        if (mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);

        }
        updateDateTitle();
    }

    public void onNext(View view) {
        if (mPager.getCurrentItem() < NUM_PAGES - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);

        }
        updateDateTitle();
    }

    public void updateDateTitle() {
        Calendar calendar = Calendar.getInstance();
        // month shown on the current page
        calendar.add(Calendar.MONTH, mPager.getCurrentItem() - THIS_MONTH_PAGES);
        int mois = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        tv_calendar_date.setText(gregorian_months[mois] + " " + year);
        // Hiding the button at either end means onBack and onNext are not offered past the page
        // range.
        if (mPager.getCurrentItem() == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else backButton.setVisibility(View.VISIBLE);
        if (mPager.getCurrentItem() == NUM_PAGES - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else nextButton.setVisibility(View.VISIBLE);
    }
}
