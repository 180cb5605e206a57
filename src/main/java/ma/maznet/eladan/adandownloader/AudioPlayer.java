/*
 * Plays one adan recording through an ExoPlayer wrapper. It streams from the URL passed in the
 * intent, or plays the local copy instead when one already exists in the adan folder on external
 * storage. onCreate shows a loading dialog, which the player listener dismisses once playback is
 * ready, and wires the seek bar and buttons. onStart then toggles playback on. While playing, a
 * Handler reposts updateRunnable every second to keep the time labels and seek bar in step. The
 * download button either fetches the same URL into that folder or, if the file is there, offers to
 * delete it. onPause releases the player and finishes the activity.
 */
package ma.maznet.eladan.adandownloader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.File;
import java.util.Locale;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

public class AudioPlayer extends Activity {



    ImageButton btn_play,btn_rew,btn_ff;
    private ProgressDialog Dialog;
    TextView tv_current_position,tv_duration;
    String file_name,titre,url;
    /**
     * Checked by updateRunnable before each refresh; refreshing runs only while this is true.
     */
    boolean on_thread=true;
    ExoPlayerMangerAdan exoPlayerManger;
    /**
     * Set to 100 when the file is already on disk, marking it as fully buffered.
     */
    int buffer_pourcentage=0;
private ImageButton btn_player_download;
private AlertDialog.Builder builder;
private DownloadManager downloadManager;
    private SeekBar seekBar;
    private File path_file;
    /**
     * Created on the main thread, so updateRunnable runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Runs once per post; updateSeekProgress reposts it while the player is playing, which forms
     * the one-second refresh loop.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if(on_thread){
                updateSeekProgress();
            }
        }
    };
    /**
     * Passed to DownloadTask as its notification id, which also names its cancel flag.
     */
    int position;
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

           

