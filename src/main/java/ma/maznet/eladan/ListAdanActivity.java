/*
 * Shows one checkbox per prayer whose adan can sound, Friday's included, each loaded from the
 * saved boolean check_<prayer>. OK writes every tick back and then asks AdanUpdate to set the
 * alarms again, so the new choices take effect at once. No closes the screen without saving
 * anything.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ma.maznet.eladan.arabic.ArabicUtilities;

/**
 * The prayers whose adan sounds, Friday included. OK saves the ticks and sets the alarms again.
 */
public class ListAdanActivity extends Activity {

	/**
	 * The three arrays are parallel: index i gives the preference suffix, the checkbox view and
	 * the label of the same prayer, so they must keep the same length and order.
	 */
	private static final String[] PRAYERS = {"sobh", "dohr", "asr", "maghrib", "isha", "jomuaa"};
	private static final int[] CHECKBOXES = {R.id.checkBox_adan_sobh, R.id.checkBox_adan_dohr, R.id.checkBox_adan_asr,
			R.id.checkBox_adan_maghrib, R.id.checkBox_adan_isha, R.id.checkBox_adan_jomuaa};
	private static final int[] NAMES = {R.string.sobh, R.string.dohr, R.string.asr, R.string.maghrib, R.string.isha, R.string.jomuaa};

	private final CheckBox[] check_adan = new CheckBox[PRAYERS.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_adan);
		ArabicUtilities.setTextArabicID(this, (TextView) findViewById(R.id.text_titre_adan), R.string.selectionadan);

		for (int i = 0; i < PRAYERS.length; i++) {
			check_adan[i] = findViewById(CHECKBOXES[i]);
			ArabicUtilities.setTextArabicID(this, check_adan[i], NAMES[i]);
			// The key is "check_" plus the prayer name, for example "check_asr"; ShowAdanActivity
			// reads "check_jomuaa" under the same scheme.
			check_adan[i].setChecked(SettingAdan.getPerBoolean(this, "check_" + PRAYERS[i]));
		}

		Button btn_adan_No = findViewById(R.id.no_adan);
		btn_adan_No.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
		btn_adan_No.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button btn_adan_ok = findViewById(R.id.ok_adan);
		btn_adan_ok.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		btn_adan_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// All ticks are stored before upDateAdan runs, so the rescheduling reads the new
				// values rather than the old ones.
				for (int i = 0; i < PRAYERS.length; i++) {
					SettingAdan.setPerBoolean(getApplicationContext(), "check_" + PRAYERS[i], check_adan[i].isChecked());
				}
				new AdanUpdate(ListAdanActivity.this).upDateAdan();
				finish();
			}
		});
	}
}
