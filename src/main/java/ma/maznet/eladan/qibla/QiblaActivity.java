/*
 * Runs a Qibla compass. Accelerometer and magnetic-field events become a heading. A compass layer
 * turns by that heading, and an arrow turns by the heading minus the Qibla bearing worked out from
 * the current latitude and longitude. onResume loads the saved city's coordinates from the
 * database, registers the sensors, starts GPS, schedules a location poll through a Handler and
 * starts a background loop that cycles the place label; onPause undoes each of these. A poll that
 * finds a fix hands it to an AsyncTask that reverse-geocodes it off the UI thread; on success the
 * task replaces the coordinates and the address the label loop shows. When the heading matches the
 * Qibla bearing to the whole degree, the view switches to its aligned look and beeps or vibrates
 * once, per the sound mode kept in settings.
 */
package ma.maznet.eladan.qibla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import ma.maznet.eladan.R;
import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.GpsHelper;
import ma.maznet.eladan.utils.Utils;

public class QiblaActivity extends Activity implements SensorEventListener
{

	TextView tv_qibla_deg_ville,txt_qibla_ville, tv_qibla_lat,tv_qibla_lon;
	TextView txt_degree;
	ProgressBar progress_qibla;
	ImageView img_compass_arrow;
	Context context;
	private SensorManager mSensorManager;
	private Sensor mGravitySensor;
	SensorEventListener mGravityListener;
	private long curTime;
	private NumberFormat fnumbr9,fnumbr1;
	private GpsHelper gps;
	float lastDegree = 0f;
	double newDegree = 0;
	DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * End angle of the last arrow rotation; the next rotation starts from it, so each animation
	 * continues where the previous one stopped.
	 */
	private float currentDegree = 0f;
	/**
	 * Same role as currentDegree, for the compass layer rotation.
	 */
	private float currentDegree_layer = 0f;
	/**
	 * A value of 0.0 in both means no position yet: showLatLon and onSensorChanged skip all work
	 * until the database or a geocoded fix supplies one.
	 */
	double latitude = 0.0, longitude = 0.0;  
	Address myAddresse = null;
	private boolean on_thread = true;
	// The label loop of the last onResume, and whether the screen is resumed.
	private Thread thread;
	private boolean is_resumed;
	boolean waiting_Geo = false;
	Typeface face;
	/**
	 * True while the view is in its aligned state, so the beep or vibration fires once on entering
	 * that state rather than on every sensor event.
	 */
	private boolean is_vert =false;
	private TextView txtv_degree;
	protected int compass_arrow_vert = R.drawable.compass_arrow_vert;
	protected int compass_layer_vert = R.drawable.compass_layer_vert;
	protected int border_deg_vert = R.drawable.border_deg_vert;
	private ImageView img_layer,img_layer_vert;
	/**
	 * Timestamps of the last arrow rotation and the last heading text update, used to throttle
	 * each separately.
	 */
	private long lastUpdate = 0,  lastUpdate_degree=0;
	private RotateAnimation ra_layer;
	private RotateAnimation animation;
	protected boolean is_animation_end = true;
	private long lastUpdate_layer = 0;
	RelativeLayout layout_layer_jaun;

	private Vibrator vibr;
	private long[] pattern;
	MediaPlayer beep;

