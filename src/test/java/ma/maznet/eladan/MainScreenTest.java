package ma.maznet.eladan;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ma.maznet.eladan.adandb.UtilsDB;
import ma.maznet.eladan.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void job1_mainScreenShowsTodaysTimesForCasablanca() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HeureAdan adan = UtilsDB.getAthanTime(activity, "Casablanca");
        assertEquals(adan.getSobh().toString(), ((TextView) activity.findViewById(R.id.timesobh)).getText().toString());
        assertEquals(adan.getIsha().toString(), ((TextView) activity.findViewById(R.id.timeisha)).getText().toString());
        assertEquals("Casablanca", SettingAdan.getPerString(activity, "nomville_fr"));
        assertEquals(Utils.getDayofMonth(), ((TextView) activity.findViewById(R.id.textdate_3)).getText().toString());
    }
}
