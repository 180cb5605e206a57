/*
 * Edits the silence settings: one checkbox each for sobh, dohr, asr, maghrib, isha and jomuaa,
 * plus two minute spinners, one for turning silence on and one for turning it off. onCreate loads
 * every widget from SettingAdan. The cancel button closes without writing anything, and the OK
 * button writes all six flags and both minute values back.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import ma.maznet.eladan.arabic.ArabicUtilities;

@SuppressWarnings("deprecation")
public class ListSilenceActivity extends Activity {
	
	/**
	 * Each box maps to a boolean setting whose key matches the field name.
	 */
	CheckBox check_silence_sobh,check_silence_dohr,check_silence_asr,check_silence_maghrib,check_silence_isha;
	private CheckBox check_silence_jomuaa;
	/**
	 * Minutes for the silence_minutes setting; item position equals the minute count.
	 */
	Spinner sp;
	/**
	 * Minutes for the silence_minutes_off setting; position is the minute count minus 2.
	 */
	Spinner sp_off;

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_silence);
		
		
		check_silence_sobh = findViewById(R.id.checkBox_silence_sobh);
		check_silence_dohr = findViewById(R.id.checkBox_silence_dohr);
		check_silence_asr = findViewById(R.id.checkBox_silence_asr);
		check_silence_maghrib = findViewById(R.id.checkBox_silence_maghrib);
		check_silence_isha = findViewById(R.id.checkBox_silence_isha);
		check_silence_jomuaa = findViewById(R.id.checkBox_silence_jomuaa);
		
		ArabicUtilities.setTextArabicID(this, check_silence_sobh, R.string.checkBox_silence_sobh);
		ArabicUtilities.setTextArabicID(this, check_silence_dohr, R.string.checkBox_silence_dohr);
		ArabicUtilities.setTextArabicID(this, check_silence_asr, R.string.checkBox_silence_asr);
		ArabicUtilities.setTextArabicID(this, check_silence_maghrib, R.string.checkBox_silence_maghrib);
		ArabicUtilities.setTextArabicID(this, check_silence_isha, R.string.checkBox_silence_isha);
		ArabicUtilities.setTextArabicID(this, check_silence_jomuaa, R.string.checkBox_silence_jomuaa);
		ArabicUtilities.setTextArabicID(this, (TextView)this.findViewById(R.id.text_titre_silence), R.string.selection_silence);
		
		ArabicUtilities.setTextArabicID(this, (TextView)this.findViewById(R.id.qibla_degree), R.string.titre_nimutes_apres_appel);
		ArabicUtilities.setTextArabicID(this, (TextView)this.findViewById(R.id.titre_active_silence_apres), R.string.titre_active_silence_apres);
		ArabicUtilities.setTextArabicID(this, (TextView)this.findViewById(R.id.titre_desactive_silence_apres), R.string.titre_desactive_silence_apres);
		

		// set PerBoolean
		check_silence_sobh.setChecked(SettingAdan.getPerBoolean(this,"check_silence_sobh"));
		check_silence_dohr.setChecked(SettingAdan.getPerBoolean(this,"check_silence_dohr"));
		check_silence_asr.setChecked(SettingAdan.getPerBoolean(this,"check_silence_asr"));
		check_silence_maghrib.setChecked(SettingAdan.getPerBoolean(this,"check_silence_maghrib"));
		check_silence_isha.setChecked(SettingAdan.getPerBoolean(this,"check_silence_isha"));
		check_silence_jomuaa.setChecked(SettingAdan.getPerBoolean(this,"check_silence_jomuaa"));
				
		
		// set spinner 
		ArrayList< String > list_silence_spinner = new ArrayList< String >();
		// 0 and 1 take the singular word and 2 to 30 take the plural, giving 31 entries at
		// positions 0 to 30.
		list_silence_spinner.add("0"+ArabicUtilities.reshape(" دقيقة"));
		list_silence_spinner.add("1"+ArabicUtilities.reshape(" دقيقة"));
		for(int i=2; i<=30; i++){
			String minutes =  i + ArabicUtilities.reshape(" دقائق");
			list_silence_spinner.add(minutes);
		}
		ArrayList< String > list_silence_spinner_off = new ArrayList< String >();
		
		// The same plural labels from 2 to 30, giving 29 entries with no 0 or 1, which is why this
		// spinner is offset by 2.
		for(int i=2; i<=30; i++){
			String minutes =  i + ArabicUtilities.reshape(" دقائق");
			list_silence_spinner_off.add(minutes);
		}
		
		
		sp = findViewById(R.id.spinner_silence);
		ArrayAdapter<String> adapterspinner = new	ArrayAdapter<String>(this,
			android.R.layout.simple_list_item_1, list_silence_spinner);
		adapterspinner.setDropDownViewResource(	android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapterspinner);
		
		int silence_minutes = SettingAdan.getPerInt(getApplicationContext(), "silence_minutes");
		// The stored number is used directly as the position, e.g. 5 selects the 5-minute entry.
		sp.setSelection(silence_minutes, true);
		
		sp_off = findViewById(R.id.spinner_silence_off);
		ArrayAdapter<String> adapterspinner_off = new	ArrayAdapter<String>(this,
			android.R.layout.simple_list_item_1, list_silence_spinner_off);
		adapterspinner_off.setDropDownViewResource(	android.R.layout.simple_spinner_dropdown_item);
		sp_off.setAdapter(adapterspinner_off);
		
		int silence_minutes_off = SettingAdan.getPerInt(getApplicationContext(), "silence_minutes_off");
		// the off list starts at 2 minutes
		sp_off.setSelection(silence_minutes_off-2, true);
		
		
		
		// Closes without writing, so the stored values stay as loaded.
		Button btn_silence_No = findViewById(R.id.no_silence);
		btn_silence_No.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
		btn_silence_No.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				finish();
			}
		});
		
		Button btn_silence_ok = findViewById(R.id.ok_silence);
		btn_silence_ok.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		btn_silence_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				// Clears every flag and then sets the checked ones, so each key ends equal to its
				// box; e.g. with only dohr checked, dohr is true and the other five are false.
				SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_sobh", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_dohr", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_asr", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_maghrib", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_isha", false);
				SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_jomuaa", false);
				if(check_silence_sobh.isChecked()){
					SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_sobh", true);
				}
				if(check_silence_dohr.isChecked()){
					SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_dohr", true);
				}
				if(check_silence_asr.isChecked()){
					SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_asr", true);
				}
				if(check_silence_maghrib.isChecked()){
					SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_maghrib", true);
				}
				if(check_silence_isha.isChecked()){
					SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_isha", true);
				}
				if(check_silence_jomuaa.isChecked()){
					SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_jomuaa", true);
				}
				
				// Saved as the position itself, since the first list starts at 0 minutes.
				int silence_minutes = sp.getSelectedItemPosition();					
				SettingAdan.setPerInt(getApplicationContext(), "silence_minutes", silence_minutes);
				// Adds 2 to undo the offset used when loading; e.g. position 8 saves 10 minutes,
				// which reloads at position 8.
				int silence_minutes_off = sp_off.getSelectedItemPosition()+2;
				SettingAdan.setPerInt(getApplicationContext(), "silence_minutes_off", silence_minutes_off);
				
				finish();
			}
		});
	}
}
