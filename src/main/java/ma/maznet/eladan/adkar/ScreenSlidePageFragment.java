package ma.maznet.eladan.adkar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

/**
 * One dikr page. Its text is kept in the arguments bundle, so it survives when the framework
 * re-creates the fragment.
 */
public class ScreenSlidePageFragment extends Fragment {

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the
	 * given page number.
	 */
	public static ScreenSlidePageFragment newInstance(int position, String adkar) {
		// Data goes through setArguments, not constructor fields, because re-created fragments are
		// built with the no-argument constructor.
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("dikr", adkar);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns the page number represented by this fragment object.
	 */
	public int getPosition() {
		return getArguments().getInt("position");
	}

	/**
	 * Returns the dikr text shown by this fragment object.
	 */
	public String getDikr() {
		return getArguments().getString("dikr");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	
		View rootView = inflater.inflate(R.layout.slide_dikr, container, false);
		
		TextView tv_adkar = (TextView) rootView.findViewById(R.id.tv_adkar);

		ArabicUtilities.setTextArabicAdikr(inflater.getContext(), tv_adkar,  getDikr());
		
		// Lets long dikr text scroll inside the TextView.
		tv_adkar.setMovementMethod(new ScrollingMovementMethod());
		
		return rootView;
	}
}
