package ma.maznet.eladan.coran.reader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import ma.maznet.eladan.R;
import ma.maznet.eladan.adkar.ScreenSlidePagerAdapter;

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
            InputStream in = getAssets().open("coran/mushaf.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            pages.addAll(Arrays.asList(bytes.toString("UTF-8").trim().split("\n#\n")));
        } catch (IOException e) {
            throw new IllegalStateException("coran/mushaf.txt", e);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager(), pages));
    }
}
