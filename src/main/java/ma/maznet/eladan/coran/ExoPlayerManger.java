/*
 * Wraps a single SimpleExoPlayer that plays a numbered series of 114 MP3 tracks from a base URL,
 * where zero-based index i maps to file i+1 padded to three digits. currentSong holds the selected
 * index and starts at -1, so play has no effect until prepare or goTo sets a valid index.
 * Navigation methods stop the player and reload the source for the new index; only repeat also
 * starts playback. The duration and position getters clamp negative values to 0. After destroy
 * releases the player, the instance must not be used again.
 */
package ma.maznet.eladan.coran;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

public class ExoPlayerManger {
    private Context ctx;
    private SimpleExoPlayer exoPlayer;
    private int currentSong = -1;
    private ExoPlayer.EventListener eventListener = null;
    String link = "";
    DefaultDataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;

    public ExoPlayerManger(Context context, String Url) {
        this.ctx = context;
        exoPlayer = ExoPlayerFactory.newSimpleInstance(ctx,
                new DefaultTrackSelector(), new DefaultLoadControl());
        // The user agent string goes into HTTP requests; passing a null listener means no
        // bandwidth callbacks are delivered.
        dataSourceFactory = new DefaultDataSourceFactory(ctx, Util.
                getUserAgent(ctx, "exoplayer2example"), null);
        extractorsFactory = new DefaultExtractorsFactory();
        link = Url;
    }

    public String getUrl(int currentSong) {

        // Example: index 0 gives link + "001.mp3" and index 113 gives "114.mp3". Because link is
        // concatenated directly, it must end with a path separator. The fixed locale keeps the
        // digits ASCII whatever the device locale is.
        return link + String.format(new Locale("fr"), "%03d.mp3", (currentSong + 1));

    }

    public void prepareURL() {

        // An index outside 0 to 113 leaves the player without a new source.
        if (currentSong < 0 || currentSong >= 114) {
            return;
        }
        Uri uri = Uri.parse(getUrl(currentSong));
        ExtractorMediaSource source = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

        exoPlayer.prepare(source);


    }

    public void prepare(int cSong) {
        // An invalid cSong keeps the previous currentSong and reloads that track instead.
        if (cSong >= 0 && cSong < 114) {

            currentSong = cSong;
            prepareURL();
        } else {
            prepareURL();
        }
    }

    public void addListener(ExoPlayer.EventListener eventListener) {
        this.eventListener = eventListener;
        exoPlayer.addListener(eventListener);
    }

    public long getBufferedPosition() {
        long pos = (exoPlayer == null) ? 0 : exoPlayer.getBufferedPosition();
        return (pos < 0) ? 0 : pos;
    }

    public void play() {
        if (currentSong < 0 || currentSong >= 114) {
            return;
        }

        exoPlayer.setPlayWhenReady(true);
    }

    public void pause() {

        exoPlayer.setPlayWhenReady(false);

    }

    /**
     * Pauses and rewinds to the start without unloading the source, unlike the exoPlayer.stop
     * calls in the navigation methods.
     */
    public void stop() {
        pause();
        seekTo(0);
    }



    public void seekTo(long pos) {
        exoPlayer.seekTo(pos);
    }

    public void goNext() {

        // On the last track, prepare(114) falls through to reloading the current track; canNext
        // lets callers avoid this.
        exoPlayer.stop();
        prepare(currentSong + 1);

    }

    public void goPrev() {
        exoPlayer.stop();
        prepare(currentSong - 1);

    }
    public void goTo(int position) {
        // The index is stored before it is validated, so an out-of-range position makes both
        // prepareURL and play do nothing.
        currentSong = position;
        exoPlayer.stop();
        prepare(currentSong);

    }

    public void repeat() {
        exoPlayer.stop();
        prepare(currentSong);
        play();
    }

    public boolean canNext() {
        return (currentSong < 113);
    }

    public boolean canPrev() {
        return (currentSong > 0);
    }
    public int getCurrentSong() {
        return currentSong;
    }

    public long getDuration() {
        long duration = (exoPlayer == null) ? 0 : exoPlayer.getDuration();
        return (duration < 0) ? 0 : duration;
    }
    public long getCurrentPosition() {
        long position = (exoPlayer == null) ? 0 : exoPlayer.getCurrentPosition();
        return (position < 0) ? 0 : position;
    }


    public boolean isPlaying() {
        // This reports the requested play state, so it returns true even while the player is still
        // buffering.
        return exoPlayer.getPlayWhenReady();
    }

    public void destroy() {
        exoPlayer.stop();
        exoPlayer.release();
    }
}
