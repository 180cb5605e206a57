package ma.maznet.eladan.adkar;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import ma.maznet.eladan.R;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.arabic.ArabicUtilities;

/**
 * Shows one category's adkar as swipeable pages, with arrow buttons and an "n/total" counter.
 */
public class DikarActivity extends FragmentActivity {

	private int NUM_PAGES = 1;

	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * between the adkar of the category.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;

	/**
	 * Stays "0" when the activity is started without extras.
	 */
	String id_catg = "0";
	String titre_catg = "";

	private ImageButton btn_left;
	private ImageButton btn_right;

	TextView txt_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikr);
		
		if(getIntent().getExtras()!=null)
			this.id_catg = getIntent().getExtras().getString("id_cat");

		TextView tv_dikr_cat = (TextView) findViewById(R.id.tv_dikr_cat);

		MyDatabase db = new MyDatabase(DikarActivity.this);
		titre_catg = db.getCategorieTitre(id_catg);
		ArabicUtilities.setTextArabicAdikr(DikarActivity.this, tv_dikr_cat, titre_catg);

		Cursor c = db.getAdkars(id_catg);

		ArrayList<String> List_adkar = new ArrayList<String>();

		if (c.moveToFirst()) {
			do {
				List_adkar.add(c.getString(c.getColumnIndex("dikr")));
			} while (c.moveToNext());
		}
		
		// NUM_PAGES equals the number of cursor rows. Every row is added to List_adkar, so it
		// matches the adapter's count.
		NUM_PAGES = c.getCount();
		c.close();
		db.close();
		
		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), List_adkar);
		mPager.setAdapter(mPagerAdapter);
		mPager.setPageTransformer(true, new DepthPageTransformer());

		
		txt_num = (TextView)findViewById(R.id.tv_adkar_num);
		// Pages are 0-based and the counter is 1-based: the first of 5 pages shows "1/5".
		txt_num.setText(Integer.toString(mPager.getCurrentItem()+1)+"/"+NUM_PAGES);
		
		btn_left = (ImageButton)findViewById(R.id.adkar_go_l);
		btn_right = (ImageButton)findViewById(R.id.adkar_go_r);
		
		// The handler reads mPager.getCurrentItem() rather than arg0; both give the newly selected
		// page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {

				// Hide the arrows at the first and last page
				if(mPager.getCurrentItem()==0)
					btn_left.setVisibility(ImageButton.INVISIBLE);
				else
					btn_left.setVisibility(ImageButton.VISIBLE);
				
				// The last page index is NUM_PAGES-1, and on it the right arrow is hidden.
				if(mPager.getCurrentItem()==NUM_PAGES-1)
					btn_right.setVisibility(ImageButton.INVISIBLE);
				else
					btn_right.setVisibility(ImageButton.VISIBLE);
				
				txt_num.setText(Integer.toString(mPager.getCurrentItem()+1)+"/"+NUM_PAGES);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
							
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});	
		
			
		// onPageSelected does not run for the initial page, so the arrows are set here once for
		// page 0. With a single page, both arrows are hidden.
		if(mPager.getCurrentItem()==0)
			btn_left.setVisibility(ImageButton.INVISIBLE);
		else
			btn_left.setVisibility(ImageButton.VISIBLE);
		
		if(mPager.getCurrentItem()==NUM_PAGES-1)
			btn_right.setVisibility(ImageButton.INVISIBLE);
		else
			btn_right.setVisibility(ImageButton.VISIBLE);

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These bounds checks keep setCurrentItem within 0..NUM_PAGES-1.
				if (mPager.getCurrentItem() < NUM_PAGES - 1)
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			}
		});

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPager.getCurrentItem() > 0)
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			}
		});
	}

	/**
	 * A {@link android.support.v4.view.ViewPager.PageTransformer} that fades and
	 * scales down the page moving out to the right.
	 */
	@SuppressLint("NewApi")
	public class DepthPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.75f;

		/**
		 * position is the page's offset from the centre in page widths: 0 is centred, -1 is one
		 * page to the left, 1 is one page to the right.
		 */
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
									// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 0) { // [-1,0]
										// Use the default slide transition when
										// moving to the left page
				view.setAlpha(1);
				// Resets translation and scale, because a reused page can still carry the
				// transform from an earlier swipe to the right.
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);

			} else if (position <= 1) { // (0,1]
										// Fade the page out.
				view.setAlpha(1 - position);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
				// At position 0.5, scaleFactor = 0.75 + 0.25 × 0.5 = 0.875, and alpha is 0.5.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity]
						// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	@SuppressLint("NewApi")
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
									// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// scaleFactor bottoms out at MIN_SCALE: at position 0.5, max(0.85, 0.5) = 0.85.
				// The margins are the space freed by the shrink on each side.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					// Shifts the shrunken page back toward the centre, from whichever side it sits
					// on.
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				// The alpha below maps scaleFactor 0.85..1 onto 0.5..1. For example, 0.925 gives
				// 0.5 + 0.5 × 0.5 = 0.75.
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)) * (1 - MIN_ALPHA)));

			} else { // (1,+Infinity]
						// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

}