	Location localhere = new Location("");
	private boolean is_change=true;
	/**
	 * 0 plays the beep, 1 vibrates, 2 does neither; the button cycles 0, 1, 2, 0.
	 */
	private int sound_type=0;
	private ImageButton btn_qibla_sound;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qibla_activity);
		context = QiblaActivity.this;
		curTime = System.currentTimeMillis();
		// French locale formatting writes a decimal comma, e.g. 33.5 becomes "33,5"; fnumbr9 keeps
		// up to nine fraction digits for coordinates and fnumbr1 one digit for angles.
		fnumbr9 = NumberFormat.getInstance(Locale.FRENCH);
		fnumbr9.setMaximumFractionDigits(9);
		fnumbr1= NumberFormat.getInstance(Locale.FRENCH);
		fnumbr1.setMaximumFractionDigits(1);
		tv_qibla_deg_ville = (TextView) findViewById(R.id.tv_qibla_deg_ville);
		tv_qibla_lat=(TextView)findViewById(R.id.tv_qibla_lat);
		tv_qibla_lon=(TextView)findViewById(R.id.tv_qibla_long);
		// Created once here and released in onDestroy.
		beep = MediaPlayer.create(this, R.raw.beep_qibla);
		vibr = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// No delay, then 100 ms of vibration.
		pattern = new long[]{0, 100};
		
		txt_qibla_ville=(TextView)findViewById(R.id.txt_qibla_ville);
		progress_qibla = (ProgressBar) findViewById(R.id.progress_qibla);
		face=Typeface.createFromAsset(getAssets(),"digital_7mi.ttf");
		// Hidden until a LocationTask starts geocoding.
		progress_qibla.setVisibility(View.INVISIBLE);
		layout_layer_jaun=(RelativeLayout)findViewById(R.id.layout_layer_jaun);
		img_compass_arrow = (ImageView) findViewById(R.id.image_qibla);
		img_layer=(ImageView)findViewById(R.id.img_layer);
		img_layer_vert=(ImageView)findViewById(R.id.img_layer_vert);
		txtv_degree = (TextView) findViewById(R.id.txtv_degree);
		txtv_degree.setTypeface(face);
		gps = new GpsHelper(this);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		final ImageButton btnqiblainfomessage=(ImageButton)findViewById(R.id.btn_info_qibla_message);
		btnqiblainfomessage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(QiblaActivity.this, dialog_info.class);
				context.startActivity(intent);
				
			}
		});
		
		ImageButton imgbtn_showmap=(ImageButton)findViewById(R.id.imgbtn_showmap_qibla);
		imgbtn_showmap.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(QiblaActivity.this, QiblaOnMap.class);
				// Sends whatever coordinates are current: the stored city's, the last geocoded
				// fix, or 0.0 if neither has been set.
				intent.putExtra("user_latitude", latitude);
				intent.putExtra("user_longitude", longitude);
				context.startActivity(intent);
			}
		});
		btn_qibla_sound=(ImageButton)findViewById(R.id.btn_qibla_sound);
		btn_qibla_sound.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sound_type++;
				// Wraps the mode back to 0 after 2, e.g. 2 + 1 = 3 and 3 % 3 = 0.
				sound_type=sound_type%3;
				soundType(sound_type);
				
			}
		});
		// Restores the saved mode; soundType writes it back and sets the matching icon.
		sound_type=SettingAdan.getPerInt(this, "soud_compass");
		soundType(sound_type);

	}
	/**
	 * The icon follows the sound_type field, while the stored value is the argument; both callers
	 * pass sound_type, so the two match.
	 */
	public void soundType(int type)
	{
		
		if(sound_type==0)btn_qibla_sound.setImageResource(R.drawable.btn_sound);
		if(sound_type==1)btn_qibla_sound.setImageResource(R.drawable.btn_vibrate);
		if(sound_type==2)btn_qibla_sound.setImageResource(R.drawable.btn_mute);
		SettingAdan.setPerInt(this, "soud_compass", type);
	}
	/**
	 * Scans every city, looks up its coordinates and keeps the one nearest to the current latitude
	 * and longitude, then logs its name and coordinates. Cities without a coordinate row are
	 * skipped; with no cities it logs an empty name and 0.0, 0.0. It returns an empty string in
	 * every case.
	 */
	public String logVilleProche()
	{
		MyDatabase db0 = new MyDatabase(this);
		Cursor cur_ville = db0.getAllVilles();
		String ville_best="";
		double lat0=0;
		double lon0=0;
		// Starting at the largest float lets the first city that has coordinates become the first
		// best match.
		float d_best=Float.MAX_VALUE;
		if(cur_ville.moveToFirst())
		{
			do
			{
				String nom_ville_fr = cur_ville.getString(cur_ville.getColumnIndex("nom_ville_fr"));
				String nom_ville_ar = cur_ville.getString(cur_ville.getColumnIndex("nom_ville_ar"));
				Cursor cur_lat_lon=db0.getVilleGPS(nom_ville_fr);
				// Values are read only when the lookup returned a row; the cursor is closed either
				// way.
				cur_lat_lon.moveToFirst();
				if (cur_lat_lon.getCount() > 0)
				{
					
					double latitude = cur_lat_lon.getDouble(cur_lat_lon.getColumnIndexOrThrow("Lat"));
					double longitude = cur_lat_lon.getDouble(cur_lat_lon.getColumnIndexOrThrow("Long"));
					float d=getDistance(latitude, longitude, this.latitude, this.longitude);
					if(d<d_best){
						d_best=d;
						lat0=latitude;
						lon0=longitude;
						ville_best=nom_ville_fr;
					}
				}
				cur_lat_lon.close();

			} while(cur_ville.moveToNext());
		}
		cur_ville.close();
		db0.close();
		Log.d("Adan", "#######################"+ville_best+" lat="+lat0+"  lon="+lon0);
		System.out.println(ville_best+" lat="+lat0+"  lon="+lon0);
		return "";
	}
	/**
	 * Location.distanceBetween puts the distance in metres in results[0]; the three-slot array
	 * leaves room for the bearings it also writes.
	 */
	public float getDistance(double lat1, double lon1, double lat2, double lon2)
	{
		float[] results = new float[3];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}
	/**
	 * Refreshes curTime and returns the GPS helper's best fix, which may be null; locationRunnable
	 * relies on that null check.
	 */
	public Location getLastKnownLocation()
	{
		curTime = System.currentTimeMillis();                            
		return gps.getCurrentBestLocation();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with gps.stop in onPause.
		gps.start();
		// Set back to true because onStop clears it, and the new label loop runs only while it
		// holds.
		on_thread = true;
		waiting_Geo = false;
		// Starts the polling chain. locationRunnable launches a LocationTask, and onPostExecute
		// posts locationRunnable again after 10 s. onPause removes the pending callback.
		is_resumed = true;
		handler.postDelayed(locationRunnable, (1000 * 5));
		String nomville_fr = SettingAdan.getPerString(this, "nomville_fr");
		String nomville_ar = SettingAdan.getPerString(this, "nomville_ar");
		MyDatabase db0 = new MyDatabase(context);
		Cursor cur_villes_GPS = db0.getVilleGPS(nomville_fr);

		cur_villes_GPS.moveToFirst();
		// With no row for the saved city, the arrow is hidden and latitude and longitude keep
		// their earlier values, which start at 0.0.
		if (cur_villes_GPS.getCount() > 0)
		{
			img_compass_arrow.setVisibility(View.VISIBLE);
			latitude = cur_villes_GPS.getDouble(cur_villes_GPS.getColumnIndexOrThrow("Lat"));
			longitude = cur_villes_GPS.getDouble(cur_villes_GPS.getColumnIndexOrThrow("Long"));
			ArabicUtilities.setTextArabicCenter(this, txt_qibla_ville, nomville_fr + " - " + nomville_ar);
		}
		else
		{
			img_compass_arrow.setVisibility(View.INVISIBLE);
		}
		cur_villes_GPS.close();
		db0.close();
		// Sensors are registered after the coordinates are loaded, so the first events can already
		// use them.
		registerListeners();
		// This loop rotates the place label every 3 s through city, street, street number, admin
		// area, sub-admin area and country. Each step runs only if that field is non-null. All
		// view changes are posted to the UI thread. onPause interrupts the loop, and setting
		// on_thread to false in onStop ends it after its current pass.
		thread = new Thread()
		{

			@Override
			public void run()
			{
				try
				{
					Log.d("MAZDEV", "=== 4");
					while (on_thread)
					{
						Log.d("MAZDEV", "=== 5");
						QiblaActivity.this.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								Log.d("MAZDEV", "=== 6");
								// Called for its side effect of refreshing curTime; the returned
								// fix is not used here.
								getLastKnownLocation();

							}
						});
						QiblaActivity.this.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								showLatLon();

							}
						});
						
						// An interrupt from onPause ends this sleep with InterruptedException,
						// which is caught below and ends the loop. With no address a pass lasts
						// about 3 s; with all five extra fields about 18 s.
						Thread.sleep(3000);
						QiblaActivity.this.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								UpdateCity();

							}
						});

						Log.d("MAZDEV", "=== 7");
						// Each further pause happens only when its field exists, so missing fields
						// do not leave the label unchanged for an extra 3 s.
						if (myAddresse != null)
						{
							Log.d("MAZDEV", "=== 8");
							if (myAddresse.getThoroughfare() != null)
							{
								Thread.sleep(3000);
								QiblaActivity.this.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										UpdateStreet();

									}
								});

							}
						}
						if (myAddresse != null)
						{
							if (myAddresse.getSubThoroughfare() != null)
							{
								Thread.sleep(3000);
								QiblaActivity.this.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										UpdateSubStreet();

									}
								});
							}
						}
						if (myAddresse != null)
						{

							if (myAddresse.getAdminArea() != null)
							{
								Thread.sleep(3000);
								QiblaActivity.this.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										UpdateAdminArea();

									}
								});
							}
						}
						if (myAddresse != null)
						{


							if (myAddresse.getSubAdminArea() != null)
							{
								Thread.sleep(3000);
								QiblaActivity.this.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										UpdateSubAdminArea();

									}
								});
							}
						}
						if (myAddresse != null)
						{
							if (myAddresse.getCountryName() != null)
							{
								Thread.sleep(3000);
								QiblaActivity.this.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										UpdateCountry();

									}
								});

							}
						}

					}
				}
				catch (InterruptedException ex)
				{
				}
			}

		};

		thread.start();

	}
	/**
	 * Runs only with a nonzero position; shows the Qibla bearing to one decimal and the
	 * coordinates to nine decimals, each with its degrees-minutes-seconds form.
	 */
	public void showLatLon(){
		if(latitude!=0.0 && longitude!=0.0){
			double qibla0 = QiblaDirectionCalculator.getQiblaDirectionFromNorth(latitude, longitude);
			tv_qibla_deg_ville.setText(Html.fromHtml("<b>Qibla:</b> "+fnumbr1.format(qibla0)));
			tv_qibla_lat.setText(Html.fromHtml("<b>Lat:</b> "+fnumbr9.format(latitude)+"   ("+Utils.getLatitudeInDMS(latitude)+")"));
			tv_qibla_lon.setText(Html.fromHtml("<b>Lon:</b> "+fnumbr9.format(longitude)+"   ("+Utils.getLongitudeInDMS(longitude)+")"));

		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Drops any poll still waiting, so no new LocationTask starts after the screen leaves the
		// foreground.
		handler.removeCallbacks(locationRunnable);
		is_resumed = false;
		if (thread != null) thread.interrupt();
		unregisterListeners();
		gps.stop();

	}

	@Override
	protected void onStop()
	{
		// Ends the label loop after its current pass if it was not already stopped by the
		// interrupt in onPause.
		on_thread = false;
		super.onStop();
	}

	/**
	 * Both sensors feed this activity at game rate; onSensorChanged receives both kinds, and
	 * northdegree sorts them by type.
	 */
	private void registerListeners()
	{
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor mMagneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Called from onPause; removes the same two sensors registered in onResume.
	 */
	private void unregisterListeners()
	{
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor mMagneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		sensorManager.unregisterListener(this, mMagneticField);
		sensorManager.unregisterListener(this, mAccelerometer);
	}

	/**
	 * Turns one Location into an Address in the background; the result drives both the label loop
	 * and the compass coordinates.
	 */
	private class LocationTask extends AsyncTask<Location, Integer, Address>
	{
		/**
		 * Kept so onPostExecute can adopt the coordinates of the fix that was geocoded.
		 */
		Location mLocation = null;

		@Override
		protected void onPreExecute()
		{

			// True for as long as a geocode is in progress, cleared in onPostExecute.
			waiting_Geo = true;
			QiblaActivity.this.runOnUiThread(new Runnable()
			{

				public void run()
				{
					progress_qibla.setVisibility(View.VISIBLE);

				}
			});
			super.onPreExecute();
		}

		@Override
		protected Address doInBackground(Location... location)
		{
			// Offline, the task returns null, leaving the address and coordinates unchanged.
			if (Utils.isOnline(QiblaActivity.this))
			{
				// Set only on the online path; onPostExecute reads it only for a non-null address,
				// which only this path can produce.
				mLocation = location[0];
				double latitude = location[0].getLatitude();
				double longitude = location[0].getLongitude();
				String language = "ar";
				// Place names are requested in Arabic; the geocoder is tried only when the first
				// lookup returns null.
				Address addressMap = Utils.getAdressMap(latitude, longitude, language);
				if(addressMap==null){
					addressMap=Utils.getAdressGeoCoder(QiblaActivity.this,latitude,longitude,language);
				}
				return addressMap;
			}
			else
			{
				return null;
			}

		}

		@Override
		protected void onPostExecute(Address address)
		{
			// Only one poll stays pending, and none after onPause.
			handler.removeCallbacks(locationRunnable);
			if (is_resumed) handler.postDelayed(locationRunnable, (1000 * 10));
			waiting_Geo = false;
			Log.d("MAZDEV", "=== 1");
			if (address != null)
			{
				// On success, the device's own fix replaces the stored city coordinates for both
				// the compass and the label loop.
				myAddresse = address;

				Log.d("MAZDEV", "=== 2: " + myAddresse.getCountryName());

				latitude = mLocation.getLatitude();
				longitude = mLocation.getLongitude();

			}
			QiblaActivity.this.runOnUiThread(new Runnable()
			{

				public void run()
				{
					progress_qibla.setVisibility(View.INVISIBLE);

				}
			});
		}

	}
	
	 /**
	  * True when the difference, taken mod 360, lies strictly between 0.5 and 359.5. Example: 10
	  * and 9 give 1, so true; 359.8 and 0.1 give 359.7, so false.
	  */
	 public boolean isDeltaDegreeEnough(float newDegree,float lastDegree)
	 {
		 double absDelta = Math.abs(newDegree-lastDegree) % 360f;
		 return (absDelta >0.5 && absDelta<359.5)?true:false;
	 }

	/**
	 * Created while the activity is constructed on the UI thread, so posted runnables run on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable locationRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			if (getLastKnownLocation() != null)
			{
				Location lastknown = gps.getCurrentBestLocation();

				// A new task per poll, since an AsyncTask instance can be executed only once.
				LocationTask lt = new LocationTask();
				lt.execute(lastknown);
			}
			// With no fix yet, polling goes on until one comes.
			else handler.postDelayed(locationRunnable, (1000 * 10));

		}

	};
	
	 /**
	  * Latest accelerometer and magnetic readings; each event overwrites one of them, so the
	  * rotation matrix always combines the newest of both.
	  */
	 private final float mData[] = new float[3];
	    private final float mDataMagneticField[] = new float[3];
	    private final float mRotationMatrix[] = new float[16];
	    private final float mInclinationMatrix[] = new float[16];
	    /**
	     * Orientation output; index 0 is the azimuth in radians.
	     */
	    private final float mValues[] = new float[3];
	    private Double previousNorth = null;
	    private int mCount = 0;
	@Override
	public void onSensorChanged(SensorEvent event)
	{
	    curTime = System.currentTimeMillis();
	    float new_degree =(float)northdegree(event);
	    lastDegree = new_degree;
	    // Drops any heading outside plus or minus 360.
	    if(Math.abs(new_degree) > 360) { return; }
	    if(latitude==0.0 && longitude==0.0){return;}
	    // Heading text changes at most once per second, the layer at most every 30 ms, the arrow
	    // at most every 200 ms.
	    if (curTime - lastUpdate_degree > 1000)
	    {
	    	lastUpdate_degree = curTime;
	    	txtv_degree.setText(fnumbr1.format(new_degree)+"\u00B0");
	    }
	 	
	 	if (curTime - lastUpdate_layer > 30)
	 	{
	 		lastUpdate_layer = curTime;
	 		
	 		localhere.setLatitude(latitude);
             localhere.setLongitude(longitude);
             double qibla = QiblaDirectionCalculator.getQiblaDirectionFromNorth(latitude, longitude);
            
	 		
	 		float deg_layer0 = 0,deg_layer1=0;
             deg_layer0=new_degree;
             // The layer turns by the negative heading so its markings stay fixed against north as
             // the device turns.
             deg_layer1=-deg_layer0;
             
             // From the last layer angle to the new one about the centre; 1 ms with fill-after
             // makes it jump and hold the new angle.
             ra_layer = new RotateAnimation(currentDegree_layer, deg_layer1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra_layer.setDuration(1);
			ra_layer.setFillAfter(true);
	 		
	 		if (latitude != 0.0 && longitude != 0.0)
	 		{
	 			img_layer.startAnimation(ra_layer);
	 			img_layer_vert.startAnimation(ra_layer);
	 			// Both angles are truncated before subtracting. Example: heading 120.9 and Qibla
	 			// 120.1 give 120 - 120 = 0, which counts as aligned; heading 122.0 gives 2, which
	 			// leaves that state.
	 			int deg_alert=(int)new_degree-(int)qibla;
	 			if (Math.abs(deg_alert)==0 && is_vert==false)
				{
	 				
					is_vert=true;
					layout_layer_jaun.setVisibility(View.INVISIBLE);
					// Mode 0 beeps and mode 1 vibrates once, since -1 means no repeat; mode 2 does
					// neither.
					if(sound_type==0)beep.start();
					if(sound_type==1){
						vibr.vibrate(pattern, -1);
						Utils.log("QiblaActivity: vibrate");
					}

					QiblaActivity.this.runOnUiThread(new Runnable()
					{

						public void run()
						{
							img_compass_arrow.setImageResource(compass_arrow_vert);

						}
					});
					QiblaActivity.this.runOnUiThread(new Runnable()
					{

						public void run()
						{
							txtv_degree.setBackgroundResource(border_deg_vert);

						}
					});

				}
				// Leaving needs a gap above 1, so a gap of exactly 1 keeps whichever state is
				// current and the view does not flicker at the edge.
				if (Math.abs(deg_alert)>1 && is_vert==true)
				{
					
						is_vert=false;
						layout_layer_jaun.setVisibility(View.VISIBLE);
						QiblaActivity.this.runOnUiThread(new Runnable()
						{

							@Override
						public void run()
						{
							img_compass_arrow.setImageResource(R.drawable.compass_arrow_jaun);

						}
						});
						QiblaActivity.this.runOnUiThread(new Runnable()
						{

							public void run()
							{
								txtv_degree.setBackgroundResource(R.drawable.border_deg);

							}
						});
						
				}
	 			

			}
	 		currentDegree_layer = deg_layer1;

	 	}
	    
	    
	    //Compass arrow rotation
	    if (curTime - lastUpdate > 200)
	 	{
	    	lastUpdate = curTime;
	        localhere.setLatitude(latitude);
	        localhere.setLongitude(longitude);
	        double qibla = QiblaDirectionCalculator.getQiblaDirectionFromNorth(latitude, longitude);
	    	float deg0 = 0,deg1=0;
	        // The arrow turns by Qibla minus heading, so it points to the Qibla relative to the
	        // top of the device. Example: heading 100 and Qibla 93 give deg1 = -7, a 7 degree
	        // counter-clockwise turn.
	        deg0 = (float)(new_degree - qibla);
	        deg1=-deg0;
	        RotateAnimation ra = new RotateAnimation(currentDegree, deg1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(200);
			ra.setInterpolator(new LinearInterpolator());
			ra.setFillEnabled(true);
			ra.setFillAfter(true);

			// currentDegree + deg0 is the change since the last rotation. A change of 320 or more
			// is not animated. Example with Qibla 93: heading 359 gives 266, then heading 1 gives
			// -92, a change of 358. Without this the arrow would spin almost a full turn.
			if (latitude != 0.0 && longitude != 0.0 && Math.abs(currentDegree+deg0)<320f)
			{
				// Clearing first stops a rotation still running before the new one starts.
				img_compass_arrow.clearAnimation();
				img_compass_arrow.startAnimation(ra);

				
				
			}
			// Updated even when the animation was skipped, so the next rotation starts from the
			// new angle.
			currentDegree = deg1;
	 	}
	    
	}
	public double northdegree(SensorEvent event )  {

        // type sensor changed
        int type = event.sensor.getType();
        // Picks which stored reading this event refreshes; other sensor types return 0.0 without
        // touching the matrices.
        float[] data;
       if (type == Sensor.TYPE_ACCELEROMETER) {
           data = mData;  
       } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
           data = mDataMagneticField ;
       } else {
           // we should not be here.
          
           return 0.0;
       }
       for (int i=0 ; i<3 ; i++)
           data[i] = event.values[i];

       // Built from the newest reading of each sensor, whichever one triggered this call.
       SensorManager.getRotationMatrix(mRotationMatrix, mInclinationMatrix,
               mData, mDataMagneticField);
       // Two remaps in sequence reorient the axes before the azimuth is read, so the azimuth is
       // taken in the remapped frame.
       SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_X,
               SensorManager.AXIS_Z, mRotationMatrix);
       SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_Y,
               SensorManager.AXIS_MINUS_X,
               mRotationMatrix);

       SensorManager.getOrientation(mRotationMatrix, mValues);

       SensorManager.getInclination(mInclinationMatrix);

       mCount = 0;

       // azimuth in degrees, shifted by 270 and wrapped to [0, 360)
       double degree = (mValues[0] * 57.29578f);
       
       // 57.29578 converts radians to degrees. Example: an azimuth of 0 rad gives 270, and -π/2
       // gives -90 + 270 = 180.
       degree=(degree+180+90)%360.;
      
       return degree;
 }
	
	/**
	 * Shows the locality, using the Arabic helper when the text has Arabic letters and plain text
	 * otherwise. A null address or field leaves the label as it is. The next four methods follow
	 * the same pattern.
	 */
	public void UpdateCity()
	{
		if (myAddresse != null)
		{

			if (myAddresse.getLocality() != null)
			{
				if (ArabicUtilities.hasArabicLetters(myAddresse.getLocality()))
				{
					ArabicUtilities.setTextArabicCenter(this, txt_qibla_ville, myAddresse.getLocality());
				}
				else
				{
					txt_qibla_ville.setText(myAddresse.getLocality());
				}

			}
		}

	}
	/**
	 * Country name, shown last in each pass of the label loop.
	 */
	public void UpdateCountry()
	{
		if (myAddresse != null)
		{

			if (myAddresse.getCountryName() != null)
			{
				if (ArabicUtilities.hasArabicLetters(myAddresse.getCountryName()))
				{
					ArabicUtilities.setTextArabicCenter(this, txt_qibla_ville, myAddresse.getCountryName());
				}
				else
				{
					txt_qibla_ville.setText(myAddresse.getCountryName());
				}

			}
		}

	}
	/**
	 * Street name, shown after the city.
	 */
	public void UpdateStreet()
	{
		if (myAddresse != null)
		{
			if (myAddresse.getThoroughfare() != null)
			{
				if (ArabicUtilities.hasArabicLetters(myAddresse.getThoroughfare()))
				{
					ArabicUtilities.setTextArabicCenter(this, txt_qibla_ville, myAddresse.getThoroughfare());
				}
				else
				{
					txt_qibla_ville.setText(myAddresse.getThoroughfare());
				}

			}
		}
	}

	/**
	 * Street number, shown after the street.
	 */
	public void UpdateSubStreet()
	{
		if (myAddresse != null)
		{
			if (myAddresse.getSubThoroughfare() != null)
			{
				if (ArabicUtilities.hasArabicLetters(myAddresse.getSubThoroughfare()))
				{
					ArabicUtilities.setTextArabicCenter(this, txt_qibla_ville, myAddresse.getSubThoroughfare());
				}
				else
				{
					txt_qibla_ville.setText(myAddresse.getSubThoroughfare());
				}

			}
		}
	}

	/**
	 * Sub-administrative area, shown after the administrative area.
	 */
	public void UpdateSubAdminArea()
	{
		if (myAddresse != null)
		{
			if (myAddresse.getSubAdminArea() != null)
			{
				if (ArabicUtilities.hasArabicLetters(myAddresse.getSubAdminArea()))
				{
					ArabicUtilities.setTextArabicCenter(this, txt_qibla_ville, myAddresse.getSubAdminArea());
				}
				else
				{
					txt_qibla_ville.setText(myAddresse.getSubAdminArea());
				}

			}
		}
	}

	/**
	 * Administrative area, shown after the street number.
	 */
	public void UpdateAdminArea()
	{
		if (myAddresse != null)
		{
			if (myAddresse.getAdminArea() != null)
			{
				if (ArabicUtilities.hasArabicLetters(myAddresse.getAdminArea()))
				{
					ArabicUtilities.setTextArabicCenter(this, txt_qibla_ville, myAddresse.getAdminArea());
				}
				else
				{
					txt_qibla_ville.setText(myAddresse.getAdminArea());
				}

			}
		}

	}

	/**
	 * Accuracy changes are ignored; headings are drawn whatever the sensor accuracy.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	protected void onDestroy()
	{
		// Frees the player created in onCreate.
		beep.release();
		super.onDestroy();
	}

}