            // The loading dialog stays up until the first buffer can play.
            if(Dialog!=null && playbackState==ExoPlayer.STATE_READY ){
               // Guarded because STATE_READY can be reported again after seeks, when the dialog is
               // already gone.
               if(Dialog.isShowing()){
                   Dialog.dismiss();
               }


            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity() {

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        btn_player_download=(ImageButton)findViewById(R.id.btn_player_download);

        // Without extras, titre, url and file_name stay null and position stays 0, so the local
        // path below is built with the text "null" as the file name.
        if (getIntent().getExtras() != null) {

            titre = getIntent().getExtras().getString("titre");
            url = getIntent().getExtras().getString("url");
            file_name = getIntent().getExtras().getString("file_name");
            position = getIntent().getExtras().getInt("position");

        }
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        tv_current_position=(TextView)findViewById(R.id.tv_player_current);
        tv_duration=(TextView)findViewById(R.id.tv_player_duration);
        TextView tv_player_titre=(TextView)findViewById(R.id.tv_player_titre);

        ArabicUtilities.setTextArabicCenter(this,tv_player_titre,titre);
        TextView tv_player_tahmil=(TextView)findViewById(R.id.tv_player_tahmil);
        ArabicUtilities.setTextArabicCenter(this,tv_player_tahmil,"تحميل");

        // Touching outside does not close the dialog, but cancelling it with back finishes the
        // activity instead of leaving a player with no screen.
        Dialog = new ProgressDialog(this);
        Dialog.setCanceledOnTouchOutside(false);
        Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        Dialog.setMessage("loading...");


// Shown before the player is built; eventListener dismisses it on the first STATE_READY.
Dialog.show();
            // The same external-storage path is used by DownloadTask, DownloadAdapter and
            // downloadFileAPI9, so a file from any of them is found here.
            path_file = new File(Environment.getExternalStorageDirectory(),
                    AdanDownloader.ADAN_DIR + "/" + file_name + ".mp3");
            // With a local copy, url becomes its absolute path, so the player reads from disk
            // rather than the network.
            if(path_file.exists()){
                url=path_file.getAbsolutePath();

                Uri uri=Uri.parse(url);


            }
            // The listener is attached right after construction so the ready state that dismisses
            // the dialog is not missed.
            exoPlayerManger = new ExoPlayerMangerAdan(this,url);
            exoPlayerManger.addListener(eventListener);


            seekBar=(SeekBar)findViewById(R.id.seekBar);

        // A local file needs no buffering, so the secondary bar is full and the button turns into
        // a delete action.
        if(path_file.exists()){
            seekBar.setSecondaryProgress(100);
            buffer_pourcentage=100;
            btn_player_download.setImageResource(R.drawable.supprimer_icon);
            ArabicUtilities.setTextArabicCenter(this,tv_player_tahmil,"حذف هذا الملف");

        }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps the 0 to 100 bar to milliseconds as (duration / 100) * progress. For a
                    // 180000 ms track at 25 this gives 1800 * 25 = 45000, shown as "0:45". Integer
                    // division drops the remainder, so 100 lands slightly short of the end.
                    long total_duration=exoPlayerManger.getDuration();
                    int current_duretion=(int)(total_duration/100);

                    int current_seek=current_duretion*seekBar.getProgress();
                    tv_current_position.setText(getMillToMS(current_seek));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Uses the same percent-to-milliseconds mapping as onProgressUpdate. The seek
                    // happens only on release, so dragging updates just the label.
                    long total_duration=exoPlayerManger.getDuration();
                    int current_duretion=(int)(total_duration/100);
                    int current_seek=current_duretion*seekBar.getProgress();
                    exoPlayerManger.seekTo(current_seek);
                    tv_current_position.setText(getMillToMS(exoPlayerManger.getCurrentPosition()));
                }
            });

        btn_play=(ImageButton)findViewById(R.id.btn_player_start);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay();
            }
        });
     btn_rew=(ImageButton)findViewById(R.id.btn_player_rew);
        btn_rew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewAudio();
            }
        });
     btn_ff=(ImageButton)findViewById(R.id.btn_player_ff);
        btn_ff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ffAudio();
            }
        });
        btn_player_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not on disk yet, so it creates the folder if needed and, only when mobile or
                // Wi-Fi is up, starts a download.
                if (!path_file.exists()) {
                    File file_dir = new File(Environment.getExternalStorageDirectory(), AdanDownloader.ADAN_DIR);
                    if (!file_dir.exists()) {
                        String path = file_dir.getAbsolutePath();
                        File fdir = new File(path);
                        fdir.mkdirs();
                    }
                    if (isOnline()) {
                        try {
                            // From API 9 the system DownloadManager handles the transfer. Below
                            // that, DownloadTask runs it with its own notification keyed by
                            // position.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                downloadFileAPI9();
                            } else {

                               
                                DownloadTask downloadFile = new DownloadTask(AudioPlayer.this, position, ArabicUtilities.reshapeSentence(titre + "تحميل الأذان"));
                                downloadFile.execute(url, file_name);

                            }
                            // Reached only if starting the download threw nothing. Any exception
                            // is caught and ignored, leaving the button enabled.
                            btn_player_download.setEnabled(false);

                        } catch (Exception e) {

                        }

                    }
                }
                else {
                    // On disk already, so the button asks for confirmation. Confirming deletes the
                    // file and finishes the activity whatever delete returns; cancelling does
                    // nothing.
                    builder = new AlertDialog.Builder(AudioPlayer.this);
                    builder.setMessage(ArabicUtilities.reshapeSentence("هل أنت متأكد من أنك تريد حذف هذا الملف ؟"))
                            .setPositiveButton(ArabicUtilities.reshapeSentence(getResources().getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    path_file.delete();
                                    finish();

                                }
                            })
                            .setNegativeButton(ArabicUtilities.reshapeSentence(getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog

                                }
                            });

                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();

