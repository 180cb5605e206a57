/*
 * Plays a reciter's list of surahs. The intent extras give a source link and the reciter's names,
 * and that one link feeds both the on-screen list (ParceJson into ListSuratAdapter) and the
 * ExoPlayerManger playlist, so list position i and playlist index i are the same track. The static
 * ListSuratAdapter.select_pos holds the current selection. Taps, the prev/next buttons and
 * end-of-track events move the selection and the player together, and itemChoice starts a
 * once-a-second loop that refreshes the seek bar and the time labels while audio plays. Each start
 * posts an ongoing notification, which onDestroy cancels. The download button either opens
 * DownloadListActivity for a file already stored under QuranElKarim or enqueues a DownloadManager
 * request.
 */
package ma.maznet.eladan.coran;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import ma.maznet.eladan.R;
import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Utils;

/**
 * The activity is its own audio focus listener, so it can pause when another app takes focus.
 */
@SuppressWarnings("deprecation")
public class ListPlayerActivity extends Activity implements AudioManager.OnAudioFocusChangeListener {


    /**
     * Wraps the playlist built from link; it is created in onCreate and released in onDestroy.
     */
    ExoPlayerManger exoPlayerManger;
    private AudioManager mAudioManager;
    private ListView lv_player;
    private TextView tv_current_position;
    private TextView tv_duration;
    private TextView tv_player_titre;
    private ListSuratAdapter adapter;
    Context ctx;
    String idln;
    /**
     * Used as the thousands part of id_name when a downloaded file is named.
     */
    private int position_grid;
    HashMap<String, String> map;
    /**
     * Reciter names from the intent: name_ar fills the notification's reciter line and the
     * download title, and name_eng goes into the file name.
     */
    private String name_ar;
    private String name_eng;

    ParceJson data;
    private String link;
    private ProgressBar progBar;


    private Notification notification;
    private PendingIntent contentIntent;

    private int buffer_pourcentage = 0;
    boolean first_click = true;
    /**
     * Modes of repeat_audio; onRepeat cycles through them and the player listener reads them when
     * a track ends.
     */
    private static final int NOREPEAT = 0;
    private static final int REPEAT = 1;
    private static final int PLAYNEXT = 2;
    private static final int RELOADTIME = 30000;
    private int repeat_audio = 0;
    ProgressBar progressBar = null;
    TextView textv = null;

    ImageButton btn_rew = null;
    ImageButton btn_play = null;
    ImageButton btn_ff = null;
    ImageButton btn_repeat = null;
    ImageButton btn_down = null;

    SeekBar seekBar;

    String idreciter = "";

    private DownloadManager downloadManager;

