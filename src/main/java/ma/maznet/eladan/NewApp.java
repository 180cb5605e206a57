/*
 * Shows the notice about the new app with its Arabic text reshaped and centred, and a single OK
 * button that closes the screen.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ma.maznet.eladan.arabic.ArabicUtilities;

/**
 * The notice about the new app, opened from the main menu while sow_new_app is set.
 */
public class NewApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_app);
		ArabicUtilities.setTextArabicCenterID(this, (TextView) findViewById(R.id.text_new_app), R.string.new_app_notice);
		Button close = (Button) findViewById(R.id.close_new_app);
		close.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