// Display the alert dialog on interface
                    dialog.show();
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onPlay toggles, and the fresh player is not yet playing, so this starts playback. Because
     * onPause finishes the activity, this normally runs once per instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        onPlay();
    }

    /**
     * Queues a system download of url into the public ADAN_DIR folder as file_name.mp3, matching
     * path_file. The system tracks progress; nothing here follows it.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void downloadFileAPI9() {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(ArabicUtilities.reshapeSentence(titre));
        request.setTitle(ArabicUtilities.reshapeSentence("تحميل الأذان"));

        request.setDestinationInExternalPublicDir(AdanDownloader.ADAN_DIR, file_name + ".mp3");

        downloadManager.enqueue(request);

    }
    /**
     * True when the mobile or Wi-Fi network is connected or connecting. Other network types are
     * not checked, so they count as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netInfo2 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if((netInfo1 != null && netInfo1.isConnectedOrConnecting()) || (netInfo2 != null && netInfo2.isConnectedOrConnecting()))
        {
            return true;
        }
        return false;


    }
    /**
     * Bytes free = available blocks * block size, divided by 1048576 in long arithmetic before
     * widening to float, so the fraction is lost. For example, 5000000 bytes gives 4.
     */
    private float getAvailableSpaceInMB(){
        final long SIZE_KB = 1024L;
        final long SIZE_MB = SIZE_KB * SIZE_KB;
        long availableSpace = -1L;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        return availableSpace/SIZE_MB;
    }
    /**
     * Formats milliseconds as m:ss, e.g. 125000 gives "2:05". Minutes wrap at 60 and hours are
     * dropped, so 3725000 also gives "2:05". The fixed French locale keeps the digit format
     * independent of the device locale.
     */
    public String getMillToMS(long miliseconds){
        int second=(int)(miliseconds/1000)%60;
        int minute=(int)((miliseconds/(1000*60))%60);
        Locale locale=new Locale("fr");

        return String.format(locale,"%d"+":"+"%02d",minute,second);

    }
    /**
     * Shows current and buffered positions as percentages of the duration, e.g. 30000 of 120000 ms
     * sets progress 25. It reposts itself only while playing, so a pause ends the loop and
     * playAudio restarts it.
     */
    private void updateSeekProgress(){

        if(exoPlayerManger!=null) {
            tv_current_position.setText(getMillToMS(exoPlayerManger.getCurrentPosition()));
            int progress=(int) ((((float)exoPlayerManger.getCurrentPosition()/(float)exoPlayerManger.getDuration())*100));
            seekBar.setProgress(progress);

            progress=(int) ((((float)exoPlayerManger.getBufferedPosition()/(float)exoPlayerManger.getDuration())*100));
            seekBar.setSecondaryProgress(progress);
            tv_duration.setText(getMillToMS(exoPlayerManger.getDuration()));

            if (exoPlayerManger.isPlaying()) {
                handler.postDelayed(updateRunnable, 1000);
            }
        }
    }
    /**
     * Refreshes right after play() so the one-second loop starts if the player already reports
     * playing.
     */
    private void playAudio() {


        if(exoPlayerManger!=null) {
            exoPlayerManger.play();
        }
        updateSeekProgress();

        btn_play.setImageResource(R.drawable.player_pause);

    }

    /**
     * A single entry point for the play button and onStart. It pauses if playing and plays
     * otherwise, and does nothing before the player exists.
     */
    public void onPlay() {
        if(exoPlayerManger!=null) {
            if (!exoPlayerManger.isPlaying()) {
                playAudio();
            } else {
                pauseAudio();
            }
        }
    }
    /**
     * Jumps 5000 ms ahead and sets the bar directly. For example, 10000 of 200000 ms becomes
     * 15000, and 15000*100/200000 gives 7.
     */
    private void ffAudio() {
        if(exoPlayerManger!=null) {
            int percent = 0;
            int step=5000;

            int current_possition = (int) exoPlayerManger.getCurrentPosition() + step;
            percent = (current_possition * 100) / (int) exoPlayerManger.getDuration();

            int one_percent = ((int) exoPlayerManger.getDuration()) / 100;

            int buffered = buffer_pourcentage;
            exoPlayerManger.seekTo(current_possition);

            seekBar.setProgress(percent);
            updateSeekProgress();
        }
    }
    /**
     * Steps back 5000 ms, or only 1000 ms inside the first 5 seconds. At 3000 ms this seeks to
     * 2000; at 500 ms the target is -500, so no seek happens and only the display refreshes.
     */
    private void rewAudio() {
        if(exoPlayerManger!=null) {
            int percent = 0;
            int step=5000;

            int current_possition = (int) exoPlayerManger.getCurrentPosition() - step;

            // close to the start, step back only one second
            if(exoPlayerManger.getCurrentPosition()<step){
                step=1000;
                 current_possition = (int) exoPlayerManger.getCurrentPosition() - step;

            }
            percent = (current_possition * 100) / (int) exoPlayerManger.getDuration();

            int one_percent = ((int) exoPlayerManger.getDuration()) / 100;

            int buffered = buffer_pourcentage;
            if(current_possition>=0) {
                exoPlayerManger.seekTo(current_possition);
                seekBar.setProgress(percent);
            }
            updateSeekProgress();
        }
    }

    /**
     * After pausing, an already posted refresh runs once more and does not repost, which ends the
     * loop.
     */
    private void pauseAudio() {
        if(exoPlayerManger!=null) {
            exoPlayerManger.pause();
        }
      

        btn_play.setImageResource(R.drawable.player_start);
    }


    /**
     * Pending refreshes are removed before the player is destroyed, so the runnable never queries
     * a released player. Finishing here means leaving the screen stops playback for good.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacks(updateRunnable);
        if (exoPlayerManger!= null) {
            exoPlayerManger.destroy();
        }
        Dialog.dismiss();
        finish();
        super.onPause();
    }



}
