/*
 * Previews an audio file from the phone in a small player and, on confirmation, saves its path as
 * either the call sound or the alert sound. onCreate reads "path" and "search_type" from the
 * extras and prepares a MediaPlayer asynchronously. Playback starts once the player is prepared,
 * and the play/pause, 5-second skip buttons and the seek bar all act on that one player.
 * updateSeekProgress refreshes the position text and bar and re-posts itself every second while
 * playback runs. onPause stops and releases the player and closes the screen, so leaving the
 * screen in any way ends the preview.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class AudioPlayerDialog extends Activity {

	private MediaPlayer mediaPlayer;
	private TextView tv_current_position;
	private TextView tv_duration;
	private SeekBar seekBar;
	private String path = "";
	private String url = "";
	/**
	 * The percentage of the track the seek bar treats as reachable. Set to 100 in onCreate, it
	 * caps seeks from the bar and from the fast-forward button.
	 */
	int buffer_pourcentage = 0;
	/**
	 * Created while the activity is constructed on the main thread, so updateRunnable runs there
	 * and may touch the views.
	 */
	private final Handler handler = new Handler();
	ImageButton btn_play;
	ImageButton btn_rew;
	ImageButton btn_ff;
	private File path_file;
	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			updateSeekProgress();
		}
	};
	private String search_type="";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_player_dialog);

		tv_current_position = (TextView) findViewById(R.id.tv_player_current);
		tv_duration = (TextView) findViewById(R.id.tv_player_duration);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setSecondaryProgress(100);
		buffer_pourcentage = 100;

		seekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SeekBar sb = (SeekBar) v;
				int playPositionInMillisecondes;
				
				// Maps the bar's 0–100 progress to milliseconds: duration 200000 and progress 30
				// give 2000 × 30 = 60000.
				playPositionInMillisecondes = (mediaPlayer.getDuration() / 100)
						* sb.getProgress();
				if (playPositionInMillisecondes < (mediaPlayer.getDuration() / 100)
						* buffer_pourcentage)
					mediaPlayer.seekTo(playPositionInMillisecondes);

				// Returning false lets the SeekBar still handle the touch and move its thumb.
				return false;
			}
		});
		
		if(getIntent().getExtras()!=null)
        {
          path = getIntent().getExtras().getString("path");
          search_type = getIntent().getExtras().getString("search_type");
        }
		
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_play.setImageResource(R.drawable.player_start);		
				
			}
			
			
		});
		
		// url stays empty unless the file exists.
		path_file=new File(path);
		if(path_file.exists())
	    url = path_file.getAbsolutePath();
	  
		
		
		try {
			Uri sound = Uri.parse(url);
			mediaPlayer.setDataSource(this, sound);
		 	mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Playback starts by itself once preparation finishes, and the play button stays disabled
		// until then.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				btn_play.setEnabled(true);
				tv_duration.setText(getMillToMS(mp.getDuration()));
				playAudio();
			}

		});

		btn_play = (ImageButton) findViewById(R.id.btn_player_start);
		btn_play.setEnabled(false);
        

		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mediaPlayer != null) {
					if (!mediaPlayer.isPlaying()) {
						playAudio();
					} else {
						pauseAudio();
					}
				}
			}
		});

		btn_rew = (ImageButton) findViewById(R.id.btn_player_rew);
		btn_rew.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				
					rewAudio();
				
			}
		});

		btn_ff = (ImageButton) findViewById(R.id.btn_player_ff);
		btn_ff.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				
					ffAudio();
				
			}
		});
		
		Button noButton=(Button) findViewById(R.id.no_audio_player);
        noButton.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
        noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		Button okButton=(Button) findViewById(R.id.ok_audio_player);
        okButton.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
        okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The path goes to the call-sound key for "search_adan" and to the alert-sound key
				// for any other type.
				if(search_type.equals("search_adan"))
				  SettingAdan.setPerString(getApplicationContext(), "adan_salat_from_phone_path", path);
                 else
                  SettingAdan.setPerString(getApplicationContext(), "alert_salat_from_phone_path", path);
				
				// The caller learns the path was saved through ListSoundAlert.RESULTCODE; cancel
				// leaves the default canceled result.
				setResult(ListSoundAlert.RESULTCODE);
				finish();
				
			}
		});
		
		
        
	}

	/**
	 * Integer division then modulo: 125000 ms gives 125 % 60 = 5 seconds and 2 minutes, shown as
	 * "2:05". Minutes wrap at 60, so hours are not shown.
	 */
	public String getMillToMS(int milliseconds) {
		int seconds = (milliseconds / 1000) % 60;
		int minutes = (milliseconds / 60000) % 60 ;

		DecimalFormat formatter = new DecimalFormat("00");

		return minutes + ":" + formatter.format(seconds);
	}

	private void ffAudio() {
		if (mediaPlayer != null) {
			int playPositionInMillisecondes;
		
			playPositionInMillisecondes = mediaPlayer
						.getCurrentPosition() + 5 * 1000;
			
			// Example: duration 60000 and position 10000 give 15000 and 25 percent. From 57000 the
			// target 62000 is not below 60000, so no seek happens.
			int percent = (playPositionInMillisecondes * 100)
					/ mediaPlayer.getDuration();
			if (playPositionInMillisecondes < (mediaPlayer.getDuration() / 100)
					* buffer_pourcentage) {
				mediaPlayer.seekTo(playPositionInMillisecondes);
				seekBar.setProgress(percent);
			}
			updateSeekProgress();
		}
	}

	private void playAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		updateSeekProgress();
		btn_play.setImageResource(R.drawable.player_pause);
	}

	private void rewAudio() {
		if (mediaPlayer != null) {
			int playPositionInMillisecondes;
				playPositionInMillisecondes = mediaPlayer
						.getCurrentPosition() - 5 * 1000;
			// Near the start the step shrinks to 1 s. From 3000 ms it goes to 2000; from 500 ms
			// the target is negative and the seek is skipped.
			if (mediaPlayer.getCurrentPosition() < 5 * 1000)
				playPositionInMillisecondes = mediaPlayer.getCurrentPosition() - 1000;
			
			int percent = (playPositionInMillisecondes * 100)
					/ mediaPlayer.getDuration();
			if (playPositionInMillisecondes>=0) {
				mediaPlayer.seekTo(playPositionInMillisecondes);
				seekBar.setProgress(percent);
			}
			updateSeekProgress();
		}
	}

	

	private void updateSeekProgress() {
		if (mediaPlayer != null) {
			tv_current_position.setText(getMillToMS(mediaPlayer
					.getCurrentPosition()));
			// The float cast keeps the ratio from truncating to 0 before it is scaled to a
			// percentage.
			seekBar.setProgress((int) (((float) mediaPlayer
					.getCurrentPosition() / mediaPlayer.getDuration()) * 100));

			if (mediaPlayer.isPlaying()) {
				// Re-posting only while playing means a pause or the end of the track stops the
				// refresh loop.
				handler.postDelayed(updateRunnable, 1000);
			}
		}
	}

	private void pauseAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();

		}
		btn_play.setImageResource(R.drawable.player_start);	
		
	}

	@Override
	protected void onPause() {
		// The callback is removed before release so updateRunnable never queries a released
		// player. finish() keeps the screen from resuming with one.
		handler.removeCallbacks(updateRunnable);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		finish();
		super.onPause();
	}

}
