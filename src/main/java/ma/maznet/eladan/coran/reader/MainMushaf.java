/*
 * Loads the whole text asset into memory, splits it into pages and shows one page per swipe
 * through ScreenSlidePagerAdapter.
 */
package ma.maznet.eladan.coran.reader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import ma.maznet.eladan.R;
import ma.maznet.eladan.adkar.ScreenSlidePagerAdapter;
import ma.maznet.eladan.utils.Utils;

/**
 * Reads the Quran page by page from the asset coran/mushaf.txt, whose pages are separated by a
 * line holding only "#".
 */
public class MainMushaf extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushaf);
        ArrayList<String> pages = new ArrayList<String>();
        try {
            // trim drops blank text at both ends, so the first and last pages carry no extra
            // newline. The separator must be exactly a newline, "#", then a newline, and a "#"
            // line at the very start or end would not count as a separator once trimmed.
            pages.addAll(Arrays.asList(Utils.readAsset(this, "coran/mushaf.txt").trim().split("\n#\n")));
        } catch (IOException e) {
            throw new IllegalStateException("coran/mushaf.txt", e);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager(), pages));
    }
}
