/*
 * Shows a screen explaining how to use the compass, with its text and button label reshaped for
 * Arabic. The OK button only closes it.
 */
package ma.maznet.eladan.qibla;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

/**
 * How to use the compass.
 */
public class dialog_info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_info);
		// The explanation comes from the qibla_info string resource and is set through the Arabic
		// helper.
		ArabicUtilities.setTextArabicID(this, (TextView) findViewById(R.id.tv_info_qibla), R.string.qibla_info);
		Button ok = (Button) findViewById(R.id.ok_info);
		ok.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() closes only this screen and returns to the screen that opened it.
				finish();
			}
		});
	}
}
