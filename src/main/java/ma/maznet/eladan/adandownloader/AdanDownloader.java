/*
 * Shows a fixed catalogue of call-to-prayer recordings in a list and opens a player activity for
 * the tapped entry. The catalogue is built once per creation by buildData, whose maps are wrapped
 * by the adapter; a tap reads the same map by position. The player is started unless the device
 * has neither a mobile nor a Wi-Fi connection and no copy exists under the shared external-storage
 * folder, in which case a dialog is shown instead. A separate button opens another list activity.
 */
package ma.maznet.eladan.adandownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.ListMoadinActivity;
import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Utils;

public class AdanDownloader extends Activity {

	private ListView lv;
	/**
	 * Rows come from listitem; onResume asks it to redraw them.
	 */
	private DownloadAdapter adapter;
	/**
	 * Holds the maps from buildData in display order, so a list position is also an index into
	 * this list.
	 */
	ArrayList<Map<String,String>> listitem;
	/**
	 * Folder name relative to the external storage root; the leading slash lets it be appended
	 * straight after that root.
	 */
	public static String ADAN_DIR = "/AdanMaroc";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adan_downloader);
		lv = (ListView) findViewById(R.id.listView_downloader);
		
		
		listitem = buildData();
		
		adapter = new DownloadAdapter(AdanDownloader.this,
                listitem);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// Kept on the listener and replaced each time the offline dialog is needed.
			private AlertDialog.Builder builder;

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				
				// The cast holds because putData builds every entry as a HashMap.
				HashMap<String, String> data = (HashMap<String,String>)listitem.get(position);
				String titre = data.get("titre");
				String url = data.get("url");
				String file_name = data.get("file_name");
				
				
				// For file_name "adamboskhor" this resolves to <external
				// storage>/AdanMaroc/adamboskhor.mp3; the ".mp3" is added here because file_name
				// values carry no extension, unlike the url values.
				File mp3_adan_file = new File(Environment
                        .getExternalStorageDirectory(), ADAN_DIR + "/" + file_name + ".mp3");
				
				// The dialog appears only when both tests fail, so a saved file still plays with
				// no network, and a missing file is handed to the player when a connection exists.
				if (!isOnline() && !mp3_adan_file.exists()) {
					
					builder = new AlertDialog.Builder(AdanDownloader.this);
					// The Arabic text is passed through reshapeSentence before display; the
					// negative button's empty listener leaves the standard dismissal as its only
					// effect.
					builder.setMessage(ArabicUtilities.reshapeSentence("المرجو تشغيل الانترنت"))
					       .setNegativeButton(ArabicUtilities.reshapeSentence("إلغاء"), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   
					           }
					       });
					builder.create().show();
					
				} else {

					// The player gets the title, the full url, the bare file name and the list
					// position; it receives no lieu.
					Intent i = new Intent(AdanDownloader.this,
	                        AudioPlayer.class);
					
					i.putExtra("titre", titre);
					i.putExtra("url", url);
					i.putExtra("file_name", file_name);
					i.putExtra("position", position);
					
					startActivity(i);
					
				}
			
			}
		});
		
		ImageButton btn_go_to_moadin = (ImageButton) findViewById(R.id.btn_go_to_moadin);
		
		btn_go_to_moadin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(AdanDownloader.this,
		                ListMoadinActivity.class);
				
				startActivity(i);
				
			}
		});
	}
	

	// Decodes a string by XOR-ing each character with 3
	public String getString(String encryptedString) {
		// Applying the XOR with 3 twice gives back the input, so the same method maps a string
		// both ways; an empty input returns an empty string.
		String str = "";
		for (int i = 0; i < encryptedString.length(); ++i) {
			str += (char) (encryptedString.charAt(i) ^ 3);
		}
		return str;
	}
	@Override
	protected void onResume() {
		// Refreshes the rows on every return to the foreground, so their views are rebuilt from
		// the adapter's current state after another activity, such as the player, has been in
		// front.
		adapter.notifyDataSetChanged();
		lv.invalidateViews();
		lv.refreshDrawableState();
		super.onResume();
	}

	/**
	 * Only the mobile and Wi-Fi network types are checked; other transports count as offline.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getNetworkInfo can return null on a device without that network type, so the flag stays
	    // false in that case.
	    NetworkInfo ni_mob = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    boolean is_mob = false;
	    if (ni_mob != null) {
	    	is_mob = ni_mob.isConnectedOrConnecting();
	    }
	    
	    NetworkInfo ni_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    boolean is_wifi = false;
	    if (ni_wifi != null) {
	    	is_wifi = ni_wifi.isConnectedOrConnecting();
	    }
	    
	    // A network still connecting counts as online, so the player may be opened before traffic
	    // can flow.
	    return is_mob || is_wifi;
	}
	
	/**
	 * Static so other classes can build the same catalogue without an instance; each call returns
	 * a new list.
	 */
	public static ArrayList<Map<String, String>> buildData() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		// Arguments are title, place (empty when unknown), the remote mp3 name and the local base
		// name; reordering entries changes the position the click handler sends to the player.
		list.add(putData("أحمد فخرو", "قطر", "1330868.mp3", "ahmedfakhor"));
		list.add(putData("أدم بوصخرة", "", "308318.mp3", "adamboskhor"));
		list.add(putData("أحمد البطل", "", "317546.mp3", "ahmedbatal"));
		list.add(putData("أبو شعيشع", "القاهرة", "1024.mp3", "abochaichaa"));
		list.add(putData("أحمد الطرابلسي 1", "", "400249.mp3", "ahmedtarablossi1"));
		list.add(putData("أحمد الطرابلسي 2", "", "400261.mp3", "ahmedtarablossi2"));
		list.add(putData("أحمد الطرابلسي 3", "", "400262.mp3", "ahmedtarablossi3"));
		list.add(putData("أحمد الطرابلسي 4", "", "400266.mp3", "ahmedtarablossi4"));
		list.add(putData("أحمد العمادي 1", "قطر", "4009.mp3", "ahmedamadi1"));
		list.add(putData("أحمد العمادي 2", "قطر", "283635.mp3", "ahmedamadi2"));
		list.add(putData("أحمد علي", "", "308426.mp3", "ahmedali"));
		list.add(putData("أحمد علي مرتضى", "", "308842.mp3", "ahmedalimortadi"));
		list.add(putData("أحمد نعينع 1", "مصر", "4033.mp3", "ahmednain1"));
		list.add(putData("أحمد نعينع 2", "مصر", "1025.mp3", "ahmednain2"));
		list.add(putData("أحمد نواف المجلاد 1", "", "166476.mp3", "ahmednawfalalmjaled1"));
		list.add(putData("أحمد نواف المجلاد 2", "", "166475.mp3", "ahmednawfalalmjaled2"));
		list.add(putData("إبراهيم الجميلى", "", "318960.mp3", "ibrahimjamili"));
		list.add(putData("إبراهيم جبر 1", "", "318148.mp3", "ibrahimjabir1"));
		list.add(putData("إبراهيم جبر 2", "", "284019.mp3", "ibrahimjabir2"));
		list.add(putData("البهلول أبوعرقوب 1", "", "162145.mp3", "bahlolaboarqob1"));
		list.add(putData("البهلول أبوعرقوب 2", "", "162146.mp3", "bahlolaboarqob2"));
		list.add(putData("متولي العال", "لبنان", "1034.mp3", "mtawalialaal"));
		list.add(putData("حاج سليمان مختار", "الجزائر", "168406.mp3", "hajsolaymanmakhtar"));
		list.add(putData("حافظ حسين", "", "1017.mp3", "hafidhossin"));
		list.add(putData("محمد بن عبدالوهاب", "قطر", "494547.mp3", "mohamedbenabdelwahab"));
		list.add(putData("حمدان المالكي", "السعودية", "164653.mp3", "ahmedalmaliki"));
		list.add(putData("حمزة الحلبية", "", "4034.mp3", "hamzahalbiya"));
		list.add(putData("ربيع عبدالرحيم عيسى", "", "308427.mp3", "rabiiabderahmanissa"));
		list.add(putData("رياض الجزائري", "الجزائر", "317698.mp3", "riyadjazari"));
		list.add(putData("زهير محمد طارش", "", "4028.mp3", "zahirmohamedtarich"));
		list.add(putData("صالح النابت", "قطر", "280215.mp3", "salihnabt"));
		list.add(putData("صهيب هاني خطبا", "فلسطين", "163562.mp3", "sayibhanikhatba"));
		list.add(putData("عبد الباسط 1", "مصر", "4026.mp3", "abdelbasst1"));
		list.add(putData("عبد الباسط 2", "مصر", "4027.mp3", "abdelbasst2"));
		list.add(putData("عبد الباسط 3", "مصر", "162695.mp3", "abdelbasst3"));
		list.add(putData("عبد الباسط 4", "مصر", "162696.mp3", "abdelbasst4"));
		list.add(putData("عبد الباسط 5", "مصر", "1026.mp3", "abdelbasst5"));
		list.add(putData("عبدالرزاق صالح", "لبنان", "1035.mp3", "abderzaqsalih"));
		list.add(putData("عبدالكريم جباري", "", "4036.mp3", "abdelkrimjabiri"));
		list.add(putData("عصام البخارى", "المدينة النبوية", "4005.mp3", "isambokhari"));
		list.add(putData("علي بن أحمد ملا 1", "مكة المكرمة", "4003.mp3", "alibenahmedmila1"));
		list.add(putData("علي بن أحمد ملا 2", "مكة المكرمة", "4002.mp3", "alibenahmedmila2"));
		list.add(putData("علي بن أحمد ملا 3", "مكة المكرمة", "4001.mp3", "alibenahmedmila3"));
		// The local names skip the suffix 4, so the fourth and fifth entries of this title are
		// stored as ...5 and ...6.
		list.add(putData("علي بن أحمد ملا 4", "مكة المكرمة", "1009.mp3", "alibenahmedmila5"));
		list.add(putData("علي بن أحمد ملا 5", "مكة المكرمة", "1010.mp3", "alibenahmedmila6"));
		list.add(putData("علي حسن عبدالخالق", "قطر", "280216.mp3", "alihassanabdelkhalik"));
		list.add(putData("عمر القزابري", "المغرب", "283864.mp3", "omarkazabri"));
		list.add(putData("كمال محمد المروش", "المغرب", "285101.mp3", "kamalmohamedalmrouch"));
		list.add(putData("محمد السعيد ماهر", "", "283980.mp3", "mohamedsaidmahir"));
		list.add(putData("محمد حمود 1", "كولومبيا", "319240.mp3", "mohamedmahmod1"));
		list.add(putData("محمد حمود 2", "كولومبيا", "319317.mp3", "mohamedmahmod2"));
		list.add(putData("محمد خليل رمل", "مكة المكرمة", "4004.mp3", "mohamedkhalilraml"));
		list.add(putData("محمد رفعت", "مصر", "1027.mp3", "mohamedrafat"));
		list.add(putData("محمد صديق", "أفغانستان", "319081.mp3", "mohamedsadiq"));
		list.add(putData("محمد صديق المنشاوي", "مصر", "4032.mp3", "mohamedsadiqmanchaoui"));
		list.add(putData("محمد علي البنا", "مصر", "1029.mp3", "mohamedalielbana"));
		list.add(putData("محمد ناجى", "", "319686.mp3", "mohamednaji"));
		list.add(putData("محمد ناصرالدين الالباني", "الأردن", "319069.mp3", "mohamednasradinalbani"));
		list.add(putData("محمود الطوخي", "مصر", "285050.mp3", "mahmodtoukhi"));
		list.add(putData("محمود خليل الحصري", "مصر", "1030.mp3", "mahmoudkhalilalhasri"));
		list.add(putData("مختار عبد الحميد حافظ", "", "319696.mp3", "mokhtarabdelhamidhafid"));
		list.add(putData("مشاري بن راشد العفاسي 1", "الكويت", "168408.mp3", "mocharbenrachidalafassi1"));
		list.add(putData("مشاري بن راشد العفاسي 2", "الكويت", "168409.mp3", "mocharbenrachidalafassi2"));
		list.add(putData("مصطفى إسماعيل", "مصر", "4035.mp3", "mostafaismail"));
		list.add(putData("مصطفى وليد", "", "284811.mp3", "mostafawalid"));
		list.add(putData("معاذ القاسمي", "قطر", "280217.mp3", "moadalkasimi"));
		list.add(putData("مهدي البيشي", "", "4010.mp3", "mahdialbichi"));
		list.add(putData("ناجي قزاز 1", "القدس", "4007.mp3", "najiqazaz1"));
		list.add(putData("ناجي قزاز 2", "القدس", "4008.mp3", "najiqazaz2"));
		list.add(putData("ناصر العبد الجبار", "قطر", "280219.mp3", "nasirabdeljabar"));
		list.add(putData("ناصر القطامي 1", "السعودية", "400861.mp3", "nasiralkatami1"));
		list.add(putData("ناصر القطامي 2", "السعودية", "317311.mp3", "nasiralkatami2"));
		list.add(putData("ياسر الدوسري", "السعودية", "319070.mp3", "yassiradosri"));

		return list;
	}

	/**
	 * Every map gets exactly the four keys that the click handler reads, or in the case of lieu,
	 * leaves unread.
	 */
	private static HashMap<String, String> putData(String titre, String lieu, String url, String file_name) {
		 HashMap<String, String> item = new HashMap<String, String>();

		 item.put("titre", titre);
		
		 item.put("lieu", lieu);
		
		 // The stored url is the prefix from Utils.getAdan() followed by the mp3 name, for example
		 // that prefix plus "1024.mp3".
		 item.put("url", Utils.getAdan() + url);
		 
		 // Stored without extension and used both as the key for the local file path and as an
		 // extra for the player.
		 item.put("file_name", file_name);

		 return item;

	}
}