    private NotificationManager nm = null;
    /**
     * A fixed ID, so each createNotification replaces the previous notification and
     * cancelNotification removes it.
     */
    private int ID_Notify = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_player);
        ctx = this;
        // Default mode: when a track ends, go on to the next one.
        repeat_audio = PLAYNEXT;

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested before the extras check, so an activity that finishes at once still
        // reaches abandonAudioFocus in onDestroy.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            link = b.getString("link");
            idreciter = b.getString("id");
            name_eng =b.getString("name_eng");
            name_ar=b.getString("name_ar");
        } else {
            finish();
            return;
        }

        // The list entries and the player playlist come from the same link, which keeps list
        // positions and playlist indices aligned for goTo(select_pos).
        data = new ParceJson(this, link);

        btn_rew = (ImageButton) findViewById(R.id.btn_rew);
        btn_play = (ImageButton) findViewById(R.id.btn_play);
        btn_ff = (ImageButton) findViewById(R.id.btn_ff);
        btn_repeat = (ImageButton) findViewById(R.id.btn_player_repeat);
        btn_down = (ImageButton) findViewById(R.id.btn_player_download);

        tv_current_position = (TextView) findViewById(R.id.tv_player_current);
        tv_duration = (TextView) findViewById(R.id.tv_player_duration);

        tv_player_titre = (TextView) findViewById(R.id.tv_player_titre);
        lv_player = (ListView) findViewById(R.id.list_player);

        tv_player_titre.setText("");

        adapter = new ListSuratAdapter(this, data.getArrayList());
        lv_player.setAdapter(adapter);

        progBar = (ProgressBar) findViewById(R.id.progressBar2);
        progBar.setVisibility(View.INVISIBLE);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax(100);

        exoPlayerManger = new ExoPlayerManger(this, link);
        // eventListener decides what happens at the end of a track, based on repeat_audio.
        exoPlayerManger.addListener(eventListener);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the 0-100 bar into milliseconds, truncating duration / 100 first. For
                // example, 250000 ms gives 2500, times 40 is 100000 ms, shown as 0:01:40.
                int progressChanged = (int) (exoPlayerManger.getDuration() / 100) * (seekBar.getProgress());
                String milMs = getMillToMS(progressChanged);
                tv_current_position.setText(milMs);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the thumb is released, not while dragging; the label
                // is then read back from the player.
                int currentProg = (int) (exoPlayerManger.getDuration() / 100) * (seekBar.getProgress());
                exoPlayerManger.seekTo(currentProg);
                String txt = getMillToMS(exoPlayerManger.getCurrentPosition());
                tv_current_position.setText(txt);
            }
        });
        lv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int select_pos, long id) {
                btn_down.setVisibility(View.VISIBLE);
                // Tapping the row that is already selected does not restart it; only the download
                // icon below is refreshed.
                if (ListSuratAdapter.select_pos != select_pos) {
                    ListSuratAdapter.select_pos = select_pos;
                    adapter.notifyDataSetChanged();
                    first_click = true;
                    /**
                     * on affiche le name_eng et le name arab de la sourate en haut
                     **/
                    ArabicUtilities.setTextArabicCenter(ctx, tv_player_titre, data.getStringEn(select_pos)
                            + " - " + data.getStringAr(select_pos));
                    // onPlayNew reads select_pos, so select_pos must be set above first.
                    onPlayNew();
                }

                // The icon shows whether the selected surah's file already exists on storage.
                if (isFileExist()) {
                    btn_down.setImageResource(R.drawable.player_downloaded);
                } else {
                    btn_down.setImageResource(R.drawable.player_download);
                }


            }
        });

    }

    private final Handler handler = new Handler();
    /**
     * A single Runnable instance is posted over and over, so each post repeats the same refresh.
     */
    private final Runnable seekProgressTask = new Runnable() {

        @Override
        public void run() {
            updateSeekProgress();
        }
    };

    /**
     * Runs only while the player reports playing and posts itself again each second, so the loop
     * stops on its own once playback pauses or ends; itemChoice starts it again.
     */
    private void updateSeekProgress() {
        if (exoPlayerManger != null && exoPlayerManger.isPlaying()) {
            // The next run is queued before the views are updated.
            handler.postDelayed(seekProgressTask, 1000L);
            tv_current_position.setText(getMillToMS(exoPlayerManger.getCurrentPosition()));

            tv_duration.setText(getMillToMS(exoPlayerManger.getDuration()));
            // Position as a percentage: 30000 of 120000 ms gives 25. The buffered position sets
            // the secondary bar the same way.
            seekBar.setProgress((int) (((float) exoPlayerManger.getCurrentPosition() / exoPlayerManger.getDuration()) * 100f));
            seekBar.setSecondaryProgress((int) (((float) exoPlayerManger.getBufferedPosition() / exoPlayerManger.getDuration()) * 100f));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and removes the ongoing notification, which nothing else clears. A
        // start without extras ends before the player exists.
        if (exoPlayerManger != null) exoPlayerManger.destroy();
        cancelNotification();
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * return time as H:MM:SS
     */
    @SuppressLint("DefaultLocale")
    public String getMillToMS(long mill) {
        // Example: 3725000 ms gives 5 seconds, 2 minutes and 1 hour, so 1:02:05. Hours wrap at 24,
        // so 25 hours shows as 1.
        int seconds = (int) (mill / 1000) % 60;
        int minutes = (int) ((mill / (1000 * 60)) % 60);
        int hours = (int) (((mill / (1000 * 60 * 60)) % 24));
        // A fixed locale keeps the number format the same whatever the device language.
        return String.format(new Locale("fr"), "%d:%02d:%02d", hours, minutes, seconds);
    }


    public void onAudioPrev(View view) {
        /** verification si precedent exist et le lance **/

        if (exoPlayerManger.canPrev()) {
            exoPlayerManger.goPrev();
            playSound();
            // The list selection is moved by hand to follow the player, which relies on both
            // indices staying equal.
            itemChoice(ListSuratAdapter.select_pos - 1);
        }
    }

    public void onAudioPlay(View view) {
        onPlay();
    }

    public void onPlay() {
        // -1 means the player has no current track yet, so the play button does nothing.
        if (exoPlayerManger.getCurrentSong() == -1) {
            return;
        }
        /** si audio en cours on met en pause sinon on lance **/
        if (exoPlayerManger.isPlaying()) {
            exoPlayerManger.pause();
            btn_play.setImageResource(R.drawable.player_start);
        } else {
            playSound();
            btn_play.setImageResource(R.drawable.player_pause);
        }
        /** on cherche le song  && selectionner **/
        itemChoice(ListSuratAdapter.select_pos);
    }

    /**
     * Every start posts the ongoing notification again.
     */
    public void playSound() {
        exoPlayerManger.play();
        createNotification();
    }

    /**
     * Called on loss of audio focus; unlike onPlay, it never starts playback.
     */
    public void pauseAudio() {
        if (exoPlayerManger.isPlaying()) {
            exoPlayerManger.pause();
            btn_play.setImageResource(R.drawable.player_start);
        }
    }

    /**
     * Jumps the player to the selected index, starts it, then syncs the list highlight and the
     * progress loop.
     */
    public void onPlayNew() {
        /** on passe au song selectionner **/
        exoPlayerManger.goTo(ListSuratAdapter.select_pos);
        /** on lance le song avec la pos selectionner **/
        playSound();
        btn_play.setImageResource(R.drawable.player_pause);
        itemChoice(ListSuratAdapter.select_pos);
    }

    public void onAudioNext(View view) {
        onNext();
    }

    /**
     * At the last track canNext is false and nothing happens, so PLAYNEXT mode stops at the end of
     * the list.
     */
    public void onNext() {
        /** verification si suivant exist et le lance **/
        if (exoPlayerManger.canNext()) {
            exoPlayerManger.goNext();
            playSound();
            /** on cherche le song selectionner && presenter en UI **/
            itemChoice(ListSuratAdapter.select_pos + 1);
        }
    }

    /**
     * Cycles NOREPEAT to REPEAT to PLAYNEXT and back to NOREPEAT, showing the icon of the new
     * mode.
     */
    public void onRepeat(View view) {

        switch (repeat_audio) {
            case NOREPEAT:
                btn_repeat.setImageResource(R.drawable.player_repeat);
                repeat_audio = REPEAT;
                break;
            case REPEAT:
                btn_repeat.setImageResource(R.drawable.player_repeat_next);
                repeat_audio = PLAYNEXT;
                break;
            case PLAYNEXT:
                btn_repeat.setImageResource(R.drawable.player_no_repeat);
                repeat_audio = NOREPEAT;
                break;
        }

    }


    /**
     * When offline, it shows the dialog and returns without moving the selection or starting the
     * progress loop, even though callers have already asked the player to start.
     */
    public void itemChoice(int select_pos) {
        /** si internet actif on fonctionne sinon on affiche dialogInternet **/
        if (!Utils.isOnline(this)) {
            dialogInternet();
            return;
        }
        if (ListSuratAdapter.select_pos != select_pos) {
            ListSuratAdapter.select_pos = select_pos;
            adapter.notifyDataSetChanged();
        }
        updateSeekProgress();
    }

    public void dialogInternet() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String web = getResources().getString(R.string.enable_internet);
        // The message is reshaped for Arabic display and may carry HTML markup.
        web = ArabicUtilities.reshape(web);
        builder.setMessage(Html.fromHtml(web));

        // Add the buttons
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Focus-loss codes are negative (loss, transient loss, loss with ducking), so any loss
        // pauses. Playback is not resumed when focus comes back.
        if (focusChange <= 0) {
            pauseAudio();
        }

    }

    public void onDownload(View view) {
        // Stops for a selection past the end of the list, and also for an entry whose id is "-1".
        if ((ListSuratAdapter.select_pos >= data.getArrayList().size())) return;
        String id = data.getStringid(ListSuratAdapter.select_pos);
        if (id.equals("-1")) return;
        String name_en = data.getStringEn(ListSuratAdapter.select_pos);
        String name_en_not_space = name_en;
        String name_ar = data.getStringAr(ListSuratAdapter.select_pos);

        // For example, position_grid 2 and select_pos 5 give 2005.
        int id_name = position_grid * 1000 + ListSuratAdapter.select_pos;
        // For example, "Al Baqara", reciter "Abc Def", idreciter "7" and id_name 1 give
        // Al_Baqara.Abc_Def.7.1.mp3.
        String file_name = name_en.replaceAll("\\s+", "_") + "." + name_eng.replaceAll("\\s+", "_") + "." + idreciter + "." + id_name + ".mp3";

        File file = new File(Environment.getExternalStorageDirectory(), "/QuranElKarim/" + file_name);

        // isFileExist rebuilds this same name, so the two must stay in step or an existing file
        // would be downloaded again.
        if (isFileExist())
        {

            // An existing file is handed to DownloadListActivity by its file name.
            Intent intent = new Intent(this, DownloadListActivity.class);
            intent.putExtra("file_extra", file_name);
            startActivity(intent);

        } else {
            // The entry's id string is passed as the url parameter.
            filedownload(name_en_not_space, name_ar, id_name, id, file_name);
        }
    }

    /**
     * Relies on select_pos being a valid index, which the item click sets before calling this.
     */
    public boolean isFileExist() {
        String id = data.getStringid(ListSuratAdapter.select_pos);

        String name_en = data.getStringEn(ListSuratAdapter.select_pos);
        String name_en_not_space = name_en;
        String name_ar = data.getStringAr(ListSuratAdapter.select_pos);

        int id_name = position_grid * 1000 + ListSuratAdapter.select_pos;
        String file_name = name_en.replaceAll("\\s+", "_") + "." + name_eng.replaceAll("\\s+", "_") + "." + idreciter + "." + id_name + ".mp3";

        File file = new File(Environment.getExternalStorageDirectory(), "/QuranElKarim/" + file_name);
        return file.exists();
    }

    /**
     * Creates the QuranElKarim folder if it is missing, then starts a download only when online
     * and when the stored Download_ID is -1; otherwise it returns without a message.
     */
    public void filedownload(String name_en, String name_ar, int id_name, String url, String file_name) {

        File file = new File(Environment.getExternalStorageDirectory(), "/QuranElKarim");
        // have the object build the directory structure, if needed.
        if (!file.exists()) {
            new File(file.getAbsolutePath()).mkdirs();
        }

        file = new File(Environment.getExternalStorageDirectory(), "/QuranElKarim/" + file_name + ".mp3");
        boolean bfile = file.exists();
        if (Utils.isOnline(ctx)) {
            if (!bfile)// si la file existe n'execute pas
            {
                // Only one DownloadManager download is tracked at a time, through this preference.
                if (SettingAdan.getPerLong(ctx, "Download_ID") == -1) {
                    try {
                        // DownloadManager exists from API 9; older systems use DownloadTask
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            downloadFileAPI9(name_en, name_ar, url, file_name);
                        } else {
                            new DownloadTask(this, id_name, ArabicUtilities.reshapeSentence(name_en + "--" + name_ar))
                                    .execute(url, file_name);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void downloadFileAPI9(String name_en, String name_ar, String str_url, String file_name) {
        Uri uri = Uri.parse(str_url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The description names the surah (the name_ar parameter), while the title uses the
        // reciter's name from the activity field.
        request.setDescription(ArabicUtilities.reshapeSentence("تحميل سورة " + name_ar));
        request.setTitle(ArabicUtilities.reshapeSentence(this.name_ar));
        // This is the same folder and file name that isFileExist checks.
        request.setDestinationInExternalPublicDir("/QuranElKarim", file_name);

        long id = downloadManager.enqueue(request);

        // A stored ID blocks further downloads in filedownload; the path records where the file
        // will land.
        SettingAdan.setPerLong(ctx, "Download_ID", id);
        SettingAdan.setPerString(ctx, "Download_file", "/QuranElKarim/" + file_name);
    }

    public void createNotification() {
        // Tapping the notification opens a ListPlayerActivity.
        contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, ListPlayerActivity.class), 0);

        if (nm == null) nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android O; creating a channel with an existing ID does not
        // add a second one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
        builder.setSmallIcon(R.drawable.coran_ic);

        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        // Ongoing, so the user cannot swipe it away; onDestroy cancels it.
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);

        notification = builder.build();

        // The custom layout replaces the builder's content and shows the reciter and the surah in
        // Arabic.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_coran);
        contentView.setTextViewText(R.id.tv_reciter, ArabicUtilities.reshapeSentence(name_ar));

        contentView.setTextViewText(R.id.tv_surat, ArabicUtilities.reshapeSentence(data.getStringAr(ListSuratAdapter.select_pos)));
        notification.contentView = contentView;
        nm.notify(ID_Notify, notification);
    }


    public void cancelNotification() {
        // Gets the manager itself, because no notification may have been created before.
        if (nm == null) nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(ID_Notify);
    }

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
            // Only the end of a track is handled: REPEAT replays it, PLAYNEXT moves on, and
            // NOREPEAT leaves playback stopped.
            switch (playbackState) {
                case ExoPlayer.STATE_ENDED:
                    switch (repeat_audio) {
                        case REPEAT:
                            exoPlayerManger.repeat();
                            break;
                        case PLAYNEXT:
                            onNext();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }


        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {  // On a compris : le lecteur est stoppé par une erreur

        }
    };
}
