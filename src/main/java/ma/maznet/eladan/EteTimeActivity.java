/*
 * Edits one saved boolean, "ete_time", through a checkbox and shows a warning text while it is
 * checked. The OK button writes the checkbox state back and closes; the cancel button closes
 * without saving.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class EteTimeActivity extends Activity {
	Spinner				sp ;
	CheckBox			check_ete_time ;
	TextView			textv ;
	
	@Override
		public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.ete_time) ;
		
		
		ArabicUtilities.setTextArabicID(this, (TextView)findViewById(R.id.checkBox_ete_time), R.string.checkBox_ete_time);
		ArabicUtilities.setTextArabicID(this, (TextView)findViewById(R.id.text_ete_time_attention), R.string.text_ete_time_attention);

		check_ete_time = (CheckBox) findViewById(R.id.checkBox_ete_time) ;
        textv = (TextView) findViewById(R.id.text_ete_time_attention) ;

        // The saved value is applied before the listener is attached, so loading it does not
        // change the warning's visibility; that starts as the layout sets it.
        check_ete_time.setChecked(SettingAdan.getPerBoolean(this, "ete_time")) ;
        
        check_ete_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // GONE hides the warning and also gives up its space in the layout while the box is
               // unchecked.
               if(isChecked)
            	   textv.setVisibility(View.VISIBLE);       	   
               else
            	   textv.setVisibility(View.GONE);
            }
        });
        
        ArabicUtilities.setTextArabicID(this, (TextView)findViewById(R.id.text_titre_ete), R.string.selection_ete_time);
        
        
        
		Button noButton=(Button) findViewById(R.id.no_ete_time) ;
		noButton.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		Button okButton=(Button) findViewById(R.id.ok_ete_time) ;
		okButton.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the flag is written here; nothing else runs after saving.
				SettingAdan.setPerBoolean(getApplicationContext(), "ete_time", check_ete_time.isChecked()) ;
				
				finish();
			}
		});
	}
	
	
	
}
