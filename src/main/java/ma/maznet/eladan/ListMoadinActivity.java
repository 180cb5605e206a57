/*
 * Lets the user pick the sound stored under adan_moadin from a single-choice list that joins
 * sounds bundled as raw resources with downloaded mp3 files found in external storage, and plays a
 * preview on each tap. onCreate builds three parallel lists that share one index: the shown
 * labels, the playable paths and the stored file names. A list position therefore picks a path for
 * playback and a name for the setting. The OK button saves the checked name and position plus
 * whether the sound comes from the app or from a phone file, and the radio buttons swap the list
 * for the phone-file search area. On API 23 and later the search button reaches the file browser
 * through a storage permission check.
 */
package ma.maznet.eladan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.adandownloader.AdanDownloader;
import ma.maznet.eladan.arabic.ArabicUtilities;

@SuppressWarnings({"ALL", "deprecation"})
public class ListMoadinActivity extends Activity {

	// Preview player: each item tap stops, releases and replaces it, onStop stops it and onDestroy
	// releases it.
	MediaPlayer myMediaPlayer = null;
	// Index into the parallel lists of the row checked when the screen opens.
	int selectedpos = 0; 
	public static final String SEARCH_ADAN = "search_adan";
	private Button btn_moadin_find;
	protected int REQUESTCODE = 10;
	private int REQUEST_STORAGE = 10;

	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmoadin);
		// Filled in step with the adapter labels, so element i of each list belongs to list row i.
		list_file_path = new ArrayList<String>();
		list_file_name = new ArrayList<String>();
		face = Typeface.createFromAsset(getAssets(), "regular.ttf");
		// set title
		TextView txt = findViewById(R.id.text_titre_moadin);
		ArabicUtilities.setTextArabicID(this,txt,R.string.selectionmoadin);
		
		
		 listmoadin = getResources().getStringArray(R.array.moadin);
		ArrayList< String > list = new ArrayList< String >();
		
		for(int i=0; i<listmoadin.length;i++){
			list.add(ArabicUtilities.reshapeSentence("مؤذن "+(i+1)));
			String path = "android.resource://" + getApplicationContext().getPackageName() + "/raw/" +  listmoadin[i];
			list_file_path.add(path);
			list_file_name.add(listmoadin[i]);
		}
		
		listitem_moaden = AdanDownloader.buildData();

		// Downloaded sounds are listed only while storage permission is held, and each buildData
		// entry gets a row only if its mp3 exists under AdanDownloader.ADAN_DIR.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			
			for(int i=0;i<listitem_moaden.size();i++){
				HashMap< String , String > hash_moadin = (HashMap< String , String >) listitem_moaden.get(i);
				String file_name = hash_moadin.get("file_name");
				String titre = hash_moadin.get("titre");
				// check file exist
				File downloadedFile = new File(
						Environment.getExternalStorageDirectory(),AdanDownloader.ADAN_DIR+"/"+file_name + ".mp3");
				if (downloadedFile.exists()) {
					list.add(ArabicUtilities.reshapeSentence(titre));
					String sdPath = downloadedFile.getAbsolutePath();
					list_file_path.add(sdPath);
					list_file_name.add(file_name);
				}
			}
		}
		
		
		lv = findViewById(R.id.listmoadin);
		// Restyles the built-in text row with the asset font, black colour and size 16 on every
		// bind, recycled views included.
		ArrayAdapter< String > adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,list){ 
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) { 
				View view = super.getView(position, convertView, parent);
				TextView myTextView = (TextView) view.findViewById(android.R.id.text1); 
				myTextView.setTypeface(face);
				myTextView.setTextColor(Color.BLACK);
				myTextView.setTextSize(16);
				return view; 
			} 
		};
		lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(adapter);
		
		String adan_moadin = SettingAdan.getPerString(this,"adan_moadin");
		int adan_position = SettingAdan.getPerInt(this,"adan_position"); // not used 
		// Index 1 is used when no name is stored or the stored name is not found; otherwise the
		// first row whose file name matches is used, e.g. a saved name at index 3 gives 3.
		selectedpos = 1;
		if(!adan_moadin.equals("")){
			for(int i=0;i<list_file_name.size();i++){
				if(adan_moadin.equals(list_file_name.get(i))){
					selectedpos = i;
					break;
				}
			}
		}		
		lv.setItemChecked(selectedpos, true);
		// Writes the resolved name back at once, so the setting names an entry present in this
		// list even if the screen is closed with the other button.
		SettingAdan.setPerString(getApplicationContext(), "adan_moadin", list_file_name.get(selectedpos));
		// set lisener on item in list 
		lv.setOnItemClickListener(new OnItemClickListener()	{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Stops and frees the previous preview first so two sounds never play at once.
				if(myMediaPlayer != null){myMediaPlayer.stop();myMediaPlayer.release();}
				// The position indexes list_file_path because its entries line up with the adapter
				// rows.
				Uri setUri = Uri.parse(list_file_path.get(position));
				myMediaPlayer = MediaPlayer.create(getApplicationContext(), setUri);
				// create gives null for a file the player cannot open.
				if(myMediaPlayer != null)myMediaPlayer.start();
			}
		});
		
		// This button shows the no label and only closes the screen, leaving the setting as
		// onCreate wrote it.
		Button btn_moadin_ok = findViewById(R.id.on_moadin);
		btn_moadin_ok.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
		btn_moadin_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btn_moadin_no = findViewById(R.id.ok_moadin);
		btn_moadin_no.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
		// Reads rb_from_app, which is assigned further down in onCreate; this works because a
		// click can only arrive after onCreate returns.
		btn_moadin_no.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				// This local shadows the field, so it reads the row checked now rather than the
				// one checked at start.
				int selectedpos = lv.getCheckedItemPosition();
				SettingAdan.setPerString(getApplicationContext(), "adan_moadin", list_file_name.get(selectedpos));
				SettingAdan.setPerInt(getApplicationContext(), "adan_position", selectedpos);
				
				// adan_salat_from: 0 = from app, 1 = from phone
				if(rb_from_app.isChecked())SettingAdan.setPerInt(getApplicationContext(), "adan_salat_from", 0);
				else{
					// The phone source is kept only when a phone file path was stored before; with
					// an empty path the value returns to 0, so the app sound is used.
					SettingAdan.setPerInt(getApplicationContext(), "adan_salat_from", 1);
					String adan_salat_from_phone_path = SettingAdan.getPerString(getApplicationContext(),"adan_salat_from_phone_path");
					if(adan_salat_from_phone_path.equals("")){
						SettingAdan.setPerInt(getApplicationContext(), "adan_salat_from", 0);
					}
				}

				finish();
			}
		});
		find_moadin_layout = findViewById(R.id.find_moadin_layout);
		rb_from_app = findViewById(R.id.rb_from_app);
		ArabicUtilities.setTextArabicID(this,rb_from_app,R.string.from_app);
		rb_from_phone = findViewById(R.id.rb_from_phone);
		ArabicUtilities.setTextArabicID(this,rb_from_phone,R.string.from_phone);
		
		// Restores the saved source: 1 shows the search area and hides the list, and any other
		// value shows the list.
		int adan_salat_from = SettingAdan.getPerInt(getApplicationContext(), "adan_salat_from");
		if(adan_salat_from == 1) {
			rb_from_phone.setChecked(true);
			find_moadin_layout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}else{
			rb_from_app.setChecked(true);
			find_moadin_layout.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		
        //buton find 
		btn_moadin_find = findViewById(R.id.btn_moadin_find);
		ArabicUtilities.setTextArabicCenterID(this,btn_moadin_find,R.string.sound_alert_find);
		btn_moadin_find.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Runtime permission requests exist only from API 23 (M); on older versions the
				// browser opens directly.
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if (currentapiVersion >= Build.VERSION_CODES.M){
					checkPermissionStorge();
				}else{
					openListFileExplorer();
				}
			}
		});
	}

	// Opens ListFileExplorer tagged with SEARCH_ADAN and waits for its result under REQUESTCODE.
	public void openListFileExplorer() {
		Intent i = new Intent(ListMoadinActivity.this, ListFileExplorer.class);
		i.putExtra("search_type", SEARCH_ADAN);
		startActivityForResult(i,REQUESTCODE);
	}

	// Opens the browser at once when permission is held; otherwise it asks for permission and
	// onRequestPermissionsResult opens the browser.
	public void checkPermissionStorge() {
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_STORAGE);
		} else {
			openListFileExplorer();
		}
	}
	 
	// Opens the browser only for REQUEST_STORAGE with exactly one granted result, so a denial or
	// an empty result array does nothing.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_STORAGE && grantResults.length == 1
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openListFileExplorer();
		}
	}

	Typeface face;
	String[] listmoadin;
	ArrayList<String> list_file_path;
	ArrayList<String> list_file_name;
	ListView lv;
	static int RESULTCODE = 20;
	private RadioButton rb_from_app;
	private RadioButton rb_from_phone;
	private RelativeLayout find_moadin_layout;
	private ArrayList< Map<String,String> > listitem_moaden;

	// Shows the list for the app source and the search area for the phone source, and only when
	// the clicked button ends up checked; it changes only views, and the OK button saves the
	// choice.
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		
		// Check which radio button was clicked
		switch(view.getId()) {
		    case R.id.rb_from_app:
		        if (checked){
		        	 find_moadin_layout.setVisibility(View.GONE);
		        	 lv.setVisibility(View.VISIBLE);
		        }
		        break;
		    case R.id.rb_from_phone:
		        if (checked){
		        	find_moadin_layout.setVisibility(View.VISIBLE);
		        	lv.setVisibility(View.GONE);
		        }
		        break;
		}
	}
	@Override
	protected void onStop(){
	    // Stops playback when the screen is hidden; the player object is kept until onDestroy
	    // releases it.
	    if(myMediaPlayer != null)myMediaPlayer.stop();
	    super.onStop();
	}
	@Override
	protected void onDestroy(){
	    if(myMediaPlayer != null)myMediaPlayer.release();
	    super.onDestroy();
	}
}
