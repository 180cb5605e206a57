/*
 * Lets the user choose which of the five prayers get an early alert and how many minutes before
 * the call it fires, and saves those choices. onCreate loads each checkbox from the SettingAdan
 * boolean key of the same name and the spinner from "alert_minutes", then labels every view
 * through ArabicUtilities. The cancel button closes without writing anything. The OK button writes
 * the five flags and the spinner position back under the same keys, runs AdanUpdate.UpdateAll and
 * closes.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class AlertActivity extends Activity {
	/**
	 * Each checkbox is tied to the preference key with its own name; onCreate reads that key and
	 * the OK button writes it.
	 */
	CheckBox				check_alert_sobh	;
	CheckBox				check_alert_dohr ;
	CheckBox				check_alert_asr ;
	CheckBox				check_alert_maghrib ;
	CheckBox				check_alert_isha ;
	/**
	 * Its selected position is the alert lead time in minutes, stored under "alert_minutes".
	 */
	Spinner		sp ;
	
	@Override
		public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.list_alert) ;

		check_alert_sobh = (CheckBox) findViewById(R.id.checkBox_alert_sobh) ;
		check_alert_dohr = (CheckBox) findViewById(R.id.checkBox_alert_dohr) ;
		check_alert_asr = (CheckBox) findViewById(R.id.checkBox_alert_asr) ;
		check_alert_maghrib = (CheckBox) findViewById(R.id.checkBox_alert_maghrib) ;
		check_alert_isha = (CheckBox) findViewById(R.id.checkBox_alert_isha) ;


		
		check_alert_sobh.setChecked(SettingAdan.getPerBoolean(this, "check_alert_sobh")) ;
		check_alert_dohr.setChecked(SettingAdan.getPerBoolean(this, "check_alert_dohr")) ;
		check_alert_asr.setChecked(SettingAdan.getPerBoolean(this, "check_alert_asr")) ;
		check_alert_maghrib.setChecked(SettingAdan.getPerBoolean(this, "check_alert_maghrib")) ;
		check_alert_isha.setChecked(SettingAdan.getPerBoolean(this, "check_alert_isha")) ;

		ArabicUtilities.setTextArabicID(this, (TextView)findViewById(R.id.text_titre_alert),R.string.selection_alert);
		ArabicUtilities.setTextArabicID(this, check_alert_sobh, R.string.checkBox_alert_sobh);
		ArabicUtilities.setTextArabicID(this, check_alert_dohr, R.string.checkBox_alert_dohr);
		ArabicUtilities.setTextArabicID(this, check_alert_asr, R.string.checkBox_alert_asr);
		ArabicUtilities.setTextArabicID(this, check_alert_maghrib, R.string.checkBox_alert_maghrib);
		ArabicUtilities.setTextArabicID(this, check_alert_isha, R.string.checkBox_alert_isha);
		ArabicUtilities.setTextArabicID(this, (TextView)findViewById(R.id.titre_nimute_avant_appel),R.string.titre_nimute_avant_appel);
		ArabicUtilities.setTextArabicID(this, (TextView)findViewById(R.id.titre_active_alarm_avant),R.string.titre_active_alarm_avant);
	

		// Position equals minutes. Items 0 and 1 are fixed strings, and positions 2 to 25 put the
		// number before the reshaped word, which gives 26 entries in all; position 7, for example,
		// reads as 7 followed by that word.
		ArrayList<String> list_min=new ArrayList<String>();		
		list_min.add(ArabicUtilities.reshape(  "0 دقيقة"));
		list_min.add(ArabicUtilities.reshape( "1 دقيقة"));
		
		// The number is joined outside the reshape call, so only the Arabic word is reshaped.
		for (int i=2;i<=25;i++)
		list_min.add(i+ ArabicUtilities.reshape(" دقائق"));
		
		sp = (Spinner)findViewById(R.id.spinner_alert);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
											list_min);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		// The stored value is used directly as a position, so it must fall between 0 and 25 for
		// the selection to match the list.
		int index=SettingAdan.getPerInt(getApplicationContext(), "alert_minutes");
			sp.setSelection(index,true);
		

		
		Button noButton=(Button) findViewById(R.id.no_alert) ;
		noButton.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		Button okButton=(Button) findViewById(R.id.ok_alert) ;
		okButton.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
 
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing all five first and then setting only the checked ones leaves each key
				// equal to its checkbox state.
				SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_sobh", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_dohr", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_asr", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_maghrib", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_isha", false);
				
				if(check_alert_sobh.isChecked()) SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_sobh",true);
				if(check_alert_dohr.isChecked()) SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_dohr",true);
				if(check_alert_asr.isChecked()) SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_asr",true);
				if(check_alert_maghrib.isChecked()) SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_maghrib",true);

				if(check_alert_isha.isChecked()) SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_isha",true);

				// The position is saved as is; with this list it is the number of minutes.
				int index=sp.getSelectedItemPosition();
				SettingAdan.setPerInt(getApplicationContext(), "alert_minutes", index);
				
				// Called only after all six values are stored.
				AdanUpdate adanUpdate=new AdanUpdate(getApplicationContext()) ;
				adanUpdate.UpdateAll();
				
				finish();
			}
		});



	}



}
