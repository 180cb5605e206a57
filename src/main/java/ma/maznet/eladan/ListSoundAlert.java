/*
 * Lets the user choose the prayer alert sound, either one of seven bundled beep resources or a
 * file from the phone. The bundled sounds appear in a single-choice list, and tapping a row plays
 * it as a preview. Choosing a phone file opens ListFileExplorer, but on Android M and later only
 * after the storage permission is granted. The two radio buttons only switch which panel is
 * visible. OK writes "alert_salat_sound" (beepN) and "alert_salat_from" (0 for app, 1 for phone)
 * through SettingAdan, while Cancel closes without saving.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class ListSoundAlert extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Preview player shared by the row click listener and onDestroy; it holds only the most
	 * recently started preview.
	 */
	protected MediaPlayer myMediaPlayer;
	private ListView lv;
	/**
	 * 1-based index of the stored beep, while ListView rows are 0-based, so it is reduced by one
	 * before checking a row.
	 */
	private int selectedpos;
	static int RESULTCODE=20;	
	private Button btn_alert_sound_find;
	protected int REQUESTCODE=10;
	private int REQUEST_STORAGE=10;	
	private RadioButton rb_from_app;
	private RadioButton rb_from_phone;
	private RelativeLayout find_sound_layout;
	/**
	 * android.resource URIs kept in the same order as the row labels, so a row position indexes
	 * its own sound.
	 */
	private ArrayList<String>list_file_path;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_sound_alert);
		
		ArabicUtilities.setTextArabicID(ListSoundAlert.this,(TextView)findViewById(R.id.text_titre_sound_alert),R.string.sound_alert_select);
		
		list_file_path=new ArrayList<String>();
		ArrayList<String>list_name=new ArrayList<String>();
		
		// Builds seven rows where row i-1 is labelled with i and points to raw/beepi; for example
		// i=3 gives row 2 and a path ending in "/raw/beep3".
		for(int i=1;i<=7;i++){
			list_name.add(ArabicUtilities.reshapeSentence("رنة "+i));
			list_file_path.add("android.resource://"+getApplicationContext().getPackageName()+"/raw/beep"+i);
		}
		
		lv=(ListView)findViewById(R.id.list_sound_alert);
		ArrayAdapter<String>adapt=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice,list_name);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(adapt);
		
		String sound=SettingAdan.getPerString(ListSoundAlert.this, "alert_salat_sound");
		// Stays 1 when the stored value matches none of beep1 to beep7, so the first row is
		// checked by default.
		selectedpos=1;
		for(int i=1;i<=7;i++){
			if(sound.equals("beep"+i)){
				selectedpos=i;
				break;
			}
		}

		// Converts to a 0-based row, so a stored "beep4" checks row 3.
		lv.setItemChecked(selectedpos-1, true);
		
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Stops and frees the previous preview so two sounds do not play over each other
				// when rows are tapped quickly.
				if(myMediaPlayer!=null){
					myMediaPlayer.stop();
					myMediaPlayer.release();
				}
				// The tapped position indexes list_file_path directly, because both lists were
				// filled in the same loop.
				Uri sound=Uri.parse(list_file_path.get(position));
				myMediaPlayer = MediaPlayer.create(getApplicationContext(),sound);
			    myMediaPlayer.start();
			}
	    });
		
		btn_alert_sound_find=(Button)findViewById(R.id.btn_alert_sound_find);

		ArabicUtilities.setTextArabicCenterID(this,btn_alert_sound_find,R.string.sound_alert_find);
		btn_alert_sound_find.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Runtime permission requests exist only from Android M; older versions grant it
				// at install, so the explorer opens at once.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
					checkPermissionStorge();
				else
					openListFileExplorer();
			}
		});
		
		find_sound_layout=(RelativeLayout)findViewById(R.id.find_sound_layout);
		
		rb_from_app=(RadioButton)findViewById(R.id.rb_from_app);
		ArabicUtilities.setTextArabicID(this, rb_from_app, R.string.from_app);
		rb_from_phone=(RadioButton)findViewById(R.id.rb_from_phone);
		ArabicUtilities.setTextArabicID(this, rb_from_phone, R.string.from_phone);
		
		// Only the stored value 1 selects the phone source; any other value shows the bundled
		// list.
		if(SettingAdan.getPerInt(getApplicationContext(), "alert_salat_from")==1){
			rb_from_phone.setChecked(true);
			find_sound_layout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		else{
			rb_from_app.setChecked(true);
			find_sound_layout.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		
		Button btncancel=(Button)findViewById(R.id.no_sound_alert);
		btncancel.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
		btncancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnok=(Button)findViewById(R.id.ok__sound_alert);
		btnok.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		btnok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The checked row is 0-based, so pos+1 gives the resource name, e.g. row 0 is
				// saved as "beep1"; this runs even when the phone source is chosen.
				int pos=lv.getCheckedItemPosition();
				SettingAdan.setPerString(getApplicationContext(), "alert_salat_sound","beep"+(pos+1));

				if(rb_from_app.isChecked())
					SettingAdan.setPerInt(getApplicationContext(), "alert_salat_from",0);
				else{
					SettingAdan.setPerInt(getApplicationContext(), "alert_salat_from",1);
					// Fall back to the app sounds when no phone file was chosen
					if(SettingAdan.getPerString(getApplicationContext(),"alert_salat_from_phone_path").equals(""))
						SettingAdan.setPerInt(getApplicationContext(), "alert_salat_from",0);
				}
				finish();
			}
		});
	}
	
	/**
	 * Opens the file explorer with REQUESTCODE; its result comes back through onActivityResult.
	 */
	public void openListFileExplorer(){
		Intent i=new Intent(this,ListFileExplorer.class);
		startActivityForResult(i, REQUESTCODE);
	}
	
	/**
	 * Opens the explorer directly if storage permission is already granted; otherwise the
	 * request's answer arrives in onRequestPermissionsResult.
	 */
	public void checkPermissionStorge(){
		
		int permissionCheck = ContextCompat.checkSelfPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE");
		if (permissionCheck!= PackageManager.PERMISSION_GRANTED) { 
			
			ActivityCompat.requestPermissions(this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},REQUEST_STORAGE);
		}
		else
			openListFileExplorer();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
		
		// Opens the explorer only if the single requested permission was granted; a denial leaves
		// the screen as it is.
		if(requestCode==REQUEST_STORAGE)
			if((grantResults.length==1)&&(grantResults[0]== PackageManager.PERMISSION_GRANTED))
				openListFileExplorer();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy(){
		// Ends the last preview when the screen closes.
		if(myMediaPlayer!=null)
			myMediaPlayer.release();
		super.onDestroy();
	}
    
	/**
	 * Shows the panel for whichever radio button is now checked; nothing is saved here, only when
	 * OK is pressed.
	 */
	public void onRadioButtonClicked(View view) {

		boolean checked = ((RadioButton) view).isChecked();
		switch(view.getId()) {
	        case R.id.rb_from_app:
	            if (checked){
	            	find_sound_layout.setVisibility(View.GONE);
	            	lv.setVisibility(View.VISIBLE);
	            }
	            break;
	        case R.id.rb_from_phone:
	            if (checked){
	            	find_sound_layout.setVisibility(View.VISIBLE);
	            	lv.setVisibility(View.GONE);
	            }
	            break;
	    }
	}
}
