/*
 * Finds the app's launcher activity by asking the package manager for the MAIN/LAUNCHER intent,
 * starts it fully under Robolectric, and lets the main looper run for a second. It then reads text
 * views off the screen by id and prints the city, six prayer rows, the next prayer with its
 * remaining time, and the Gregorian and Hijri dates. It assumes the manifest declares a launcher
 * activity and that each id is a TextView on that screen.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the app in its host, Robolectric: the launcher activity of the manifest, then prints what
 * its main screen shows. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ma.maznet.eladan");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is used; with no launcher activity the list is empty and get(0) throws.
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // and its text set before anything is read.
        Activity screen = Robolectric.buildActivity(main, launcher).setup().get();
        // Runs the tasks posted to the main looper within one second of simulated time, so updates
        // delayed by up to a second land before reading.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("City: " + text(screen, R.id.accueil_nomville));
        // Each row pairs a label id with its time id; the time prints first, then the label.
        int[][] rows = {{R.id.textsobh_ar, R.id.timesobh}, {R.id.textshourouk_ar, R.id.timeshourouk}, {R.id.textdohr_ar, R.id.timedohr},
                {R.id.textasr_ar, R.id.timeasr}, {R.id.textmaghrib_ar, R.id.timemaghrib}, {R.id.textIsha_ar, R.id.timeisha}};
        for (int[] row : rows) {
            System.out.println("  " + text(screen, row[1]) + "  " + text(screen, row[0]));
        }
        System.out.println("Next prayer: " + text(screen, R.id.text_next_salat_name) + "  " + text(screen, R.id.accueil_resttime));
        System.out.println("Date: " + text(screen, R.id.textdate_4) + " " + text(screen, R.id.textdate_3) + " "
                + text(screen, R.id.textdate_2) + " " + text(screen, R.id.textdate_1));
        System.out.println("Hijri: " + text(screen, R.id.textdate_3_hijri) + " " + text(screen, R.id.textdate_2_hijri) + " "
                + text(screen, R.id.textdate_1_hijri));
    }

    private static String text(Activity activity, int id) {
        // A view missing from this screen gives a NullPointerException here, and a view that is
        // not a TextView gives a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
